/*
 * Callback for a change of scroll state, passing whether the view is at its top position.
 */
package com.allevel.logistics.jsSales.custom;

public interface ScrollStateListener {
    void onStateChanged(boolean topPosition);
}
