// Stand-in for OkGo 2.x (com.lzy.net:okgo), not served: only what the app calls.
package com.lzy.okgo.cache;

/**
 * OkGo 2.x also has REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST and FIRST_CACHE_THEN_REQUEST;
 * they are absent here.
 */
public enum CacheMode {
    /** Follows the HTTP rules: a GET response with an ETag or Last-Modified is kept and revalidated (304). */
    DEFAULT,
    /** Nothing is cached. */
    NO_CACHE
}
