// Stand-in for MVCHelper's IAsyncDataSource (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

/**
 * A data source that answers later, from any thread, through the sender it is given.
 */
public interface IAsyncDataSource<DATA> {

    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    boolean hasMore();
}
