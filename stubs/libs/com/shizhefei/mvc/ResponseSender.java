// Stand-in for MVCHelper's ResponseSender (com.shizhefei:MVCHelper-Library), not served: only what the app calls.
package com.shizhefei.mvc;

/**
 * Carries one request's result back to the helper; either method may be called from any thread.
 */
public interface ResponseSender<DATA> {

    void sendData(DATA data);

    void sendError(Exception exception);
}
