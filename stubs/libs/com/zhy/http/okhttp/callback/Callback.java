// Stand-in for okhttputils (com.zhy:okhttputils, the copy with a 4-argument onError), not served: only what the app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a request. {@link #parseNetworkResponse} runs on the network thread, the other methods
 * on the main thread.
 */
public abstract class Callback<T> {

    /** Called before the request is sent. Nothing is done here; subclasses override it. */
    public void onBefore(Request request, int id) {
    }

    /** Download progress: fraction done (0..1) of total bytes. Subclasses override it. */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** The request failed: no response (response is null), an HTTP error status, or unreadable data. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** A message telling what went wrong in a failed request. */
    public String validateError(Exception e, Response response) {
        if (response != null && !response.isSuccessful()) {
            return "HTTP " + response.code() + " " + response.message();
        }
        if (e != null && e.getMessage() != null) {
            return e.getMessage();
        }
        return e != null ? e.toString() : "request failed";
    }
}
