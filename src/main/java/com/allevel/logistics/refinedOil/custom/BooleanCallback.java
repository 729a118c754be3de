package com.allevel.logistics.refinedOil.custom;

/**
 * Carries one boolean result back to the caller.
 */
public interface BooleanCallback {
    /***
     * 布尔值回调
     * @param value  true 结果
     */
    void onChanged(boolean value);
}
