/*
 * Declares the shop and repair endpoints as Retrofit methods and exposes one shared proxy that
 * ApiFactory builds. Calling a method sends nothing. Each returns a cold Observable that issues
 * its request on subscription, once per subscriber, on the subscribing thread, since the call
 * adapter is created without a scheduler. The Observable emits one parsed HttpResult and then
 * completes. Every request passes ApiFactory's interceptors, so the shop token header and the
 * ServerSetting address are applied to each one. Gson ignores Kotlin nullability, so a reply typed
 * non-null can still carry null data.
 */
package com.allevel.logistics.http

import com.allevel.logistics.bean.HttpResult
import com.allevel.logistics.ui.mall.bean.AddCartReqVO
import com.allevel.logistics.ui.mall.bean.Address
import com.allevel.logistics.ui.mall.bean.AddressId
import com.allevel.logistics.ui.mall.bean.AddressResult
import com.allevel.logistics.ui.mall.bean.AddressVO
import com.allevel.logistics.ui.mall.bean.AdvertisementInfo
import com.allevel.logistics.ui.mall.bean.CarResultVO
import com.allevel.logistics.ui.mall.bean.CartDeleteVO
import com.allevel.logistics.ui.mall.bean.CartUpdateVO
import com.allevel.logistics.ui.mall.bean.CateVO
import com.allevel.logistics.ui.mall.bean.CityInfo
import com.allevel.logistics.ui.mall.bean.DeliveryAmoutVO
import com.allevel.logistics.ui.mall.bean.EvaluateReqVO
import com.allevel.logistics.ui.mall.bean.ExpressReqVO
import com.allevel.logistics.ui.mall.bean.ExpressRespVO
import com.allevel.logistics.ui.mall.bean.IntegralPersonalRespVO
import com.allevel.logistics.ui.mall.bean.IntegralPersonalVO
import com.allevel.logistics.ui.mall.bean.OrderCount
import com.allevel.logistics.ui.mall.bean.OrderCreateVO
import com.allevel.logistics.ui.mall.bean.OrderEvaluationRespVO
import com.allevel.logistics.ui.mall.bean.OrderInfoVO
import com.allevel.logistics.ui.mall.bean.OrderReqVO
import com.allevel.logistics.ui.mall.bean.OrderResultVO
import com.allevel.logistics.ui.mall.bean.PageResultVO
import com.allevel.logistics.ui.mall.bean.PartnerSearchReqVO
import com.allevel.logistics.ui.mall.bean.PayQueryRespVO
import com.allevel.logistics.ui.mall.bean.PayReqVO
import com.allevel.logistics.ui.mall.bean.ProScaleRequestVO
import com.allevel.logistics.ui.mall.bean.ProScaleResultVO
import com.allevel.logistics.ui.mall.bean.ProductEvaluateReqVO
import com.allevel.logistics.ui.mall.bean.ProductGroupItem
import com.allevel.logistics.ui.mall.bean.ProductInfo
import com.allevel.logistics.ui.mall.bean.ProductSearchReqVO
import com.allevel.logistics.ui.mall.bean.RefundReason
import com.allevel.logistics.ui.mall.bean.ReqOrderCancelVO
import com.allevel.logistics.ui.mall.bean.ReqVO
import com.allevel.logistics.ui.mall.bean.ResOrderListContainer
import com.allevel.logistics.ui.mall.bean.RestBrandListRespVO
import com.allevel.logistics.ui.mall.bean.RestEvaluatePageResultVO
import com.allevel.logistics.ui.mall.bean.RestPageResult
import com.allevel.logistics.ui.mall.bean.RestPartnerSearchRespVO
import com.allevel.logistics.ui.mall.bean.RestPayInfoVO
import com.allevel.logistics.ui.mall.bean.ServicePointResult
import com.allevel.logistics.ui.mall.bean.repair.RepairOrderCreateVO
import com.allevel.logistics.ui.mall.bean.repair.RepairOrderInfoVO
import com.allevel.logistics.ui.mall.bean.repair.RepairOrderResultVO
import com.allevel.logistics.ui.mall.bean.repair.RepairProductInfoVO
import com.allevel.logistics.ui.mall.bean.repair.RepairResOrderListContainer
import com.allevel.logistics.ui.mall.bean.repair.RepairSearchResult
import com.allevel.logistics.ui.mall.bean.repair.RepairSearchVO
import com.allevel.logistics.ui.mall.bean.repair.RepairShopHead
import com.allevel.logistics.utils.SessionManager
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The shop and repair API. Each path is the method's name; where two names stand for one call,
 * both declare the same path. Calls without arguments are GETs, value objects go as a JSON body
 * and plain values as form fields.
 */
interface MallApi {

    // Home, products and shops

    /** position: the ad slot, "APP_BANNER" for the home banner. */
    @FormUrlEncoded
    @POST("/getAdvertisements")
    fun getAdvertisements(@Field("position") position: String?): Observable<HttpResult<List<AdvertisementInfo>?>>

    @get:GET("/plateProducts")
    val plateProducts: Observable<HttpResult<List<ProductInfo>?>>

    @POST("/productGroupItemPage")
    fun productGroupItemPage(@Body vo: ReqVO?): Observable<HttpResult<ProductGroupItem>>

    /**
     * Typed HttpResult<Any>, so Gson builds the data part from generic maps, lists, strings,
     * booleans and Doubles. Callers must cast the result themselves.
     */
    @GET("/getAll")
    fun getAll(): Observable<HttpResult<Any>>

    /**
     * Also untyped: JSON numbers arrive as Double, so a count of 3 reads as 3.0 and must be
     * converted before any integer use.
     */
    @FormUrlEncoded
    @POST("/getProductDetail")
    fun getProductDetail(@Field("productCode") productCode: String?): Observable<HttpResult<Any>>

    /**
     * ProScaleRequestVO goes as the JSON body, and the data part is parsed by field name into
     * ProScaleResultVO.
     */
    @POST("/proScale")
    fun proScale(@Body vo: ProScaleRequestVO?): Observable<HttpResult<ProScaleResultVO>>

    /** proScale under the product screen's name. */
    @POST("/proScale")
    fun getProductPrice(@Body vo: ProScaleRequestVO?): Observable<HttpResult<ProScaleResultVO>>

    /**
     * The request criteria travel inside the JSON body object, not as form fields.
     */
    @POST("/evaluatePage")
    fun evaluatePage(@Body vo: ProductEvaluateReqVO?): Observable<HttpResult<RestEvaluatePageResultVO>>

    /**
     * The reply is RestPageResult, a different type from the PageResultVO that searchProducts
     * returns, although both calls take a JSON body.
     */
    @POST("/searchPartners")
    fun searchPartners(@Body vo: PartnerSearchReqVO?): Observable<HttpResult<RestPageResult>>

    @FormUrlEncoded
    @POST("/getPartnerInfo")
    fun getPartnerInfo(@Field("merchantCode") merchantCode: String?): Observable<HttpResult<RestPartnerSearchRespVO>>

    /**
     * The search criteria go as JSON with nulls omitted, and the page is parsed into PageResultVO.
     */
    @POST("/searchProducts")
    fun searchProducts(@Body vo: ProductSearchReqVO?): Observable<HttpResult<PageResultVO>>

    /**
     * parentId is sent as a String form field. The list type is declared non-null, but it is still
     * null at runtime when the reply has no data part.
     */
    @FormUrlEncoded
    @POST("/listChildCategories")
    fun listChildCategories(@Field("parentId") parentId: String?): Observable<HttpResult<List<CateVO>>>

    /**
     * A null categoryId is simply left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/listBrands")
    fun listBrands(@Field("categoryId") categoryId: String?): Observable<HttpResult<List<RestBrandListRespVO>>>

    // Cart and orders

    @POST("/addCart")
    fun addCart(@Body vo: AddCartReqVO?): Observable<HttpResult<String>>

    /** addCart under the product screen's name. */
    @POST("/addCart")
    fun addToCart(@Body vo: AddCartReqVO?): Observable<HttpResult<String>>

    /**
     * A GET with no parameters, so the request carries only what ApiFactory's interceptors add.
     */
    @GET("/getCart")
    fun getCart(): Observable<HttpResult<List<CarResultVO>>>

    /**
     * CartUpdateVO goes as JSON with its nulls omitted. The data part is a bare String.
     */
    @POST("/updateCart")
    fun updateCart(@Body vo: CartUpdateVO?): Observable<HttpResult<String>>

    /**
     * The delete criteria travel in the JSON body, so this delete is a POST.
     */
    @POST("/deleteCart")
    fun deleteCart(@Body vo: CartDeleteVO?): Observable<HttpResult<String>>

    /**
     * The amount is parsed as an Int. A reply of 12 or 12.0 gives 12, while 12.5 makes Gson throw,
     * and the subscriber gets the parse error.
     */
    @POST("/queryDeliveryAmount")
    fun queryDeliveryAmount(@Body vo: DeliveryAmoutVO?): Observable<HttpResult<Int>>

    /**
     * Typed as a nullable list, so callers must handle a missing data part explicitly.
     */
    @FormUrlEncoded
    @POST("/listServicePoints")
    fun listServicePoints(@Field("merchantCode") merchantCode: String?): Observable<HttpResult<List<ServicePointResult>?>>

    /**
     * OrderCreateVO goes as JSON, and the created order comes back as OrderResultVO.
     */
    @POST("/createOrder")
    fun createOrder(@Body vo: OrderCreateVO?): Observable<HttpResult<OrderResultVO>>

    /**
     * OrderReqVO is also repairOrderList's request type, but the replies differ:
     * ResOrderListContainer here, RepairResOrderListContainer there.
     */
    @POST("/orderList")
    fun orderList(@Body vo: OrderReqVO?): Observable<HttpResult<ResOrderListContainer>>

    /**
     * orderCode is a String form field, omitted when null, as in the other order calls below.
     */
    @FormUrlEncoded
    @POST("/getOrderDetail")
    fun getOrderDetail(@Field("orderCode") orderCode: String?): Observable<HttpResult<OrderInfoVO>>

    /** Also cancels repair orders (the repair order list calls it). */
    @POST("/cancelOrder")
    fun cancelOrder(@Body vo: ReqOrderCancelVO?): Observable<HttpResult<String>>

    /**
     * deleteRepairOrder further down posts the identical form to this same path.
     */
    @FormUrlEncoded
    @POST("/deleteOrder")
    fun deleteOrder(@Field("orderCode") orderCode: String?): Observable<HttpResult<String>>

    /**
     * The data part of the reply is typed as a bare String.
     */
    @FormUrlEncoded
    @POST("/confirmReceipt")
    fun confirmReceipt(@Field("orderCode") orderCode: String?): Observable<HttpResult<String>>

    /** confirmReceipt under the order screen's name. */
    @FormUrlEncoded
    @POST("/confirmReceipt")
    fun confirmOrder(@Field("orderCode") orderCode: String?): Observable<HttpResult<String>>

    /**
     * ExpressReqVO goes as the JSON body, and the reply is parsed into ExpressRespVO.
     */
    @POST("/getExpress")
    fun getExpress(@Body vo: ExpressReqVO?): Observable<HttpResult<ExpressRespVO>>

    /**
     * orderCode goes as a form field, and the reply is parsed into OrderEvaluationRespVO.
     */
    @FormUrlEncoded
    @POST("/getOrderEvaluation")
    fun getOrderEvaluation(@Field("orderCode") orderCode: String?): Observable<HttpResult<OrderEvaluationRespVO>>

    /**
     * Replies with OrderResultVO, the same type that createOrder returns, not a String.
     */
    @POST("/addComment")
    fun addComment(@Body vo: EvaluateReqVO?): Observable<HttpResult<OrderResultVO>>

    /**
     * refundType is a non-null Int, so it is always in the form as its decimal string: 2 is sent
     * as refundType=2.
     */
    @FormUrlEncoded
    @POST("/listReturnReasons")
    fun listReturnReasons(@Field("refundType") refundType: Int): Observable<HttpResult<List<RefundReason>>>

    // Payment

    @FormUrlEncoded
    @POST("/getPayInfo")
    fun getPayInfo(@Field("orderCode") orderCode: String?): Observable<HttpResult<RestPayInfoVO>>

    /**
     * PayReqVO goes as JSON. The bare String reply is passed through without interpretation here.
     */
    @POST("/payForOrder")
    fun payForOrder(@Body vo: PayReqVO?): Observable<HttpResult<String>>

    /**
     * The Observable emits once and completes, so polling the status means subscribing again, for
     * example with a repeat operator.
     */
    @FormUrlEncoded
    @POST("/queryPayStatus")
    fun queryPayStatus(@Field("orderCode") orderCode: String?): Observable<HttpResult<PayQueryRespVO>>

    // Repair

    @POST("/searchRepairShops")
    fun searchRepairShops(@Body vo: RepairSearchVO?): Observable<HttpResult<RepairSearchResult>>

    /**
     * merchantCode goes as a form field, and the reply is parsed into RepairShopHead.
     */
    @FormUrlEncoded
    @POST("/getRepairShopInfo")
    fun getRepairShopInfo(@Field("merchantCode") merchantCode: String?): Observable<HttpResult<RepairShopHead>>

    /**
     * productCode goes as a form field, and the reply is parsed into RepairProductInfoVO.
     */
    @FormUrlEncoded
    @POST("/getRepairServiceInfo")
    fun getRepairServiceInfo(@Field("productCode") productCode: String?): Observable<HttpResult<RepairProductInfoVO>>

    /**
     * RepairOrderCreateVO goes as JSON, and the reply type RepairOrderResultVO is separate from
     * the shop's OrderResultVO.
     */
    @POST("/createRepairOrder")
    fun createRepairOrder(@Body vo: RepairOrderCreateVO?): Observable<HttpResult<RepairOrderResultVO>>

    /**
     * Takes the same OrderReqVO as orderList but parses the reply into the repair list container.
     */
    @POST("/repairOrderList")
    fun repairOrderList(@Body vo: OrderReqVO?): Observable<HttpResult<RepairResOrderListContainer>>

    /**
     * orderCode goes as a form field, and the reply is parsed into RepairOrderInfoVO.
     */
    @FormUrlEncoded
    @POST("/getRepairOrderDetail")
    fun getRepairOrderDetail(@Field("orderCode") orderCode: String?): Observable<HttpResult<RepairOrderInfoVO>>

    /** cancelOrder under the repair order screen's name. */
    @POST("/cancelOrder")
    fun cancelRepairOrder(@Body vo: ReqOrderCancelVO?): Observable<HttpResult<String>>

    /** deleteOrder under the repair order screen's name. */
    @FormUrlEncoded
    @POST("/deleteOrder")
    fun deleteRepairOrder(@Field("orderCode") orderCode: String?): Observable<HttpResult<String>>

    // Addresses and points

    @GET("/defaultAddress")
    fun defaultAddress(): Observable<HttpResult<AddressResult>>

    /**
     * A GET whose nullable list type allows a missing data part.
     */
    @GET("/getAddressList")
    fun getAddressList(): Observable<HttpResult<List<AddressVO>?>>

    /**
     * id is a String form field, and the reply type allows a null AddressVO.
     */
    @FormUrlEncoded
    @POST("/getAddressDetail")
    fun getAddressDetail(@Field("id") id: String?): Observable<HttpResult<AddressVO?>>

    /**
     * The body class is Address while the reply is AddressVO, so saving and reading use different
     * types.
     */
    @POST("/saveAddress")
    fun saveAddress(@Body vo: Address?): Observable<HttpResult<AddressVO?>>

    /**
     * AddressId goes as the JSON body. setDefaultAddress below takes the same body and differs
     * only in its path.
     */
    @POST("/deleteAddress")
    fun deleteAddress(@Body vo: AddressId?): Observable<HttpResult<String?>>

    /**
     * The reply data is a nullable String.
     */
    @POST("/setDefaultAddress")
    fun setDefaultAddress(@Body vo: AddressId?): Observable<HttpResult<String?>>

    /**
     * A GET whose reply is a nullable list of CityInfo.
     */
    @GET("/getProvinces")
    fun getProvinces(): Observable<HttpResult<List<CityInfo>?>>

    /**
     * provinceId is a non-null Int, so it is always in the form: 5 is sent as provinceId=5.
     */
    @FormUrlEncoded
    @POST("/getCities")
    fun getCities(@Field("provinceId") provinceId: Int): Observable<HttpResult<List<CityInfo>?>>

    /**
     * cityId is likewise always sent as a decimal form value.
     */
    @FormUrlEncoded
    @POST("/getDistricts")
    fun getDistricts(@Field("cityId") cityId: Int): Observable<HttpResult<List<CityInfo>?>>

    /**
     * A POST with a JSON body, unlike the argument-free reads, and the reply data may be null.
     */
    @POST("/getIntegralPersonal")
    fun getIntegralPersonal(@Body vo: IntegralPersonalVO?): Observable<HttpResult<IntegralPersonalRespVO?>>

    /**
     * A GET with no parameters, and the reply's OrderCount may be null.
     */
    @GET("/getOrderCount")
    fun getOrderCount(): Observable<HttpResult<OrderCount?>>
}

/** Holds the shop API, sending the shop token (SessionManager.secondaryToken) with each call. */
object ApiClient {

    @JvmField
    val apiMall: MallApi = ApiFactory.create(MallApi::class.java) { SessionManager.secondaryToken }

    /**
     * getApiMall, getService, service, getInstance and instance all return this same proxy. None
     * of them builds a new one.
     */
    fun getApiMall() = apiMall

    fun getService() = apiMall

    fun service() = apiMall

    fun getInstance() = apiMall

    fun instance() = apiMall
}
