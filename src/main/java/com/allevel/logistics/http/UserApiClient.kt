/*
 * Declares the driver endpoints as Retrofit methods and exposes one proxy that ApiFactory builds
 * with the login token. Each method returns a cold Observable that sends its request only on
 * subscription, once per subscriber, and emits a single parsed HttpResult. Several screens have
 * general and chemicals variants that differ only in path, and some paths have two method names
 * that build identical requests. Form fields that are null are dropped by Retrofit, null JSON
 * properties are dropped by Gson, and a null @Body fails the subscription. Gson ignores Kotlin
 * nullability, so non-null reply types can still hold null.
 */
package com.allevel.logistics.http

import com.allevel.logistics.bean.ChangeInfo
import com.allevel.logistics.bean.ErrorInfo
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.HttpResult
import com.allevel.logistics.bean.ImageUrl
import com.allevel.logistics.bean.MainOrderGasResponse
import com.allevel.logistics.bean.MainOrderOtherResponse
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.bean.Message
import com.allevel.logistics.bean.ModifyAppOrderReqVO
import com.allevel.logistics.bean.OrderDeliverGoodsVo
import com.allevel.logistics.bean.OrderWarnAddVO
import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.bean.ReqGasOrderVo
import com.allevel.logistics.bean.ReqLocationVo
import com.allevel.logistics.bean.ReqModifyProcessStatusVo
import com.allevel.logistics.bean.ReqOrderSubStatusModifyVo
import com.allevel.logistics.bean.ReqOtherVo
import com.allevel.logistics.bean.ReqTaskStatusModifyVo
import com.allevel.logistics.bean.ReqUpdateStatusVo
import com.allevel.logistics.bean.ReqVo
import com.allevel.logistics.bean.ResGasOrderResponse
import com.allevel.logistics.bean.ResScrambleOderResponse
import com.allevel.logistics.bean.ResScrambleOderResponseChem
import com.allevel.logistics.bean.ResScrambleOtherOrderResponse
import com.allevel.logistics.bean.ResourceInfo
import com.allevel.logistics.bean.SubOrderGoodsDescResponse
import com.allevel.logistics.bean.me.SysMsg
import com.allevel.logistics.utils.SessionManager
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The driver API. Each path is the method's name; where two names stand for one call, both
 * declare the same path. Calls without arguments are GETs, value objects go as a JSON body and
 * plain values as form fields.
 */
interface UserApi {

    // Session and sign-up

    @FormUrlEncoded
    @POST("/sendLoginPin")
    fun sendLoginPin(@Field("phone") phone: String?): Observable<HttpResult<String?>>

    /**
     * phone and code go as form fields. The reply has the same RegInfo shape as the password login
     * in LoginApi and may be null.
     */
    @FormUrlEncoded
    @POST("/fastLogin")
    fun fastLogin(@Field("phone") phone: String?, @Field("code") code: String?): Observable<HttpResult<RegInfo?>>

    @get:GET("/resources")
    val resources: Observable<HttpResult<List<ResourceInfo>?>>

    /**
     * The list type is declared non-null, but it is still null at runtime when the data part is
     * missing.
     */
    @GET("/resources")
    fun getResourceList(): Observable<HttpResult<List<ResourceInfo>>>

    /** type: "RESIST" (sign-up) or "FORGET_PWD". */
    @FormUrlEncoded
    @POST("/sendPin")
    fun sendPin(@Field("phone") phone: String?, @Field("type") type: String?): Observable<HttpResult<String>>

    /**
     * phone, pin and type go as form fields, each omitted when null.
     */
    @FormUrlEncoded
    @POST("/checkPin")
    fun checkPin(@Field("phone") phone: String?, @Field("pin") pin: String?, @Field("type") type: String?): Observable<HttpResult<String>>

    /**
     * Three form fields, each left out of the form when its argument is null.
     */
    @FormUrlEncoded
    @POST("/forgetPassword")
    fun forgetPassword(@Field("phone") phone: String?, @Field("pin") pin: String?, @Field("password") password: String?): Observable<HttpResult<String>>

    /**
     * Fourteen form fields. Any argument passed as null is left out of the form entirely, so the
     * server sees the field as absent rather than empty. The reply is parsed into RegInfo.
     */
    @FormUrlEncoded
    @POST("/driverRegister")
    fun driverRegister(
            @Field("phone") phone: String?,
            @Field("pass") pass: String?,
            @Field("userName") userName: String?,
            @Field("city") city: String?,
            @Field("idCard") idCard: String?,
            @Field("carNum") carNum: String?,
            @Field("carPlateType") carPlateType: String?,
            @Field("carType") carType: String?,
            @Field("pic4Name") pic4Name: String?,
            @Field("pic1Name") pic1Name: String?,
            @Field("pic2Name") pic2Name: String?,
            @Field("pic5Name") pic5Name: String?,
            @Field("emergencyName") emergencyName: String?,
            @Field("emergencyPhone") emergencyPhone: String?
    ): Observable<HttpResult<RegInfo>>

    /** The part is named "file". */
    @Multipart
    @POST("/uploadImage")
    fun uploadImage(@Part file: MultipartBody.Part): Observable<HttpResult<FileResponse>>

    /** driverPhotoUrl: the name uploadImage answered. */
    @FormUrlEncoded
    @POST("/updateDriverHeadImage")
    fun updateDriverHeadImage(@Field("driverPhotoUrl") driverPhotoUrl: String?): Observable<HttpResult<RegInfo>>

    // Me and messages

    @get:GET("/unreadSysMsgCount")
    val unreadSysMsgCount: Observable<HttpResult<Int>>

    /**
     * pageIndex and pageSize are non-null Ints, always sent as decimal strings, and the reply is a
     * SysMsg page.
     */
    @FormUrlEncoded
    @POST("/getSysMessages")
    fun getSysMessages(@Field("pageIndex") pageIndex: Int, @Field("pageSize") pageSize: Int): Observable<HttpResult<SysMsg>>

    /**
     * Uses the same paging fields as getSysMessages, but the reply is a bare list of Message, not
     * a page object.
     */
    @FormUrlEncoded
    @POST("/getMessageList")
    fun getMessageList(@Field("pageIndex") pageIndex: Int, @Field("pageSize") pageSize: Int): Observable<HttpResult<List<Message>>>

    /**
     * Only the declared type, MutableList, differs from getMessageList. Gson builds an ArrayList
     * for either.
     */
    @FormUrlEncoded
    @POST("/getCurrentMessages")
    fun getCurrentMessages(@Field("orderNumber") orderNumber: String?, @Field("userId") userId: String?): Observable<HttpResult<MutableList<Message>>>

    /**
     * receiveRole is a non-null Int and always sent. The three String fields drop out when null.
     */
    @FormUrlEncoded
    @POST("/saveMessage")
    fun saveMessage(@Field("orderNumber") orderNumber: String?, @Field("message") message: String?, @Field("userId") userId: String?, @Field("receiveRole") receiveRole: Int): Observable<HttpResult<String>>

    /**
     * content and type go as form fields, and the reply data is a bare String.
     */
    @FormUrlEncoded
    @POST("/saveFeedback")
    fun saveFeedback(@Field("content") content: String?, @Field("type") type: String?): Observable<HttpResult<String>>

    // Grab lists and order details

    @POST("/getScrambleOrders")
    fun getScrambleOrders(@Body vo: ReqVo?): Observable<HttpResult<ResScrambleOderResponse>>

    /** getScrambleOrders read as the chemicals list. */
    @POST("/getScrambleOrders")
    fun scrambleOrders(@Body vo: ReqVo?): Observable<HttpResult<ResScrambleOderResponseChem>>

    /**
     * ReqOtherVo goes as JSON. A null orderSubStatus is skipped by Gson, so the key is absent from
     * the body rather than sent as null.
     */
    @POST("/getScrambleOtherOrders")
    fun getScrambleOtherOrders(@Body vo: ReqOtherVo?): Observable<HttpResult<ResScrambleOtherOrderResponse>>

    /**
     * Takes the same ReqOtherVo and returns the same page type as getScrambleOtherOrders, but the
     * data part is declared nullable.
     */
    @POST("/queryDefaultOrderScrambleOtherOrderList")
    fun queryDefaultOrderScrambleOtherOrderList(@Body vo: ReqOtherVo?): Observable<HttpResult<ResScrambleOtherOrderResponse?>>

    /**
     * ReqGasOrderVo goes as JSON, and status is absent from the body when null.
     */
    @POST("/gasOrders")
    fun gasOrders(@Body vo: ReqGasOrderVo?): Observable<HttpResult<ResGasOrderResponse>>

    /**
     * Two proxy methods GET this path. This one declares the count Int? and unreadCount declares
     * it Int, but both hold null at runtime when the data part is missing.
     */
    @GET("/queryNoReadOrderCenterCount")
    fun queryNoReadOrderCenterCount(): Observable<HttpResult<Int?>>

    /**
     * Builds a request identical to queryNoReadOrderCenterCount.
     */
    @GET("/queryNoReadOrderCenterCount")
    fun unreadCount(): Observable<HttpResult<Int>>

    /**
     * id goes as a form field, and the reply is parsed into MainOrderResponse.
     */
    @FormUrlEncoded
    @POST("/getMainOrderDetail")
    fun getMainOrderDetail(@Field("id") id: String?): Observable<HttpResult<MainOrderResponse>>

    /**
     * A different path from getMainOrderDetail, but the reply is parsed into the same
     * MainOrderResponse type.
     */
    @FormUrlEncoded
    @POST("/getFixSingleOrderDetail")
    fun getFixSingleOrderDetail(@Field("id") id: String?): Observable<HttpResult<MainOrderResponse>>

    /**
     * Same id form field as getMainOrderDetail, but the reply is parsed into
     * MainOrderResponseChem.
     */
    @FormUrlEncoded
    @POST("/getChemOrderDetail")
    fun getChemOrderDetail(@Field("id") id: String?): Observable<HttpResult<MainOrderResponseChem>>

    /**
     * id goes as a form field, and the reply is parsed into MainOrderGasResponse.
     */
    @FormUrlEncoded
    @POST("/getGasOrderDetails")
    fun getGasOrderDetails(@Field("id") id: String?): Observable<HttpResult<MainOrderGasResponse>>

    /**
     * getSubOrderDesc and getSubOrderDetails post to different paths but share the
     * MainOrderOtherResponse reply type.
     */
    @FormUrlEncoded
    @POST("/getSubOrderDesc")
    fun getSubOrderDesc(@Field("id") id: String?): Observable<HttpResult<MainOrderOtherResponse>>

    /**
     * Same single id form field as getSubOrderDesc.
     */
    @FormUrlEncoded
    @POST("/getSubOrderDetails")
    fun getSubOrderDetails(@Field("id") id: String?): Observable<HttpResult<MainOrderOtherResponse>>

    /**
     * id goes as a form field, and the reply is parsed into SubOrderGoodsDescResponse.
     */
    @FormUrlEncoded
    @POST("/getSubOrderGoodsDesc")
    fun getSubOrderGoodsDesc(@Field("id") id: String?): Observable<HttpResult<SubOrderGoodsDescResponse>>

    // Taking or refusing an order

    @FormUrlEncoded
    @POST("/takeOrder")
    fun takeOrder(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * This and the next two calls each post a single id form field to a path of their own.
     */
    @FormUrlEncoded
    @POST("/driverScrambleOrder")
    fun driverScrambleOrder(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * The reply data is a bare String, as for the other grab calls.
     */
    @FormUrlEncoded
    @POST("/grabScrambleOrder")
    fun grabScrambleOrder(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * Chemicals path, with the same id form field.
     */
    @FormUrlEncoded
    @POST("/chemScrambleOrder")
    fun chemScrambleOrder(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * id goes as a form field. chemRefuseSubOrder below is the chemicals path.
     */
    @FormUrlEncoded
    @POST("/refuseSubOrder")
    fun refuseSubOrder(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * Same single id form field as refuseSubOrder.
     */
    @FormUrlEncoded
    @POST("/chemRefuseSubOrder")
    fun chemRefuseSubOrder(@Field("id") id: String?): Observable<HttpResult<String>>

    // Carrying out an order

    @FormUrlEncoded
    @POST("/sendReceiptCode")
    fun sendReceiptCode(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * Chemicals path for sending a receipt code, with the same id form field as sendReceiptCode.
     */
    @FormUrlEncoded
    @POST("/chemSendReceiptCode")
    fun chemSendReceiptCode(@Field("id") id: String?): Observable<HttpResult<String>>

    /**
     * modifyOrderByApp and modifyChemOrder take the same ModifyAppOrderReqVO body, and only the
     * path differs.
     */
    @POST("/modifyOrderByApp")
    fun modifyOrderByApp(@Body vo: ModifyAppOrderReqVO?): Observable<HttpResult<String>>

    /**
     * The body's null fields are omitted from the JSON.
     */
    @POST("/modifyChemOrder")
    fun modifyChemOrder(@Body vo: ModifyAppOrderReqVO?): Observable<HttpResult<String>>

    /**
     * OrderDeliverGoodsVo goes as JSON, and the reply data is a list of ImageUrl.
     */
    @POST("/addDeliverGoodsImage")
    fun addDeliverGoodsImage(@Body vo: OrderDeliverGoodsVo?): Observable<HttpResult<List<ImageUrl>>>

    /**
     * Chemicals path, with the same body and reply types as addDeliverGoodsImage.
     */
    @POST("/addChemDeliverGoodsImage")
    fun addChemDeliverGoodsImage(@Body vo: OrderDeliverGoodsVo?): Observable<HttpResult<List<ImageUrl>>>

    /** code: the receipt code the consignee was sent. */
    @FormUrlEncoded
    @POST("/orderGoodsSign")
    fun orderGoodsSign(@Field("id") id: String?, @Field("unloadBillUrl") unloadBillUrl: String?, @Field("receiverSignUrl") receiverSignUrl: String?, @Field("actualWeight") actualWeight: String?, @Field("code") code: String?): Observable<HttpResult<String>>

    /**
     * Sends the same five form fields as orderGoodsSign. actualWeight is sent as the String given,
     * so its number format is set by the caller, unlike the Double in ReqModifyProcessStatusVo.
     */
    @FormUrlEncoded
    @POST("/chemOrderGoodsSign")
    fun chemOrderGoodsSign(@Field("id") id: String?, @Field("unloadBillUrl") unloadBillUrl: String?, @Field("receiverSignUrl") receiverSignUrl: String?, @Field("actualWeight") actualWeight: String?, @Field("code") code: String?): Observable<HttpResult<String>>

    /**
     * Gson writes actualWeight as a JSON number, so 12.0 is sent as 12.0. A null weight or
     * imageUrl is left out.
     */
    @POST("/modifyProcessStatus")
    fun modifyProcessStatus(@Body vo: ReqModifyProcessStatusVo?): Observable<HttpResult<String>>

    /**
     * ReqUpdateStatusVo goes as JSON, and the reply data is a bare String.
     */
    @POST("/modifyLoadUnloadInfo")
    fun modifyLoadUnloadInfo(@Body vo: ReqUpdateStatusVo?): Observable<HttpResult<String>>

    /**
     * ReqOrderSubStatusModifyVo goes as JSON, and the reply data is a bare String.
     */
    @POST("/modifySubOrderStatus")
    fun modifySubOrderStatus(@Body vo: ReqOrderSubStatusModifyVo?): Observable<HttpResult<String>>

    /**
     * modifyTaskStatus and updateTaskStatus below build identical requests to this path.
     */
    @POST("/modifyTaskStatus")
    fun modifyTaskStatus(@Body vo: ReqTaskStatusModifyVo?): Observable<HttpResult<String>>

    /**
     * Same path, body type and reply type as modifyTaskStatus.
     */
    @POST("/modifyTaskStatus")
    fun updateTaskStatus(@Body vo: ReqTaskStatusModifyVo?): Observable<HttpResult<String>>

    // Changes and exception reports

    @FormUrlEncoded
    @POST("/getOrderAlterByDriver")
    fun getOrderAlterByDriver(@Field("orderId") orderId: String?): Observable<HttpResult<List<ChangeInfo>>>

    /**
     * Chemicals path, with the same orderId field and the same List<ChangeInfo> reply as
     * getOrderAlterByDriver.
     */
    @FormUrlEncoded
    @POST("/getChemOrderAlter")
    fun getChemOrderAlter(@Field("orderId") orderId: String?): Observable<HttpResult<List<ChangeInfo>>>

    /**
     * orderId goes as a form field, and the reply is a list of ErrorInfo.
     */
    @FormUrlEncoded
    @POST("/getWarnByDriver")
    fun getWarnByDriver(@Field("orderId") orderId: String?): Observable<HttpResult<List<ErrorInfo>>>

    /**
     * Chemicals path, with the same field and reply as getWarnByDriver.
     */
    @FormUrlEncoded
    @POST("/getChemWarn")
    fun getChemWarn(@Field("orderId") orderId: String?): Observable<HttpResult<List<ErrorInfo>>>

    /**
     * OrderWarnAddVO goes as JSON. An empty images array is sent as [], while a null one is left
     * out of the body.
     */
    @POST("/addWarn")
    fun addWarn(@Body vo: OrderWarnAddVO?): Observable<HttpResult<String>>

    /**
     * Chemicals path, with the same OrderWarnAddVO body as addWarn.
     */
    @POST("/addChemWarn")
    fun addChemWarn(@Body vo: OrderWarnAddVO?): Observable<HttpResult<String>>

    // Position reports

    @POST("/reportLocation")
    fun reportLocation(@Body vo: ReqLocationVo?): Observable<HttpResult<String>>

    /**
     * Takes the same ReqLocationVo body as reportLocation, and only the path differs.
     */
    @POST("/reportLocationHistory")
    fun reportLocationHistory(@Body vo: ReqLocationVo?): Observable<HttpResult<String>>
}

/** Holds the driver API, sending the login token (SessionManager.token) with each call. */
object UserApiClient {

    @JvmField
    val api: UserApi = ApiFactory.create(UserApi::class.java) { SessionManager.token }

    /**
     * holder is the UserApiClient object itself, not the api proxy.
     */
    @JvmField
    val holder = this

    /**
     * getApi, getHolder and getInstance all return api. getHolder also returns api, not holder.
     */
    fun getApi() = api

    fun getHolder() = api

    fun getInstance() = api
}
