// Stand-in for OkGo 2.x (com.lzy.net:okgo), not served: only what the app calls.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a request. {@link #convertSuccess} runs on the network thread; {@link #onSuccess} and
 * {@link #onError} run on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns a successful response into the result. */
    public abstract T convertSuccess(Response response) throws Exception;

    /**
     * OkGo's onBefore, onAfter, upProgress and downloadProgress hooks are absent here, so no
     * subclass gets them.
     */
    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * The request failed: no response (response is null), an HTTP error status, or a response that
     * could not be converted. Nothing more is done here; subclasses override it.
     */
    public void onError(Call call, Response response, Exception e) {
    }
}
