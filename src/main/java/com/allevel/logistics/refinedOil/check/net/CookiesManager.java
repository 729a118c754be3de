/*
 * Gives OkHttp persistent cookie handling. Each cookie a response sets is stored in a
 * PersistentCookieStore keyed by the response URL, and the stored cookies for a request URL are
 * handed back before that request is sent.
 */
package com.allevel.logistics.refinedOil.check.net;

import com.allevel.logistics.App;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {
    /**
     * A single store is built from the application context, so it is not tied to any one screen.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(App.Companion.getContext());

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A null or empty list leaves the store untouched.
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Whatever the store returns for this URL is attached to the outgoing request.
        return cookieStore.get(url);
    }
}
