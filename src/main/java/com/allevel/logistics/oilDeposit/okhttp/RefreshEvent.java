package com.allevel.logistics.oilDeposit.okhttp;

/**
 *      下拉刷新回调
 */
public interface RefreshEvent {
    /**
     *  下拉刷新结束回调
     */
    public void setRefreshing(boolean refreshing);
}
