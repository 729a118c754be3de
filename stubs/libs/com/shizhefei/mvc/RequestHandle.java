// Stand-in for MVCHelper's RequestHandle (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

/**
 * What a data source returns for a request it started, so the helper can cancel it.
 */
public interface RequestHandle {

    void cancle();

    boolean isRunning();
}
