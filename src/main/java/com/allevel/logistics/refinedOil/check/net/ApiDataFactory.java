/*
 * Wraps a Retrofit API interface in static calls: each public request method builds a new Retrofit
 * service over a new OkHttp client, adds the stored token and other values from UserManager, and
 * hands the call to a private subscribe overload. That overload turns the ResponseModel reply into
 * IPresenter.onSuccess or onFail, tagged with the caller's int type code. Token refresh uses its
 * own overload, which saves the new tokens in UserManager and then tells an ITokenListener to
 * retry. Uploads go either through Retrofit (uploadFile, uploadFile2, submitImages) or through a
 * raw OkHttp multipart post (upLoadFiles), whose results are posted back through a shared Handler.
 * The static state shared across calls is refresh, progressListener and mHandler, and setLog
 * writes timestamped log entries off the calling thread.
 */
package com.allevel.logistics.refinedOil.check.net;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.allevel.logistics.http.ServerSetting;
import com.allevel.logistics.refinedOil.check.bean.VehicleUseApplyBean;
import com.allevel.logistics.refinedOil.check.callback.Marker;
import com.allevel.logistics.refinedOil.check.callback.UploadCallback;
import com.allevel.logistics.refinedOil.check.comm.APISP;
import com.allevel.logistics.refinedOil.check.comm.FileUploadResponse;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.IPresenter;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.MyRequestBody;
import com.allevel.logistics.refinedOil.check.comm.ResponseModel;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.utils.FileUtil;
import com.allevel.logistics.refinedOil.check.utils.OrderAbandonChecker;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.UnknownServiceException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds only static members and nested types, so callers use it through the class name and never
 * create an instance.
 */
public abstract class ApiDataFactory {

    public final static int API_BASE       = 5500;
    /**
     * Works out to 6600.
     */
    private final static int API_BASE_ANTI  = API_BASE + 1100;

    private static File[] filelist;
    private static List<String> filelists;
    /**
     * Starts at -1 and is set to 1 by refreshToken and isLogin; no method of this class sets it
     * back.
     */
    private static int refresh = -1;

    /**
     * Builds a fresh client on every call, so each request gets its own connection pool and its
     * own CookiesManager instance. Application interceptors run in the order they are added, so
     * ServerSetting.interceptor sees the request before the Connection header is added. Connect,
     * write and read timeouts are 60 seconds each.
     */
    public static OkHttpClient client() {
        return new OkHttpClient.Builder()
                .addInterceptor(ServerSetting.interceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        // Asks the server to close the connection after the response instead of
                        // keeping it alive for reuse.
                        Request request = chain.request().newBuilder().addHeader("Connection", "close").build();
                        return chain.proceed(request);
                    }
                }).cookieJar(new CookiesManager())
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Same setup as client(), plus a Basic Authorization header on every request. login,
     * refreshToken, isLogin and cancal use this client.
     */
    public static OkHttpClient loginClient() {

        // Credentials.basic encodes the two literal strings as a Basic credential value.
        final String basic = Credentials.basic("CLIENT_ID", "CLIENT_SECRET");

        return new OkHttpClient.Builder()
                .addInterceptor(ServerSetting.interceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        // header() replaces any Authorization header already on the request, while
                        // addHeader() would add a second Connection value beside an existing one.
                        Request request = chain.request().newBuilder().addHeader("Connection", "close").header("Authorization", basic).build();
                        return chain.proceed(request);
                    }
                }).cookieJar(new CookiesManager())
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Configured the same way as client(); uploadFile2 passes it to getService.
     */
    public static OkHttpClient fileUploadClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(ServerSetting.interceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request().newBuilder().addHeader("Connection", "close").build();
                        return chain.proceed(request);
                    }
                })
                .cookieJar(new CookiesManager())
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Creates a new Retrofit instance and API proxy on every call, with Gson for bodies and the
     * RxJava2 adapter for Flowable or Observable return types. Retrofit rejects a base URL that
     * does not end in "/", so BaseUrl.URL must keep its trailing slash.
     */
    public static API getService(String baseUrl) {

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(API.class);
    }

    /**
     * Same as the one-argument overload, but uses the caller's client, so the caller chooses the
     * interceptors, for example loginClient() for token endpoints.
     */
    public static API getService(String baseUrl, OkHttpClient client) {

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(API.class);
    }

    public static void login(int type, String userName, String password, final IPresenter iPresenter) {
        // Sends the grant type "password" with the Basic client header. A login reply carries
        // tokens rather than a status, so subscribe hands the whole ResponseModel to the
        // presenter.
        subscribe(type, getService(BaseUrl.URL, loginClient()).login("password", userName, password), iPresenter);
    }

    public static void userManager(int type, final IPresenter iPresenter) {
        // Authenticates with the stored client id and token rather than the user id.
        subscribe(type, getService(BaseUrl.URL).userManager(UserManager.getClientid(), UserManager.getToken()), iPresenter);
    }

    public static void refreshToken(int type, String refreshToken, final IPresenter iPresenter, final ITokenListener listener) {
        // Uses the four-argument subscribe: on success the presenter is not told at all. Instead
        // the new tokens are saved and listener.refreshRequest() is called.
        refresh = 1;
        subscribe(type, getService(BaseUrl.URL, loginClient()).refreshToken("refresh_token", refreshToken), iPresenter, listener);
    }

    public static void isLogin(int type, final IPresenter iPresenter) {
        refresh = 1;
        // Logs the stored user id at error level before the check.
        Log.e("usermanager", "" + UserManager.getUserId());
        subscribe(type, getService(BaseUrl.URL, loginClient()).isLogin(UserManager.getUserId(), UserManager.getToken()), iPresenter);
    }

    public static void regist(int type, String account, String password, String clientid, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).regist(account, password, clientid, UserManager.getClientid()), iPresenter);
    }

    public static void update(int type, String account, String password, String newPassword, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).update(account, password, newPassword, UserManager.getClientid()), iPresenter);
    }

    public static void getUpdate(int type, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getUpdate(), iPresenter);
    }

    public static void cancal(int type, final IPresenter iPresenter) {
        // The user id is turned into text by string concatenation, so a null Long would be sent as
        // "null".
        subscribe(type, getService(BaseUrl.URL,loginClient()).cancal(UserManager.getToken(),UserManager.getUserId()+""), iPresenter);
    }

    public static void taskDetail(int type, String plateNumber, String taskId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).taskDetail(plateNumber,taskId, UserManager.getToken()), iPresenter);
    }

    public static void messageCounts(int type, Long userId, String orderStatus, final IPresenter iPresenter) {
        // userId + "" turns the Long into text; for example 42L becomes "42" and null becomes
        // "null".
        subscribe(type, getService(BaseUrl.URL).messageCounts(userId+"",orderStatus, UserManager.getToken()), iPresenter);
    }

    public static void historyTask(int type, Long userIds, String orderTypes, String orderStatuses, int counts, long timeSec, long createTimes, long createTimeEnd, final IPresenter iPresenter) {
        // The stored permissions are passed between orderStatuses and counts, so the argument
        // order must match the API method exactly.
        subscribe(type, getService(BaseUrl.URL).historyTask(userIds, orderTypes,orderStatuses, UserManager.getPermissions(), counts, timeSec,createTimes,createTimeEnd, UserManager.getToken()), iPresenter);
    }

    public static void distributor(int type, String orderTypes,  final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).distributor(UserManager.getOrgcodeSec(), orderTypes, UserManager.getToken()), iPresenter);
    }

    public static void departureTime(int type, Long userid,String vehicleNo,String vehicleType, final IPresenter iPresenter) {
        // The argument after the permissions is the literal text "null".
        subscribe(type, getService(BaseUrl.URL).departureTime(userid,vehicleNo, UserManager.getPermissions(), "null", UserManager.getToken()), iPresenter);
    }

    public static void receivingTime(int type, Long id, String orderType, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).receivingTime(id, orderType, UserManager.getPermissions(), UserManager.getToken()), iPresenter);
    }

    public static void waybillTask(int type, Long userid,int orderStatus,long treatmentTime, long alreadyTime,long serviceTime, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).waybillTask(userid, UserManager.getPermissions(),orderStatus,treatmentTime,alreadyTime,serviceTime ,UserManager.getToken()), iPresenter);
    }

    public static void departureLoadingTime(int type, Long id, String vehicleNos, String vehicleTypes, String vehicleStatuses, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).departureLoadingTime(id, vehicleNos, vehicleTypes, UserManager.getPermissions(), vehicleStatuses, UserManager.getToken()), iPresenter);
    }

    public static void leaveLoadingTime(int type, String vehicleTypeCode, String vehicleNumber, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).leaveLoadingTime(vehicleTypeCode, vehicleNumber, UserManager.getPermissions(), UserManager.getToken()), iPresenter);
    }

    public static void departureUnLoadingTime(int type, Long dispatchOrderMarkId, String vehiclePlates, String vehicleTypes, String allowLoads, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).departureUnLoadingTime(dispatchOrderMarkId, vehiclePlates, vehicleTypes, UserManager.getPermissions(), allowLoads, UserManager.getToken()), iPresenter);
    }

    public static void leaveUnLoadingTime(int type, String vehicleTypeCode, String vehicleNumber, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).leaveUnLoadingTime(vehicleTypeCode, vehicleNumber, UserManager.getPermissions(), UserManager.getToken()), iPresenter);
    }

    public static void publishToAll(int type, Long dispatchOrderMarkId, String vehicleTypeCode, String vehicleNumber, String allowLoad, String isCustomized, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).publishToAll(dispatchOrderMarkId, vehicleTypeCode, vehicleNumber, allowLoad, isCustomized, UserManager.getToken()), iPresenter);
    }

    public static void publishToDriver(int type, Long dispatchOrderMarkId, String vehicleTypeCode, String vehicleNumber, String allowLoad, String isCustomized, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).publishToDriver(dispatchOrderMarkId, vehicleTypeCode, vehicleNumber, allowLoad, isCustomized, UserManager.getToken()), iPresenter);
    }

    public static void getRoadType(int type, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).roadType(UserManager.getToken()), iPresenter);
    }

    public static void releaseUserMessage(int type, Long to_user_id, String title, String message_content, final IPresenter iPresenter) {
        // The recipient id is sent as text built by concatenation, the same way as in
        // messageCounts.
        subscribe(type, getService(BaseUrl.URL).releaseUserMessage(to_user_id+"", title, message_content, UserManager.getToken()), iPresenter);
    }

    public static void releaseSingleMessage(int type, String system_message_id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).releaseSingleMessage(system_message_id, UserManager.getToken()), iPresenter);
    }

    public static void receiveUserMessage(int type, Long to_user_id, int page_index, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).receiveUserMessage(to_user_id+"",page_index, UserManager.getToken()), iPresenter);
    }

    public static void unRead(int type, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).unRead(UserManager.getUserId(), UserManager.getToken()), iPresenter);
    }

    public static void receiveSingleMessage(int type, String to_user_message_id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).receiveSingleMessage(to_user_message_id, UserManager.getToken()), iPresenter);
    }

    public static void getNewMsg(int type, Long to_user_message_id, String is_read, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getNewMsg(to_user_message_id+"",is_read, UserManager.getToken()), iPresenter);
    }

    public static void setIsRead(int type, Long to_user_message_id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).setIsRead(to_user_message_id+"", UserManager.getToken()), iPresenter);
    }

    public static void getVehicleInfo(int type, String vehEcleNo, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getVehicleDetail(vehEcleNo, UserManager.getToken()), iPresenter);
    }

    public static void changePass(int type, String originpassword, String password, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).changePass(UserManager.getUserId()+"", originpassword, password, UserManager.getToken()), iPresenter);
    }

    public static void publishExplain(int type, Long dispatchOrderMarkId, String vehiclePlates, String regionDrivers, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).publishExplain(dispatchOrderMarkId, vehiclePlates, regionDrivers, UserManager.getToken()), iPresenter);
    }

    public static void driverList(int type,  Long dispatchOrderMarkId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).driverList(dispatchOrderMarkId, UserManager.getToken()), iPresenter);
    }

    public static void getCompletion(int type,  Long userId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getCompletion(userId, UserManager.getToken()), iPresenter);
    }

    public static void getSituation(int type,  Long userId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getSituation(userId, UserManager.getToken()), iPresenter);
    }

    public static void getVehiclePlate(int type, long id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getVehiclePlate(id, UserManager.getToken()), iPresenter);
    }

    public static void getVehiclePlateLike(int type, String likeText, final IPresenter iPresenter) {
        // Logs the stored user id, which is also the first query argument.
        Log.e("getVehiclePlateLike",""+UserManager.getUserId());
        subscribe(type, getService(BaseUrl.URL).getVehiclePlateLike(UserManager.getUserId(), likeText, UserManager.getToken()), iPresenter);
    }

    public static void faultRepairService(int type, Long id, long faultTypeId, long vehicleOwnId, String faultDescribe, double longitude, double latitude, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).faultRepairService(id, faultTypeId, vehicleOwnId, faultDescribe, longitude, latitude, UserManager.getToken()), iPresenter);
    }

    public static void allLicensePlate(int type,  Long id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).allLicensePlate(id, UserManager.getToken()), iPresenter);
    }

    public static void faultRepairType(int type, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).faultRepairType(UserManager.getToken()), iPresenter);
    }

    public static void getCehicleOrganization(int type, long currentPlateCode, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getCehicleOrganization(currentPlateCode, UserManager.getToken()), iPresenter);
    }

    public static void getCehicleOrganizations(int type, long currentPlateCode, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getCehicleOrganizations(currentPlateCode, UserManager.getToken()), iPresenter);
    }

    public static void getLowerOrganization(int type, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getLowerOrganization(UserManager.getToken()), iPresenter);
    }

    public static void getCustomizeType(int type, long id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).getCustomizeType(id, UserManager.getToken()), iPresenter);
    }

    public static void getSubmitVehicle(int type, VehicleUseApplyBean bean, final IPresenter iPresenter) {
        // Unpacks the bean's thirteen fields in the order the API method declares them. Adding or
        // reordering a field must be done in both places, or values land in the wrong parameters.
        subscribe(type, getService(BaseUrl.URL).getSubmitVehicle(bean.getBeginTime(),bean.getDestination(),bean.getDispatchOrga(),bean.getEndTime(),bean.getIsHoliday(),bean.getIsLongDistance(),bean.getIsNight(),bean.getIsWork(),bean.getReason(),bean.getStartingPlace(),bean.getUseOrga(),bean.getUseType(),bean.getVehicleUser(), UserManager.getToken()), iPresenter);
    }

    public static void loadHistoryOfCar(int type, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).loadHistoryOfCar(UserManager.getUserId(), UserManager.getToken()), iPresenter);
    }

    public static void loadHistoryOfCarInfo(int type, long id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).loadHistoryOfCarInfo(id, UserManager.getToken()), iPresenter);
    }

    public static void vehicleFuzzy(int type, long vehEcleNo, String likeVehicle, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).vehicleFuzzy(vehEcleNo, likeVehicle, UserManager.getToken()), iPresenter);
    }

    public static void newVehicleFuzzy(int type, long vehEcleNo, String likeVehicle, int page_index, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).newVehicleFuzzy(vehEcleNo, likeVehicle, page_index, UserManager.getToken()), iPresenter);
    }

    public static void reVehicleFuzzy(int type, long vehEcleNo, String likeVehicle, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).reVehicleFuzzy(vehEcleNo, likeVehicle, UserManager.getToken()), iPresenter);
    }

    public static void parkingFuzzy(int type, String likeName, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).parkingFuzzy(UserManager.getOrgcodeSec(), likeName, UserManager.getToken()), iPresenter);
    }

    public static void createOrder(int type, Long vehicleNo, Long vehicleType, Boolean isNormal, String starting, String destination, Long beginTime, Long endTime, Long organizationId, Long createUser, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).createOrder(vehicleNo, vehicleType, isNormal, starting, destination, beginTime, endTime,organizationId,createUser, UserManager.getToken()), iPresenter);
    }

    public static void notRead(int type, long  userId, final IPresenter iPresenter) {
        // Sends both the stored current user id and the userId argument.
        subscribe(type, getService(BaseUrl.URL).notRead(UserManager.getUserId(), userId,UserManager.getToken()), iPresenter);
    }

    public static void checkList(int type, long  userId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).checkList(UserManager.getUserId(), userId,UserManager.getToken()), iPresenter);
    }

    public static void submitFault(int type, long  vehicleId,String  description, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).submitFault(vehicleId, description,UserManager.getUserId(),UserManager.getToken()), iPresenter);
    }

    public static void submitRepairs(int type, long  vehicleId,String  description, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).submitRepairs(vehicleId, description,UserManager.getUserId(),UserManager.getToken()), iPresenter);
    }

    public static void returnCheck(int type, long  vehicleId, int status ,long checkId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).returnCheck(vehicleId, status, checkId,UserManager.getToken()), iPresenter);
    }

    public static void submitOrder(int type, long vehicleId, String  description, int check_master_id, Long order_id, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).submitOrder(vehicleId,  description, check_master_id,UserManager.getUserId(), order_id,UserManager.getToken()), iPresenter);
    }

    //上传文件列表
    public static void submitImages(long vehicleNo,  long imageNumber, long type, File[] files, IPresenter iPresenter){
        API api = getService(BaseUrl.URL);
        // The parts are built from the files before the call is queued. Each file is read only
        // when OkHttp writes the request body, so the files must still exist at that point.
        subscribe((int) type, api.sendImgs(vehicleNo,imageNumber,type,fileParts(files),UserManager.getToken()), iPresenter);
    }

    /** The files as multipart parts named "files", each sent as image/jpeg. */
    private static MultipartBody.Part[] fileParts(File[] files) {
        // Makes one part per file, in array order, so an empty array sends no file parts and a
        // null array throws before any request is made.
        MultipartBody.Part[] parts = new MultipartBody.Part[files.length];
        for (int i = 0; i < files.length; i++) {
            // Every part uses the field name "files" and the file's own name, and is labelled
            // image/jpeg whatever the file's real type is.
            parts[i] = MultipartBody.Part.createFormData("files", files[i].getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), files[i]));
        }
        return parts;
    }

    public static void faultDetails(int type, long  problemId, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).faultDetails(problemId, UserManager.getToken()), iPresenter);
    }

    public static void repairsCode(int type, long problemId, long operator, String code, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).repairsCode(problemId, operator, code, UserManager.getToken()), iPresenter);
    }

    public static void checkHistoryList(int type, long vehicleNo, long page_index, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).checkHistoryList(vehicleNo, page_index, UserManager.getToken()), iPresenter);
    }

    public static void newCheckHistorys(int type, long vehicleNo, long page_index, long status, long status2, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).newcheckHistory(vehicleNo, page_index,status,status2, UserManager.getToken()), iPresenter);
    }

    public static void checkHistoryItem(int type, long checkId, final IPresenter iPresenter) {
        // Reads the token once, before the service is built.
        String TOKEN = UserManager.getToken();
        // Builds the same Retrofit setup that getService(BaseUrl.URL) would, and passes the fixed
        // value 1 as the second argument of checkHistoryItem.
        subscribe(type, new Retrofit.Builder()
                .baseUrl(BaseUrl.URL)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(API.class).checkHistoryItem(checkId, 1, TOKEN), iPresenter);
    }

    public static void recheckConfirm(int type, long check_no, final IPresenter iPresenter) {
        subscribe(type, getService(BaseUrl.URL).recheckConfirm(check_no, UserManager.getUserId(), UserManager.getToken()), iPresenter);
    }


    /**
     * Queues the call asynchronously; on Android, Retrofit runs these callbacks on the main
     * thread. A reply whose status is "SUCCESS" goes to onSuccess with data, or with list when
     * data is null. A token reply goes to onSuccess with the whole model, any other body goes to
     * onFail, and HTTP errors are handled in the else branch below.
     */
    private static void subscribe(final int type, final Call<ResponseModel> responseModelCall, final IPresenter iPresenter) {

        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                // With no presenter the reply is dropped before anything is logged.
                if (iPresenter == null) return;

                try {

                    // Logs the status line, the message, any error body and the call, so failed
                    // replies can be traced in the log file.
                    ResponseBody acb = response.errorBody();
                    setLog("RESPONSE：" + response.toString() + "\t\nMESSAGE：" + response.message() + "\t\nERRORBODY：" + (acb != null ? acb.string() : null) + "\t\nCALL：" + call.toString());

                } catch (IOException e) {

                    e.printStackTrace();

                }

                if (response.isSuccessful()) {

                    ResponseModel body = response.body();

                    // The null check means a body without a status falls through to the token
                    // check rather than throwing.
                    if (body.getStatus() != null && body.getStatus().equals("SUCCESS")) {

                        // A reply with status "SUCCESS" and data null but a list present delivers
                        // the list; if both are null, onSuccess receives null.
                        if (body.getData() == null)
                            iPresenter.onSuccess(type, body.getList());
                        else
                            iPresenter.onSuccess(type, body.getData());

                    } else if (body.getAccess_token() != null && body.getRefresh_token() != null) { //登录，刷新token

                        // The presenter receives the whole model, so it can read the access token,
                        // the refresh token and the expiry together.
                        iPresenter.onSuccess(type, body);

                    } else {

                        iPresenter.onFail(type, body.getErrorMessage());
                    }

                } else {

                    ResponseModel body = null;
                    ResponseBody acb = response.errorBody();

                    try {

                        // Reads the error body as text and checks it for the "invalid_token"
                        // marker.
                        String gsonstr = acb.string();

                        // An expired or rejected token is reported through onSuccess with the
                        // fixed code 999 instead of the request's type, carrying the server's
                        // error_description. Presenters must check for 999 to tell this case
                        // apart.
                        if (gsonstr.contains("invalid_token")) {

                            body = APISP.gson.fromJson(gsonstr, ResponseModel.class);

                            iPresenter.onSuccess(999, body.getError_description());

                        } else {

                            // Any other HTTP error reports the HTTP reason phrase, such as
                            // "Unauthorized", under the request's own type.
                            iPresenter.onFail(type, response.message());
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

                // Cancels the failed call, then reports a fixed failure message under the
                // request's type, whatever the cause (timeout, no network, parse error).
                responseModelCall.cancel();

                if (iPresenter == null) return;

                setLog("CALL：" + call.toString() + "\t\nTHROW：" + t.toString());

                iPresenter.onFail(type, "请求失败");
            }
        });
    }


    /**
     * Used only for token refresh. On a reply carrying both tokens it updates UserManager and
     * calls listener.refreshRequest(), and never calls the presenter's onSuccess. The listener
     * must therefore be non-null whenever a successful refresh can arrive.
     */
    private static void subscribe(final int type, final Call<ResponseModel> responseModelCall, final IPresenter iPresenter, final ITokenListener listener) {

        responseModelCall.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                if (iPresenter == null) return;

                try {

                    ResponseBody acb = response.errorBody();
                    setLog("RESPONSE：" + response.toString() + "\t\nMESSAGE：" + response.message() + "\t\nERRORBODY：" + (acb != null ? acb.string() : null) + "\t\nCALL：" + call.toString());

                } catch (IOException e) {

                    e.printStackTrace();

                }

                if (response.isSuccessful()) {

                    ResponseModel body = response.body();

                    if (body.getAccess_token() != null && body.getRefresh_token() != null) {

                        // The tokens and end time are saved before the listener runs, so a request
                        // retried from refreshRequest() reads the new token through
                        // UserManager.getToken().
                        UserManager.setToken(body.getAccess_token());
                        UserManager.setRefreshToken(body.getRefresh_token());
                        // The end time is computed by GetCurrentTime from the expires_in value the
                        // server returned.
                        UserManager.setEndtime(GetCurrentTime.getEndTime(body.getExpires_in()));

                        listener.refreshRequest();

                    } else {

                        // A successful HTTP reply without both tokens counts as a failed refresh
                        // and reports the server's error message.
                        iPresenter.onFail(type, body.getErrorMessage());
                    }

                } else {

                    // Unlike the presenter overload, this one does not look for "invalid_token";
                    // every HTTP error goes to onFail with the reason phrase.
                    iPresenter.onFail(type, response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

                responseModelCall.cancel();

                if (iPresenter == null) return;

                setLog("CALL：" + call.toString() + "\t\nTHROW：" + t.toString());

                iPresenter.onFail(type, "请求失败");
            }
        });
    }

    /**
     * Variant for an INetworkAction receiver: it reports only data on success, writes nothing to
     * the log, and passes 0 as the extra code argument of every onFail.
     */
    private static void subscribe(final int type, final Call<ResponseModel> responseModelCall, final INetworkAction networkAction) {

        responseModelCall.enqueue(new Callback<ResponseModel>() {

            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                if (networkAction == null) return;

                if (response.isSuccessful()) {

                    ResponseModel body = response.body();

                    // Compares the status directly, so the server must send a status on every
                    // successful reply for this branch to work.
                    if (body.getStatus().equals("SUCCESS")) {

                        networkAction.onSuccess(type, body.getData());

                    } else {

                        networkAction.onFail(type, 0, body.getErrorMessage());

                    }
                } else {

                    networkAction.onFail(type, 0, response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

                responseModelCall.cancel();

                if (networkAction == null) return;

                networkAction.onFail(type, 0, "请求失败");
            }
        });
    }


    /**
     * Every path ends in uploadFile2, which sends the files in filelist. originFilePath only
     * travels through to the callback, so the caller can match each result to its file.
     */
    public static void uploadFile(final String originFilePath, final String filePath, final UploadCallback fileUploadListener, long orederNoT, File[] filelist) {

        // On API level 18 and below the image compression step is skipped.
        if (Build.VERSION.SDK_INT <= 18) {

            uploadFile2(originFilePath, "file", fileUploadListener, orederNoT, filelist);

        } else {

            // The suffix check is case-sensitive: "a.jpg" is compressed first, while "a.JPG" or
            // "a.webp" goes straight to uploadFile2.
            if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")) {

                // images are compressed first, the upload starts once compression succeeded
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

                // Tiny compresses in the background and reports through the callback, so the
                // upload starts later, from that callback, and not from within this method.
                Tiny.getInstance().source(filePath).asFile().withOptions(options).compress(new FileCallback() {

                    @Override
                    public void callback(boolean isSuccess, String outfile) {

                        if (isSuccess) {

                            uploadFile2(originFilePath, "files", fileUploadListener, orederNoT, filelist);
                        } else {

                            // A failed compression reports failure for originFilePath and makes no
                            // request.
                            fileUploadListener.onUploadFailure(originFilePath);
                        }
                    }

                });

            } else {

                uploadFile2(originFilePath, "files", fileUploadListener, orederNoT, filelist);
            }
        }
    }


    /**
     * Sends the user id, orderNo, the driver flag, every file in filelist as "files" parts, and
     * the token in one multipart request over fileUploadClient(). The callback receives
     * originFilePath unchanged.
     */
    public static void uploadFile2(final String originFilePath, String filePath, final UploadCallback fileUploadListener, long orderNo, File[] filelist) {

        File file = new File(filePath);

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        API api = getService(BaseUrl.URL, fileUploadClient());

        // fileParts labels every file image/jpeg, whatever the real file type is.
        Call<ResponseModel> call = api.uploadFile(UserManager.getUserId(), orderNo, UserManager.getIsDriver(), fileParts(filelist), UserManager.getToken());

        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> resultResponse) {
                try {

                    ResponseBody acb = resultResponse.errorBody();
                    setLog("RESPONSE：" + resultResponse.toString() + "\t\nMESSAGE：" + resultResponse.message() + "\t\nERRORBODY：" + (acb != null ? acb.string() : null) + "\t\nCALL：" + call.toString());

                } catch (IOException e) {

                    e.printStackTrace();

                }

                if (resultResponse.isSuccessful()) {

                    // Runs on the computation scheduler, so onUploadSuccess and onUploadFailure
                    // are called from a background thread, not the main thread. Callers must
                    // switch threads before touching views.
                    Flowable.just(resultResponse).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                            .flatMap(new Function<Response<ResponseModel>, Publisher<ResponseModel>>() {
                                @Override
                                public Publisher<ResponseModel> apply(Response<ResponseModel> responseModelResponse) throws Exception {
                                    return Flowable.just(responseModelResponse.body());
                                }
                            })
                            .flatMap(new Function<ResponseModel, Publisher<String>>() {
                                @Override
                                public Publisher<String> apply(ResponseModel responseModel) throws Exception {
                                    // Turns data into JSON and back, so whatever Gson first built
                                    // for data becomes a FileUploadResponse.
                                    return Flowable.just(APISP.gson.toJson(responseModel.getData()));
                                }
                            })
                            .flatMap(new Function<String, Publisher<FileUploadResponse>>() {
                                @Override
                                public Publisher<FileUploadResponse> apply(String s) throws Exception {
                                    // If data is null, toJson gives "null", fromJson returns null,
                                    // and Flowable.just(null) throws. That error, like any other
                                    // thrown in this chain, ends in onUploadFailure.
                                    return Flowable.just(APISP.gson.fromJson(s, FileUploadResponse.class));
                                }
                            })
                            .subscribe(new Consumer<FileUploadResponse>() {
                                @Override
                                public void accept(FileUploadResponse response) throws Exception {
                                    fileUploadListener.onUploadSuccess(response, originFilePath);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    fileUploadListener.onUploadFailure(originFilePath);
                                }
                            });

                } else {
                    // A non-2xx HTTP reply reports failure without reading the body.
                    fileUploadListener.onUploadFailure(originFilePath);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

                // Transport errors are logged with the exception, then reported as a failure for
                // originFilePath.
                setLog("CALL：" + call.toString() + "\t\nTHROW：" + t.toString());

                fileUploadListener.onUploadFailure(originFilePath);
            }
        });
    }


    /**
     * Builds its own client with a single 60-second timeout, the server setting's interceptor and
     * no cookie jar, so the other settings of client() do not apply. The form fields go through String.valueOf, so a null
     * userId is sent as "null".
     */
    public static void upLoadFiles(String url, Long userId, int orderNo, int isDriver, File[] filelist, final UploadCallBack myCallBack){

        // The single write timeout covers sending the whole multipart body.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.interceptor).writeTimeout(60,TimeUnit.SECONDS).build();

        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)

                .addFormDataPart("userId",String.valueOf(userId))

                .addFormDataPart("orderId",String.valueOf(orderNo))

                .addFormDataPart("isDriver",String.valueOf(isDriver));

        // Each file becomes a "files" part labelled image/jpeg. The name sent is shortened from
        // the local name, and ".jpg" is added to it.
        for (int i=0;i<filelist.length;i++){

            Log.e("FileName",filelist[i].getPath());

            String fileName = filelist[i].getName();

            // Keeps the name up to and including the first character after the first "-". For
            // example, "ab-cd.jpg" gives indexOf 2 and becomes "ab-c", and with no "-" in
            // "photo.jpg", indexOf is -1, so the name becomes "p". A name ending in "-", or an
            // empty name, makes substring throw.
            fileName = fileName.substring(0,fileName.indexOf("-") + 2);

            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), filelist[i]);

            multiBuilder.addFormDataPart("files",fileName + ".jpg",body);
        }

            // The body is built once and wrapped in MyRequestBody, whose loading callback reports
            // upload progress.
            final MultipartBody requestBody = multiBuilder.build();

        //添加回调
        client.newCall(new Request.Builder().url(url).post(new MyRequestBody(requestBody)
                {
                    // Forwards each progress report to the shared progressListener, read afresh
                    // every time. One listener therefore serves every upload in progress, and
                    // replacing it mid-upload redirects the remaining reports.
                    @Override
                    public void loading(long current, long total, boolean isFinish)
                    {
                        Log.e("上传进度", "current:" + current + ";total:" + total + ";isFinish:" + isFinish);

                        if(progressListener != null) progressListener.onProgress(current, total, isFinish);
                    }
                }).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, final IOException e) {

                    // OkHttp calls this on its own background thread, so the log is written here
                    // and the user callback is posted to mHandler.
                    setLog("CALL：" + call.toString() + "\t\nEXCEPTION：" + e.toString());

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            Log.e("error",e.getMessage());

                            // The IOException is wrapped in an UnknownServiceException carrying
                            // its message, and the false flag is passed to onError.
                            myCallBack.onError(new UnknownServiceException(e.getMessage()), false);
                        }
                    });
                }

                @Override
                public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {

                    // The body can be read only once and the read blocks, so it is read here on
                    // OkHttp's thread, before any thread switch.
                    final String body = response.body().string();

                    setLog("RESPONSE：" + response.toString() + "\t\nMESSAGE：" + response.message() +"\t\nBODY：" + body+ "\t\nCALL：" + call.toString());

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Success depends only on whether OrderAbandonChecker accepts the text
                            // as JSON; the HTTP status code is not checked.
                            if (OrderAbandonChecker.isValidJson(body,ApiDataFactory.class)) {

                                Log.e("-a---", ""+body);

                                myCallBack.onSuccess(body);

                            } else {

                                // Text that is not JSON is reported as an error whose message says
                                // the returned JSON is malformed.
                                myCallBack.onError(new UnknownServiceException("返回JSON格式不正确"), false);
                            }
                        }
                    });
                }
            });
    }


    /**
     * new Handler() binds to the Looper of the thread that first loads this class and throws if
     * that thread has none. The class must therefore first be used on a Looper thread such as the
     * main thread, and that is where upLoadFiles callbacks run.
     */
    private static Handler mHandler = new Handler();

    /**
     * Static and shared by every upLoadFiles call; it may be null, in which case progress is only
     * logged.
     */
    public static ProgressListener progressListener;

    public interface ProgressListener{
        void onProgress(long current, long total, boolean isFinish);
    }

    public static void returnreCheckHistory(int type, long checkId, long ff, final IPresenter iPresenter, Marker m) {
        String TOKEN = UserManager.getToken();
        // The request carries ff and the token read just above.
        subscribe(type, getService(BaseUrl.URL).returnnewcheckHistory(ff, TOKEN), iPresenter);

    }


    /**
     * Formats the timestamp on the caller's thread, so it records when setLog was called, not when
     * the entry is written.
     */
    public static void setLog(final String data) {

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        final String writeData = "\t\n" + time + "\t\n" + data + "\t\n";

        // Starts a new thread for each entry and prints whatever FileUtil.writeLogEntry returns.
        // Entries from close calls may reach the file out of order, since each is written by its
        // own thread.
        new Thread(() -> System.out.println(FileUtil.writeLogEntry(writeData))).start();
    }
}
