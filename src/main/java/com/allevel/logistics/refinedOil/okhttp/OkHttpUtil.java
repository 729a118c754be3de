/*
 * Builds and sends the app's HTTP requests through one shared OkHttpClient and through OkGo
 * builders. Each request method first passes its URL through initParams, which appends the app
 * version and platform as query fields. patch, put, delete, get, post and getRequest also add the
 * token from token() and the four device headers that the static block fills in. newCallPost,
 * newCallGet, patch, put and delete enqueue at once with an ICallback. get, post, getRequest and
 * getFileRequest only return a request for the caller to run, for example through
 * getOkHttpClient().
 */
package com.allevel.logistics.refinedOil.okhttp;

import com.allevel.logistics.App;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DeviceInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtil {

    /**
     * One client is shared by every call, so the timeouts, proxy setting and interceptor are set
     * up once in the static block.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Query suffix that initParams appends. It is built once, at class load, from the installed
     * version name.
     */
    static String param ="";

    /**
     * Device headers. equipment joins brand, model and OS version with spaces, and all four values
     * are fixed at class load.
     */
    public static String equipment;
    public static String equipmentId;
    public static String version;
    public static String platform;

    static {
        //初始化
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);


        // Proxy.NO_PROXY makes the client connect directly and ignore any proxy set on the device.
        builder = builder.proxy(Proxy.NO_PROXY);
        // Each call made on mOkHttpClient passes through this interceptor, whether it was enqueued
        // here or built by getRequest and run by the caller.
        builder.addInterceptor(com.allevel.logistics.http.ServerSetting.interceptor);
        mOkHttpClient = builder.build();

        // Runs when the class first loads and reads the App instance, so App must already exist by
        // then; param then reads version=<versionName>&platform=android.
        param = "version=" + CommonUtil.getAppVersionName(App.Companion.getApp())+"&platform=android";
        equipment = DeviceInfo.getBrand() + " " + DeviceInfo.getModel() + " " + DeviceInfo.getOsVersion();
        equipmentId = DeviceInfo.getAndroidId(App.Companion.getApp());
        version = CommonUtil.getAppVersionName(App.Companion.getApp());
        platform="android";
    }

    /**
     * OkGo requests get the same four device headers. There are two overloads because PostRequest
     * and GetRequest are separate builder types.
     */
    private static void setHeaders(PostRequest request){
        request.headers("equipment", equipment);
        request.headers("equipmentId", equipmentId);
        request.headers("version", version);
        request.headers("platform", platform);
    }

    private static void setHeaders(GetRequest request){
        request.headers("equipment", equipment);
        request.headers("equipmentId", equipmentId);
        request.headers("version", version);
        request.headers("platform", platform);
    }
    /**
     * The logged-in user's token, of whichever part (refined oil, oil deposit or sales) the user works in: the three
     * parts send their requests through this class.
     */
    private static String token() {
        App app = App.Companion.getApp();
        // The refined-oil user is checked first, then oil deposit, then sales, so the first
        // logged-in one wins; the result is null when none is logged in.
        if (app.getUserInfo() != null) {
            return app.getUserInfo().getToken();
        }
        if (app.getOilDepositUserInfo() != null) {
            return app.getOilDepositUserInfo().getToken();
        }
        return app.getJsSalesUserInfo() != null ? app.getJsSalesUserInfo().getToken() : null;
    }

    /**
     * Exposes the shared client so callers can run the Request objects that getRequest and
     * getFileRequest return.
     */
    public static OkHttpClient getOkHttpClient(){

        return mOkHttpClient;
    }

    /**
     * POST请求
     * @param url  ：  请求地址
     * @param requesbody ：参数列表
     */
    public static void newCallPost(IRequestData requesbody,String url,ICallback callback){


        // Sends the form body with no token or device headers of its own; ICallback delivers the
        // reply text on the UI thread.
        url=initParams(url);
        Request request = new Request.Builder().url(url)
                .post(requesbody.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);


    }

    /**
     * GET请求
     * @param url  ：  请求地址
     * @param requesbody ：参数列表
     */
    public static void newCallGet(IRequestData requesbody,String url,ICallback callback){
        url=initParams(url);
        // A GET carries no body, so the fields go out in the query string.
        FormBody fields = (FormBody) requesbody.build();
        // HttpUrl.parse returns null for a URL it cannot parse, so url must be absolute http or
        // https. Example: a URL ending in /list with field page=2 becomes
        // .../list?version=<v>&platform=android&page=2.
        HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
        // The cast holds because IRequestData.build returns a FormBody. addQueryParameter
        // percent-encodes each name and value.
        for (int i = 0; i < fields.size(); i++) {
            query.addQueryParameter(fields.name(i), fields.value(i));
        }
        Request request = new Request.Builder().url(query.build())
                .get()
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * PATCH RquestBody
     * @param callback
     */
    public static void patch(String url, IRequestData data, final ICallback callback){

        // header() is given token() unchecked, and OkHttp rejects a null header value, so someone
        // must be logged in before patch, put or delete is called.
        url=initParams(url);
        String token = token();
        Request request = new Request.Builder()
                .url(url).patch(data.build()).header("token",token)
                .addHeader("equipment", equipment)
                .addHeader("equipmentId",equipmentId)
                .addHeader("version", version)
                .addHeader("platform", platform)
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);

    }
    /**
     * PUT 方式 RquestBody
     * @param data
     * @param callback
     */
    public static void put(String url, IRequestData data, final ICallback callback){
        // Same headers as patch; the IRequestData fields go out as a form body.
        url=initParams(url);
        String token = token();
        Request request = new Request.Builder()
                .url(url).put(data.build()).header("token",token)
                .addHeader("equipment", equipment)
                .addHeader("equipmentId",equipmentId)
                .addHeader("version", version)
                .addHeader("platform", platform)
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * Takes a RequestBody the caller built, so the media type is whatever the caller chose.
     */
    public static void put(String url, RequestBody body, final ICallback callback){
        url=initParams(url);
        String token = token();
        Request request = new Request.Builder()
                .url(url).put(body).header("token",token)
                .addHeader("equipment", equipment)
                .addHeader("equipmentId",equipmentId)
                .addHeader("version", version)
                .addHeader("platform", platform)
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * delete 删除
     * @param url
     * @param callback
     */
    public static void delete(String url,final ICallback callback){
        // Sends no body. Like patch, it needs a non-null token.
        url=initParams(url);
        String token = token();
        Request request = new Request.Builder()
                .url(url).delete().header("token",token).addHeader("equipment", equipment)
                .addHeader("equipmentId",equipmentId)
                .addHeader("version", version)
                .addHeader("platform", platform)
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * GET方式
     * @param url  接口地址
     *
     */

    public static GetRequest get(String url){

        // Returns an OkGo builder that has not been sent yet. The token header is added only when
        // someone is logged in, and the device headers come after it.
        GetRequest request=OkGo.get(initParams(url));
        String token = token();
        if(token!=null){
            request.headers("token",token);
        }
        setHeaders(request);

        return request;
    }

    /**
     * Builds a GET but does not send it. The two branches differ only in the token header, which
     * is left out when token() is null.
     */
    public static Request getRequest(String url){
        url=initParams(url);
        String token = token();
        if(token!=null){
            return new Request.Builder().url(url)
                    .addHeader("token",token).addHeader("equipment", equipment)
                    .addHeader("equipmentId", equipmentId)
                    .addHeader("version", version)
                    .addHeader("platform", platform)
                    .build();
        }else{
            return new Request.Builder().url(url)
                    .addHeader("equipment", equipment)
                    .addHeader("equipmentId", equipmentId)
                    .addHeader("version", version)
                    .addHeader("platform", platform)
                    .build();
        }
    }
    /**
     * Same as the GET form, but it posts the given body.
     */
    public static Request getRequest(String url,RequestBody data){
        url=initParams(url);
        String token = token();
        if(token!=null){
            return new Request.Builder()
                    .url(url).post(data)
                    .addHeader("token",token)
                    .addHeader("equipment", equipment)
                    .addHeader("equipmentId", equipmentId)
                    .addHeader("version", version)
                    .addHeader("platform", platform)
                    .build();
        }else{
            return new Request.Builder()
                    .url(url).addHeader("equipment", equipment)
                    .addHeader("equipmentId", equipmentId)
                    .addHeader("version", version)
                    .addHeader("platform", platform)
                    .post(data)
                    .build();
        }
    }
    public static PostRequest post(String url){

        // Like get, this returns an unsent OkGo builder; the caller adds parameters and executes
        // it.
        PostRequest request=OkGo.post(initParams(url));
        String token = token();
        if(token!=null){
           request.headers("token",token);
        }
        setHeaders(request);

       return request;
    }

    /**
     * POST请求，参数以JSON提交
     * @param url
     * @param data
     * @return
     */
    public static Request getRequest(String url,Map<String, Object> data){
        url=initParams(url);
        // The map goes out as JSON text in UTF-8. If mapToJson fails partway, the body holds only
        // the keys copied before the failure.
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), CommonUtil.mapToJson(data).toString());
        String token = token();
        if(token!=null){
           return new Request.Builder()
                    .url(url).post(body)
                    .addHeader("token",token)
                    .addHeader("equipment", equipment)
                    .addHeader("equipmentId", equipmentId)
                    .addHeader("version", version)
                    .addHeader("platform", platform)
                    .build();
        }else{
            return new Request.Builder()
                    .url(url).addHeader("equipment", equipment)
                    .addHeader("equipmentId", equipmentId)
                    .addHeader("version", version)
                    .addHeader("platform", platform)
                    .post(body)
                    .build();
        }
    }

    /**
     *提交文件（图片）
     */

    public static Request getFileRequest(String url,File file){
        url=initParams(url);

        String token = token();

        MultipartBody.Builder rb2 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // One form part named file, sent as file.jpg with media type image/png. The token travels
        // as a parameter of that part's Content-Disposition, and the request carries no device
        // headers. OkHttp reads the file when the body is written, so the file must still exist
        // when the call runs.
        rb2.addPart(Headers.of("Content-Disposition","form-data; name=\"file\";filename=\"file.jpg\";token=\""+token+"\";"), RequestBody.create(MediaType.parse("image/png"),file) ).build();


        MultipartBody requestBody2 = rb2.build();




        return new Request.Builder()
                .url(url)
                .post(requestBody2)
                .build();
    }

    /**
     * 参数初始化
     * @param url
     * @return
     */
    public static String initParams(String url){
        // Any '?' means a query already exists, so param is joined with '&'; otherwise it starts
        // the query. Example: /a becomes /a?version=<v>&platform=android, and /a?x=1 becomes
        // /a?x=1&version=<v>&platform=android. Calling it twice on the same URL appends the fields
        // twice.
        if(  url.indexOf("?")!=-1 ){

            url= url+"&"+param;

        }else{
            url= url+"?"+param;
        }
        return url;
    }
}
