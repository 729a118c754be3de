/*
 * Exposes the version check as a Retrofit proxy that ApiFactory builds on the first access to
 * ApiClient2. The Observable sends its request only when subscribed.
 */
package com.allevel.logistics.http

import com.allevel.logistics.bean.HttpResult
import com.allevel.logistics.refinedOil.bean.VersionData
import com.allevel.logistics.utils.SessionManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The app version check. The path is the method's name. */
interface VersionApi {

    /** appKey "ltp-driver-default", platform "ANDROID". */
    @FormUrlEncoded
    @POST("/checkAppVersion")
    fun checkAppVersion(@Field("appKey") appKey: String?, @Field("platform") platform: String?): Observable<HttpResult<VersionData>>
}

/** Holds the version API. */
object ApiClient2 {

    /**
     * The login token is attached per request. When SessionManager.token is null, the check goes
     * without a token header.
     */
    val api: VersionApi = ApiFactory.create(VersionApi::class.java) { SessionManager.token }
}
