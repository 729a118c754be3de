/*
 * Every proxy comes from create. It builds a client whose first interceptor adds the token header
 * and whose second redirects the request to ServerSetting's server, then wraps it in Retrofit.
 * Callers supply only the interface and a token supplier.
 */
package com.allevel.logistics.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the client holders: JSON through Gson, calls as RxJava 2
 * Observables, every request sent to ServerSetting's server.
 */
internal object ApiFactory {

    /** The header that carries the login token. */
    private const val TOKEN_HEADER = "token"

    /** token is read at each request, so a new login takes effect without rebuilding. */
    fun <T> create(service: Class<T>, token: () -> String?): T {
        // Each call to create builds its own OkHttpClient, so the proxies do not share a
        // connection pool or dispatcher.
        val client = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val value = token()
                    val request = chain.request()
                    // header() replaces any token header already on the request. When the supplier
                    // returns null, the request passes through unchanged.
                    chain.proceed(if (value == null) request else request.newBuilder().header(TOKEN_HEADER, value).build())
                })
                .addInterceptor(ServerSetting.interceptor)
                .build()
        // ServerSetting.url is read once here, when the proxy is built. Scheme, host and port are
        // re-read per request by the second interceptor.
        return Retrofit.Builder()
                .baseUrl(ServerSetting.url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service)
    }
}
