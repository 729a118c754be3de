// Stand-in for okhttputils (com.zhy:okhttputils, the copy with a 4-argument onError), not served: only what the app calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

/** A GET; the parameters go into the query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder params(Map<String, String> params) {
        this.params.clear();
        if (params != null) this.params.putAll(params);
        return this;
    }

    @Override
    public RequestCall build() {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') == -1 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // URLEncoder writes a space as '+', while okhttputils appends through Android's
                // Uri builder, which writes %20.
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return new RequestCall(new Request.Builder().url(sb.toString()).headers(headers.build()).get().build());
    }
}
