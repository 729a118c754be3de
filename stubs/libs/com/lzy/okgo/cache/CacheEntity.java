// Stand-in for OkGo 2.x (com.lzy.net:okgo), not served: only what the app calls.
package com.lzy.okgo.cache;

public class CacheEntity {

    /** A cache time meaning that cached responses never expire. */
    public static final long CACHE_NEVER_EXPIRE = -1;
}
