// Stand-in for update-app (com.qianwen:update-app, com.vector.update_app), not served: only what the app calls.
package com.vector.update_app;

/** The app's side of the version check; all methods run on the thread the HttpManager answers on. */
public abstract class UpdateCallback {

    /** Turns the server's answer into a bean, or null when there is nothing to offer. */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** Before the request is sent. */
    protected abstract void onBefore();

    /** When the answer (or the error) has come. */
    protected abstract void onAfter();

    protected abstract void noNewApp(String error);
}
