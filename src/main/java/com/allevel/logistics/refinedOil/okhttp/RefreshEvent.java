/*
 * Lets a caller turn an implementer's refreshing indicator on or off.
 */
package com.allevel.logistics.refinedOil.okhttp;

public interface RefreshEvent {

    void setRefreshing(boolean isRefreshing);
}
