// Stand-in for okhttputils (com.zhy:okhttputils, the copy with a 4-argument onError), not served: only what the app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        // A repeated name adds a second header here, while okhttputils keeps headers in a map and
        // replaces the value.
        headers.add(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
