/*
 * Keeps the server address in system properties and applies it in three ways. It serves as the
 * base URL for Retrofit, as an interceptor that rewrites each HTTP request, and as a string
 * rewrite for URLs fetched elsewhere. Socket ports map one to one unless a per-port property
 * overrides them.
 */
package com.allevel.logistics.http

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * The one setting for the server's address: the system property `logistics.server` (default http://127.0.0.1:8080).
 * Every HTTP request and socket the app opens goes there, whatever host the code names, keeping path and query.
 */
object ServerSetting {

    /**
     * The key of the address property and the prefix of the per-port keys. For example, a socket
     * coded for port 9000 looks up logistics.server.port.9000. That lookup goes through
     * Integer.getInteger, which falls back to 9000 when the property is missing or not a decimal
     * integer.
     */
    const val PROPERTY = "logistics.server"

    /**
     * Re-read and re-parsed on every access. An unparseable value throws IllegalArgumentException,
     * and Retrofit's baseUrl rejects a value whose path does not end in /.
     */
    @JvmStatic
    val url: HttpUrl
        get() = HttpUrl.get(System.getProperty(PROPERTY, "http://127.0.0.1:8080"))

    /**
     * The port on which the server speaks the protocol of a socket the code opens on codePort: the system property
     * `logistics.server.port.<codePort>`, default codePort itself. The host is always the setting's.
     */
    @JvmStatic
    fun socketPort(codePort: Int): Int = Integer.getInteger("$PROPERTY.port.$codePort", codePort)

    /** Swaps scheme, host and port of each request for the setting's. */
    @JvmField
    val interceptor = Interceptor { chain ->
        val request = chain.request()
        // Headers, including ApiFactory's token header, survive, because newBuilder copies them.
        chain.proceed(request.newBuilder().url(rewrite(request.url())).build())
    }

    /** The same swap for a URL that a library fetches itself (image loaders); other strings stay as they are. */
    @JvmStatic
    fun rewrite(address: String): String = HttpUrl.parse(address)?.let { rewrite(it).toString() } ?: address

    /**
     * Reads url three times, so the property is parsed three times per rewrite. Because the port
     * is set explicitly, the original's port never survives. An https address on 443 becomes http
     * on 8080 under the default setting.
     */
    private fun rewrite(address: HttpUrl): HttpUrl =
        address.newBuilder().scheme(url.scheme()).host(url.host()).port(url.port()).build()
}
