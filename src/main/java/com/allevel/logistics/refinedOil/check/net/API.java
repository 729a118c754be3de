/*
 * Declares the Retrofit endpoints the app uses for the remote service: obtaining and refreshing
 * OAuth tokens, registration, waybill task timestamps, notices and messages, vehicle use records,
 * and oil check orders with photo uploads. Each method returns Call<ResponseModel>, so every
 * response body is converted into the same shared model and the caller decides whether to execute
 * or enqueue the call. Most endpoints take the access token as the a_token query parameter. That
 * token comes from the login or refreshToken calls to uaa/oauth/token, so those have to succeed
 * before the other calls can be authorized.
 */
package com.allevel.logistics.refinedOil.check.net;

import com.allevel.logistics.refinedOil.check.comm.ResponseModel;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API {
    /**
     * Interface fields are implicitly public, static and final, so API.URL is a constant that
     * holds whatever BaseUrl.URL holds. Code that refers to API.URL and code that refers to
     * BaseUrl.URL therefore see the same base address, and changing BaseUrl.URL changes both.
     */
    public static final String URL = BaseUrl.URL;

    //获取token，并登录
    @POST("uaa/oauth/token")
    Call<ResponseModel> login(@Query("grant_type") String grant_type, @Query("username") String username,
                                      @Query("password") String password);

    //刷新token
    @POST("uaa/oauth/token")
    Call<ResponseModel> refreshToken(@Query("grant_type") String grant_type, @Query("refresh_token") String refresh_token);

    //注册
    @POST("uaa/regist")
    Call<ResponseModel> regist(@Query("employeeCode") String employeeCode, @Query("password") String password,
                                      @Query("idNumber") String idNumber, @Query("clientId") String clientId);

    //当前用户信息
    @GET("uaa/user")
    Call<ResponseModel> userManager(@Query("clientId") String clientId, @Query("a_token") String a_token);

    //重置密码
    @POST("uaa/regist/reset/password/{employeeCode}/{idNumber}/{newPassword}")
    Call<ResponseModel> update(@Path("employeeCode") String employeeCode, @Path("newPassword") String newPassword,
                                      @Path("idNumber") String idNumber, @Query("refresh_token") String refresh_token);

    /**
     * 车证照片展示
     */
    Call<ResponseModel> getCarImages(String vehicleNumber, String a_token);

    /**
     * 取消登录
     */
    @DELETE("uaa/oauth/token")
    Call<ResponseModel> cancal(@Query("a_token") String a_token, @Query("id") String id);

    /**
     * 判断当前用户密码是否有效
     */
    @GET("uaa/isLogin/{userId}")
    Call<ResponseModel> isLogin(@Path("userId") Long userId, @Query("a_token") String a_token);

    /**
     * 修改密码
     */
    @POST("uaa/user/{id}/password/{oldpwd}/{newpwd}")
    Call<ResponseModel> changePass(@Path("id") String id, @Path("oldpwd") String oldpwd,
                                      @Path("newpwd") String newpwd, @Query("a_token") String a_token);

    /**
     * 行驶未完成任务查询
     */
    @GET("task/waybillTask/undone/{driver}/{type}/{page}/{vehicleId}/{loadingPoint}/{unLoadingPoint}")
    Call<ResponseModel> waybillTask(@Path("driver") Long driver, @Path("type") String type,
                                           @Path("page") int page, @Path("vehicleId") long vehicleId,
                                           @Path("loadingPoint") long loadingPoint, @Path("unLoadingPoint") long unLoadingPoint, @Query("a_token") String a_token);

    /**
     * 运输历史任务查询
     */
    @GET("task/historicalWaybill/new/{driver}/{startTime}/{endTime}/{type}/{page}/{vehicleId}/{loadingPoint}/{unLoadingPoint}")
    Call<ResponseModel> historyTask(@Path("driver") Long driver, @Path("startTime") String startTime,
                                           @Path("endTime") String endTime, @Path("type") String type,
                                           @Path("page") int page, @Path("vehicleId") long vehicleId,
                                           @Path("loadingPoint") long loadingPoint,
                                           @Path("unLoadingPoint") long unLoadingPoint, @Query("a_token") String a_token);

    /**
     * 查看运单详情
     */
    @GET("task/waybillDetails/{id}/{type}")
    Call<ResponseModel> taskDetail(@Path("id") String id,
                                          @Path("type") String type, @Query("a_token") String a_token);

    /**
     * 运单任务种类查询
     */
    @GET("task/situation/{driverId}")
    Call<ResponseModel> getSituation(@Path("driverId") Long driverId, @Query("a_token") String a_token);

    /**
     * 运单任务种类查询
     */
    @GET("task/completion/{driverId}")
    Call<ResponseModel> getCompletion(@Path("driverId") Long driverId, @Query("a_token") String a_token);

    /**
     * 接货时间上传
     */
    @POST("task/receivingTime/{driverId}/{waybillId}/{type}")
    Call<ResponseModel> receivingTime(@Path("driverId") Long driverId, @Path("waybillId") String waybillId,
                                             @Path("type") String type, @Query("a_token") String a_token);

    /**
     * 发车时间上传
     */
    @POST("task/departureTime/{driverId}/{waybillId}/{type}/{currentPosition}")
    Call<ResponseModel> departureTime(@Path("driverId") Long driverId, @Path("waybillId") String waybillId, @Path("type") String type,
                                             @Path("currentPosition") String currentPosition, @Query("a_token") String a_token);

    /**
     * 出粮时间上传
     */
    @POST("task/leaveLoadingTime/{waybillId}/{itemId}/{type}")
    Call<ResponseModel> leaveLoadingTime(@Path("waybillId") String waybillId,
                                                @Path("itemId") String itemId, @Path("type") String type, @Query("a_token") String a_token);

    /**
     * 入粮时间上传
     */
    @POST("task/leaveUnLoadingTime/{waybillId}/{itemId}/{type}")
    Call<ResponseModel> leaveUnLoadingTime(@Path("waybillId") String waybillId,
                                                  @Path("itemId") String itemId, @Path("type") String type, @Query("a_token") String a_token);

    /**
     * 出库时间上传
     */
    @POST("task/departureLoadingTime/{driverId}/{waybillId}/{itemId}/{type}/{currentPosition}")
    Call<ResponseModel> departureLoadingTime(@Path("driverId") Long driverId, @Path("waybillId") String waybillId,
                                                    @Path("itemId") String itemId, @Path("type") String type, @Path("currentPosition") String currentPosition, @Query("a_token") String a_token);

    /**
     * 入库时间上传
     */
    @POST("task/departureUnLoadingTime/{driverId}/{waybillId}/{itemId}/{type}/{currentPosition}")
    Call<ResponseModel> departureUnLoadingTime(@Path("driverId") Long driverId, @Path("waybillId") String waybillId,
                                                      @Path("itemId") String itemId, @Path("type") String type, @Path("currentPosition") String currentPosition, @Query("a_token") String a_token);

    /**
     * 获取全部通告
     */
    @GET("message/list/new/{userId}/{dateTime}")
    Call<ResponseModel> getNewMsg(@Path("userId") String userId, @Path("dateTime") String dateTime, @Query("a_token") String a_token);

    /**
     * 获取车辆维修类型
     */
    @GET("publish/fault/type")
    Call<ResponseModel> faultRepairType(@Query("a_token") String a_token);

    /**
     * 获取道路类型
     */
    @GET("publish/road/type")
    Call<ResponseModel> roadType(@Query("a_token") String a_token);

    /**
     * 车辆信息共用
     */
    @FormUrlEncoded
    @POST("publish/repairs/{driverId}/{vehicleId}/{fault}/{lon}/{lat}")
    Call<ResponseModel> faultRepairService(@Path("driverId") Long driverId,
                                                  @Path("vehicleId") long vehicleId, @Path("fault") long fault,
                                                  @Field("text") String text, @Path("lon") double lon,
                                                  @Path("lat") double lat,
                                                  @Query("a_token") String a_token);

    /**
     * 获取通行类型、
     */
    @GET("publish/driverVehicle/{driverId}")
    Call<ResponseModel> allLicensePlate(@Path("driverId") Long driverId, @Query("a_token") String a_token);


    /**
     * 司机说明
     */
    @FormUrlEncoded
    @POST("publish/explain/{driverId}/{target}")
    Call<ResponseModel> publishExplain(@Path("driverId") Long driverId,
                                                @Path("target") String target,
                                                @Field("text") String text,
                                                @Query("a_token") String a_token);


    /**
     * 发布消息(指定人)
     */
    @POST("publish/driver/{driverId}/{title}/{text}/{lon}/{lat}")
    Call<ResponseModel> publishToDriver(@Path("driverId") Long driverId,
                                                 @Path("title") String title, @Path("text") String text,
                                                 @Path("lon") String lon, @Path("lat") String lat,
                                                 @Query("a_token") String a_token);

    /**
     * 发布消息(所有人)
     */
    @POST("publish/all/{driverId}/{title}/{text}/{lon}/{lat}")
    Call<ResponseModel> publishToAll(@Path("driverId") Long driverId,
                                            @Path("title") String title, @Path("text") String text,
                                            @Path("lon") String lon, @Path("lat") String lat,
                                            @Query("a_token") String a_token);

    /**
     * 指定发布人
     */
    @GET("publish/driverList/userId/{userId}")
    Call<ResponseModel> driverList(@Path("userId") Long userId,
                                          @Query("a_token") String a_token);


    /**
     * 获取通知公告共用
     */
    @GET("message/list/page/{userId}/{pageNum}")
    Call<ResponseModel> receiveUserMessage(@Path("userId") String userId, @Path("pageNum") int pageNum,
                                                  @Query("a_token") String a_token);

    /**
     * 获取发布通知共用
     */
    @GET("message/publish/list/{userId}/{date}/{type}")
    Call<ResponseModel> releaseUserMessage(@Path("userId") String userId, @Path("date") String date,
                                                  @Path("type") String type, @Query("a_token") String a_token);


    /**
     * Fetches one message by its id from message/details/{id}, the path for messages the user
     * published. Its counterpart receiveSingleMessage uses message/details/receiver/{id} for
     * messages the user received. Picking the wrong one of the two requests a different resource
     * for the same id. The id is a String placed in the path, and a_token is appended as a query
     * parameter.
     */
    @GET("message/details/{id}")
    Call<ResponseModel> releaseSingleMessage(@Path("id") String id, @Query("a_token") String a_token);

    /**
     * 接收通告单条显示信息
     */
    @GET("message/details/receiver/{id}")
    Call<ResponseModel> receiveSingleMessage(@Path("id") String id, @Query("a_token") String a_token);

    /**
     * 消息数量统计，分类
     */
    @GET("message/counts/{userId}/{date}")
    Call<ResponseModel> messageCounts(@Path("userId") String userId, @Path("date") String date, @Query("a_token") String a_token);

    /**
     * 未读数量统计，分类
     */
    @GET("message/have/unread/{userId}")
    Call<ResponseModel> unRead(@Path("userId") long userId, @Query("a_token") String a_token);

    /**
     * 设置为已读
     */
    @POST("message/read/all/{userId}")
    Call<ResponseModel> setIsRead(@Path("userId") String userId, @Query("a_token") String a_token);


    /**
     * 更新
     */
    @GET("version/android")
    Call<ResponseModel> getUpdate();

    /**
     * 行车记录-获取所拥有车辆信息
     */
    @GET("vehicle/use/list/{driverId}")
    Call<ResponseModel> loadHistoryOfCar(@Path("driverId") Long driverId, @Query("a_token") String a_token);

    /**
     * 行车记录-获取车辆详细信息
     */
    @GET("vehicle/use/details/{id}")
    Call<ResponseModel> loadHistoryOfCarInfo(@Path("id") Long id, @Query("a_token") String a_token);

    /**
     * 行车记录-行车申诉
     */
    @FormUrlEncoded
    @POST("vehicle/apply")
    Call<ResponseModel> getSubmitVehicle(@Field("beginTime") String beginTime, @Field("destination") String destination,
                                                @Field("dispatchOrga") Long dispatchOrga, @Field("endTime") String endTime,
                                                @Field("isHoliday") Long isHoliday, @Field("isLongDistance") Long isLongDistance,
                                                @Field("isNight") Long isNight, @Field("isWork") Long isWork,
                                                @Field("reason") String reason, @Field("startingPlace") String startingPlace,
                                                @Field("useOrga") Long useOrga, @Field("useType") Long useType,
                                                @Field("vehicleUser") Long vehicleUser, @Query("a_token") String a_token);


    /**
     * 行车记录 - 获取用车性质
     */
    @GET("vehicle/use/type")
    Call<ResponseModel> getLowerOrganization(@Query("a_token") String a_token);

    /**
     * 行车记录 - 获取车辆所属调度中心
     */
    @GET("vehicle/organization/details/{id}")
    Call<ResponseModel> getCehicleOrganization(@Path("id") long id, @Query("a_token") String a_token);

    /**
     * 行车记录 - 获取车辆所属下级机构
     */
    @GET("vehicle/organization/{id}")
    Call<ResponseModel> getCehicleOrganizations(@Path("id") long id, @Query("a_token") String a_token);

    /**
     * 行车记录 - 获取自定义类型
     */
    @GET("vehicle/custom/{secOrga}")
    Call<ResponseModel> getCustomizeType(@Path("secOrga") long secOrga, @Query("a_token") String a_token);

    /**
     * 油品复核 - 车辆模糊查询
     */
    @GET("fuse/vehicle/fuzzy/{orgSec}/{vehicleNumber}")
    Call<ResponseModel> vehicleFuzzy(@Path("orgSec") long orgSec, @Path("vehicleNumber") String vehicleNumber, @Query("a_token") String a_token);


    /**
     * 油品复核 -车辆模糊查询 新车证
     */
    @GET("fuse/vehicle/fuzzy/new/{userId}/{vehicleNumber}/{isDriver}")
    Call<ResponseModel> newVehicleFuzzy(@Path("userId") long userId, @Path("vehicleNumber") String vehicleNumber,
                                               @Path("isDriver") int isDriver, @Query("a_token") String a_token);

    /**
     * 油品复核 - 车辆模糊查询 全省
     */
    @GET("fuse/vehicle/sec/fuzzy/{orgSec}/{vehicleNumber}")
    Call<ResponseModel> reVehicleFuzzy(@Path("orgSec") long orgSec, @Path("vehicleNumber") String vehicleNumber,
                                              @Query("a_token") String a_token);

    /**
     * 油品复核 - 车辆停放点模糊查询
     */
    @GET("fuse/parking/fuzzy/{orgSec}/{parkName}")
    Call<ResponseModel> parkingFuzzy(@Path("orgSec") long orgSec, @Path("parkName") String parkName, @Query("a_token") String a_token);

    /**
     * 上传用户图片
     */
    @POST("fuse/upload")
    @Multipart
    Call<ResponseModel> uploadFile(@Part("userId") long userId, @Part("orderId") long orderId,
                                          @Part("isDriver") long isDriver, @Part MultipartBody.Part[] files, @Query("a_token") String a_token);

    /**
     * 上传用户图片-新车证
     */
    @POST("fuse/upload")
    @Multipart
    Call<ResponseModel> sendImgs(@Part("userId") long userId, @Part("orderId") long orderId,
                                        @Part("isDriver") long isDriver, @Part MultipartBody.Part[] files, @Query("a_token") String a_token);

    /**
     * 插入新订单返回id
     */
    @POST("fuse/create/order")
    @FormUrlEncoded
    Call<ResponseModel> createOrder(@Field("vehicleId") Long vehicleId, @Field("returnVehId") Long returnVehId, @Field("isReturn") Boolean isReturn, @Field("checkPlace") String checkPlace, @Field("parkLot") String parkLot, @Field("parkLotId") Long parkLotId, @Field("userId") Long userId, @Field("type") Long type, @Field("returnMsgId") Long returnMsgId, @Query("a_token") String a_token);

    /**
     * 油品复核 - 检查单列表
     */
    @GET("fuse/check/list/{userId}/{isDriver}")
    Call<ResponseModel> checkList(@Path("userId") long userId, @Path("isDriver") long isDriver, @Query("a_token") String a_token);

    /**
     * 保存用户检查单
     */
    @POST("fuse/submit/order")
    @FormUrlEncoded
    Call<ResponseModel> submitOrder(@Field("orderId") Long orderId, @Field("itemDetails") String itemDetails, @Field("isDriver") int isDriver, @Field("userId") long userId, @Field("isPass") long isPass, @Query("a_token") String a_token);

    /**
     * 保存用户检查单
     */
    @POST("fuse/submit/fault")
    @FormUrlEncoded
    Call<ResponseModel> submitFault(@Field("orderId") Long orderId, @Field("faultDesc") String faultDesc, @Field("userId") long userId, @Query("a_token") String a_token);

    /**
     * 保存用户检查单
     */
    @POST("fuse/submit/repairs")
    @FormUrlEncoded
    Call<ResponseModel> submitRepairs(@Field("orderId") Long orderId, @Field("repairsNumber") String repairsNumber, @Field("userId") long userId, @Query("a_token") String a_token);

    /**
     * 故障详情
     */
    @GET("fuse/fault/details/{orderId}")
    Call<ResponseModel> faultDetails(@Path("orderId") Long orderId, @Query("a_token") String a_token);

    /**
     * 手持查看历史检查单
     */
    @GET("fuse/check/history/list/{userId}/{isDriver}")
    Call<ResponseModel> checkHistoryList(@Path("userId") long userId, @Path("isDriver") long isDriver, @Query("a_token") String a_token);

    /**
     * 分页查看历史检查单
     */
    @GET("fuse/check/history/list/{userId}/{isDriver}/{times}/{pageNum}")
    Call<ResponseModel> newcheckHistory(@Path("userId") long userId,
                                               @Path("isDriver") long isDriver,
                                               @Path("times") long times,
                                               @Path("pageNum") long pageNum,
                                               @Query("a_token") String a_token);

    /**
     * 手持历史检查单 - 查看详情
     */
    @GET("fuse/check/history/item/{orderId}/{isDriver}")
    Call<ResponseModel> checkHistoryItem(@Path("orderId") long orderId, @Path("isDriver") int isDriver, @Query("a_token") String a_token);

    /**
     * 获取车辆检查项
     */
    @GET("fuse/check/item/{vehicleId}/{isDriver}/{orderId}")
    Call<ResponseModel> returnCheck(@Path("vehicleId") long vehicleId, @Path("isDriver") int isDriver, @Path("orderId") long orderId, @Query("a_token") String a_token);

    /**
     * 手持历史检查单 - 查看详情 - 查看详情
     */
    @GET("fuse/reCheck/history/item/{orderId}")
    Call<ResponseModel> returnnewcheckHistory(@Path("orderId") long orderId, @Query("a_token") String a_token);

    /**
     * 手持查看历史检查单
     */
    @GET("fuse/reCheck/history/item/{orderId}")
    Call<ResponseModel> reCheckHistory(@Path("orderId") long orderId, @Query("a_token") String a_token);

    /**
     * 未读信息
     */
    @GET("fuse/not/read/{userId}/{isDriver}")
    Call<ResponseModel> notRead(@Path("userId") long userId, @Path("isDriver") long isDriver, @Query("a_token") String a_token);

    /**
     * 车辆维修 - 代码分类
     */
    @GET("fuse/repairs/code/{orderId}/{vehicleId}/{code}")
    Call<ResponseModel> repairsCode(@Path("orderId") long orderId, @Path("vehicleId") long vehicleId, @Path("code") String code, @Query("a_token") String a_token);

    /**
     * 提交申请理由
     */
    @POST("fuse/correct/required")
    Call<ResponseModel> required(@Query("orderId") long orderId, @Query("userId") long userId, @Query("content") String content, @Query("a_token") String a_token);

    /**
     * 确定再查询
     */
    @GET("fuse/recheck/confirm/{orderId}/{userId}")
    Call<ResponseModel> recheckConfirm(@Path("orderId") long orderId, @Path("userId") long userId, @Query("a_token") String a_token);

    /**
     * 配送公司
     */
    @GET("task/distributor/like/{orgCodeSec}/{name}")
    Call<ResponseModel> distributor(@Path("orgCodeSec") long orgCodeSec, @Path("name") String name,
                                           @Query("a_token") String a_token);

    /**
     * 车牌号
     */
    @GET("task/vehiclePlate/{orgCode}")
    Call<ResponseModel> getVehiclePlate(@Path("orgCode") long orgCode, @Query("a_token") String a_token);

    /**
     * 车牌号
     */
    @GET("task/vehiclePlate/like/user/{userId}/{vehicleNumber}")
    Call<ResponseModel> getVehiclePlateLike(@Path("userId") Long userId,
                                                   @Path("vehicleNumber") String vehicleNumber,
                                                   @Query("a_token") String a_token);

    /**
     * 获取车辆详情
     */
    @GET("task/vehicleDetails/{vehicleId}")
    Call<ResponseModel> getVehicleDetail(@Path("vehicleId") String vehicleId, @Query("a_token") String a_token);

    @GET("list?")
    Call<ResponseModel> getQueryData(@Query("download") String vehicleNumber, @Query("a_token") String a_token);
}
