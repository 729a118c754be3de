package com.allevel.logistics.refinedOil.check.comm;

/**
 * 接口删除图片
 */
public interface MyImageViewListener {

    /**
     * 删除接口
     * @param img 添加View的id
     */
    void onImageDeleted(int img,int position);
}
