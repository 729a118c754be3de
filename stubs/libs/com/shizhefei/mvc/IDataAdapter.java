// Stand-in for MVCHelper's IDataAdapter (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

/**
 * Receives what a data source delivers: isRefresh true replaces the data, false appends a page.
 */
public interface IDataAdapter<DATA> {

    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
