/*
 * Builds the login proxy through ApiFactory with the login-token supplier. The call's Observable
 * emits one result, whose RegInfo data may be null.
 */
package com.allevel.logistics.http

import com.allevel.logistics.bean.HttpResult
import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.jsSales.bean.JSReqVo
import com.allevel.logistics.utils.SessionManager
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Password login, shared by all four business types. The path is the method's name. */
interface LoginApi {

    /** account and password go as a JSON body. */
    @POST("/login")
    fun login(@Body vo: JSReqVo?): Observable<HttpResult<RegInfo?>>
}

/** Holds the login API. */
object LoginApiClient {

    val api: LoginApi = ApiFactory.create(LoginApi::class.java) { SessionManager.token }

    /**
     * holder is the LoginApiClient object itself, not the api proxy.
     */
    val holder = this
}
