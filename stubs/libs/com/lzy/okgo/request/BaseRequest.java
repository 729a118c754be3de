// Stand-in for OkGo 2.x (com.lzy.net:okgo), not served: only what the app calls.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request being put together: url, tag, headers, parameters and cache mode. {@link #execute}
 * sends it with {@link OkGo#getOkHttpClient()} and reports to the callback on the main thread.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** GET responses kept under {@link CacheMode#DEFAULT}, by url. */
    private static final Map<String, Cached> CACHE = new HashMap<>();

    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** Adds a parameter; it replaces an earlier one of the same key unless isReplace is false. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = urlParams.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** The okhttp request to send. */
    protected abstract Request generateRequest();

    /** The url with the parameters appended as a query string. */
    protected String urlWithParams() {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') == -1 ? '?' : '&';
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(value));
                separator = '&';
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike OkGo, no onBefore or onAfter runs, and OkGo's common headers and params are not added
     * to the request.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Request request = generateRequest();
        // Only GET responses are cached, as in HTTP.
        final boolean useCache = (cacheMode != null ? cacheMode : okGo.getCacheMode()) == CacheMode.DEFAULT
                && "GET".equals(request.method());
        final String cacheKey = request.url().toString();
        final Cached cached = useCache ? cached(cacheKey) : null;
        if (cached != null) {
            Request.Builder builder = request.newBuilder();
            if (cached.eTag != null) builder.header("If-None-Match", cached.eTag);
            if (cached.lastModified != null) builder.header("If-Modified-Since", cached.lastModified);
            request = builder.build();
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (retries < okGo.getRetryCount()) {
                    retries++;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(callback, call, null, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 304 && cached != null) {
                        deliverSuccess(callback, (T) cached.data, call, response);
                    } else if (!response.isSuccessful()) {
                        deliverError(callback, call, response, new IOException("HTTP " + response.code() + " " + response.message()));
                    } else {
                        T data = callback.convertSuccess(response);
                        if (useCache) store(cacheKey, data, response, okGo.getCacheTime());
                        deliverSuccess(callback, data, call, response);
                    }
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final T data, final Call call, final Response response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, call, response);
            }
        });
    }

    private static void deliverError(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }

    /**
     * Entries live only in this in-memory map and are lost when the process ends; OkGo 2.x keeps
     * its cache in a database.
     */
    private static Cached cached(String key) {
        synchronized (CACHE) {
            Cached cached = CACHE.get(key);
            if (cached != null && cached.expires != CacheEntity.CACHE_NEVER_EXPIRE && cached.expires < System.currentTimeMillis()) {
                CACHE.remove(key);
                return null;
            }
            return cached;
        }
    }

    /** Keeps a response that can be revalidated, i.e. one that carries an ETag or Last-Modified. */
    private static void store(String key, Object data, Response response, long cacheTime) {
        String eTag = response.header("ETag");
        String lastModified = response.header("Last-Modified");
        if (eTag == null && lastModified == null) return;
        Cached cached = new Cached();
        cached.data = data;
        cached.eTag = eTag;
        cached.lastModified = lastModified;
        cached.expires = cacheTime == CacheEntity.CACHE_NEVER_EXPIRE ? CacheEntity.CACHE_NEVER_EXPIRE : System.currentTimeMillis() + cacheTime;
        synchronized (CACHE) {
            CACHE.put(key, cached);
        }
    }

    private static class Cached {
        Object data;
        String eTag;
        String lastModified;
        long expires;
    }
}
