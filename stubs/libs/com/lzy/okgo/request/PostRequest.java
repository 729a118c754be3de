// Stand-in for OkGo 2.x (com.lzy.net:okgo), not served: only what the app calls.
package com.lzy.okgo.request;

import okhttp3.Request;

/** A POST of {@link #generateRequestBody()} to the url. */
public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return new Request.Builder().url(url).headers(headers.build()).tag(tag).post(generateRequestBody()).build();
    }
}
