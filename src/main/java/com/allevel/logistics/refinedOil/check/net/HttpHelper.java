/*
 * Sends GET, form POST and multipart requests with Retrofit and OkHttp, and hands each reply to a
 * ResultReady as a JSONObject. Every path cuts the raw body to the span from the first '{' to the
 * last '}' and parses it. Any parse, I/O or transport failure instead delivers errorJson with
 * status "appError" and an errorMessage. The Retrofit methods build a new Retrofit around the
 * static client and baseUrl on each call, while postFiles builds its own OkHttpClient and posts to
 * a full URL. Callers share one instance through getInstance, so every request in turn writes
 * errorJson and the static jsonObject.
 */
package com.allevel.logistics.refinedOil.check.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.allevel.logistics.http.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpHelper {
    /**
     * Has the same single-method shape as the top-level ResultReady, but the request methods below
     * take ResultReady, not this type.
     */
    public interface resultready {
        void doready(JSONObject result);
    }

    public interface HttpService<T> {
        @retrofit2.http.GET
        Call<ResponseBody> get(@retrofit2.http.Url String path);

        @retrofit2.http.GET
        Call<ResponseBody> getmore(@retrofit2.http.Url String path, @QueryMap Map<String, Object> params);

        /**
         * Each map entry is sent as one url-encoded form field.
         */
        @POST
        @retrofit2.http.FormUrlEncoded
        Call<ResponseBody> post(@retrofit2.http.Url String path, @retrofit2.http.FieldMap Map<String, Object> requestMap);

        /**
         * Each map key becomes a part name and its RequestBody the part content;
         * toRequestBodyOfText and toRequestBodyOfFile build such values.
         */
        @retrofit2.http.Multipart
        @POST
        Call<ResponseBody> postFile(@retrofit2.http.Url String path, @PartMap Map<String, RequestBody> files);

    }

    public static String baseImgUrl="http://server.example/examin/download/";
    /**
     * This is the base for get, post and postFile, which resolve the caller's relative path
     * against it.
     */
    public static String baseUrl="http://server.example/examin/";
    public static String URL_ZJ_INFO="http://server.example/examin/uaa/user/fuse/employee/";
    public static String downloadUrl="http://download.example/";
    /**
     * Each successful parse in any request overwrites this field, so it only ever holds the most
     * recent reply.
     */
    private static JSONObject jsonObject;
    private long lastTime=0;
    /**
     * Every failure path reuses this one object: it overwrites status and errorMessage, then
     * passes the same instance on, so a callback that keeps a reference will later see values from
     * other failures.
     */
    private JSONObject errorJson=new JSONObject();
    /**
     * All Retrofit-based methods share this client; each request passes through
     * ServerSetting.interceptor and has 60-second connect, read and write timeouts.
     */
    static private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(ServerSetting.interceptor)
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();

    /**
     * The match is exact and case-sensitive; a reply with no status, and every appError object
     * built here, returns false.
     */
    public static boolean isSuccess(JSONObject jsonObject) {
        String status = jsonObject.optString("status");
        if (status.equals("SUCCESS")) {
            return true;
        }

        return false;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public static void errorToast(Context context){
        Toast.makeText(context, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends the query pairs to url, then follows the same enqueue, trim and parse flow as the
     * other request methods.
     */
    public void get(String url, Map<String, String> param, final ResultReady resultready) {
        StringBuilder builder = new StringBuilder();
        // Entry.toString gives key=value for the standard maps, so url "list?type=1" with {page=2}
        // becomes "list?type=1&page=2". Values are not URL-encoded, and an empty map leaves url
        // unchanged.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            Log.e("entry",entry.toString());
            builder.append("&"+entry.toString());
        }
        String newUrl=url+builder;

        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build().create(HttpService.class).get(newUrl);
        Log.e("wholeUrl", baseUrl + newUrl);
        // Retrofit on Android runs these callbacks on the main thread, so doready runs there too.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // body() is null for a non-2xx reply, so this call throws and the generic
                    // catch below reports the format error.
                    String json=response.body().string();
                    // Cuts off anything wrapped around the JSON, so cb({"status":"SUCCESS"});
                    // becomes {"status":"SUCCESS"}. With no '{', indexOf returns -1 and substring
                    // throws, which lands in the Exception branch.
                    String result=(json.substring( json.indexOf("{"),json.lastIndexOf("}")+1));
                    Log.e("result",result);
                    jsonObject = new JSONObject(result);
                    resultready.doready(jsonObject);
                } catch (JSONException e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);
                    e.printStackTrace();
                } catch (Exception e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("message", "错误！"+t.getMessage()
                );

                    try {
                        errorJson.put("status", "appError");
                        errorJson.put("errorMessage", t.getMessage());
                        resultready.doready(errorJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        });
    }

    /**
     * Same flow as the overload above, minus the query pairs. A null body, as on a non-2xx reply,
     * is handled explicitly and returns before any parsing.
     */
    public void get(String url, final ResultReady resultready) {
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build().create(HttpService.class).get(url);
        Log.e("wholeUrl", baseUrl + url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() == null) {
                        try {
                            errorJson.put("status","appError");
                            errorJson.put("errorMessage","返回JSON格式不正确");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        resultready.doready(errorJson);
                        return;
                    }
                    String json=response.body().string();
                    String result=(json.substring( json.indexOf("{"),json.lastIndexOf("}")+1));
                    Log.e("result",result);
                    jsonObject = new JSONObject(result);
                    resultready.doready(jsonObject);
                } catch (Exception e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("message", "错误！"+t.getMessage()
                );

                    try {
                        errorJson.put("status", "appError");
                        errorJson.put("errorMessage", t.getMessage());
                        resultready.doready(errorJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        });
    }

    /**
     * Sends requestMap as url-encoded form fields to url, resolved against baseUrl.
     */
    public void post(String url, Map<String, Object> requestMap, final ResultReady resultready) {

        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(baseUrl).client(client).
                addConverterFactory(GsonConverterFactory.create()).build().create(HttpService.class).post(url, requestMap);
        Log.e("wholeUrl", baseUrl + url);
        Log.e("reqMap",requestMap.toString());
        call.enqueue(new Callback<ResponseBody>() {
                   @Override
                   public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                       try {
                           // Logs the HTTP code first, because the catch branches below report
                           // only the failure and not the reply.
                           Log.e("错误码", "错误码：------------" + response.code());
                           String json=response.body().string();
                           String result=(json.substring( json.indexOf("{"),json.lastIndexOf("}")+1));
                           Log.e("result",result);
                           jsonObject = new JSONObject(result);
                           resultready.doready(jsonObject);
                       } catch (JSONException e) {
                           try {
                               errorJson.put("status","appError");
                               errorJson.put("errorMessage","返回JSON格式不正确");
                           } catch (JSONException e1) {
                               e1.printStackTrace();
                           }
                           resultready.doready(errorJson);
                           e.printStackTrace();
                       } catch (IOException e) {
                           try {
                               errorJson.put("status","appError");
                               errorJson.put("errorMessage","返回JSON格式不正确");
                           } catch (JSONException e1) {
                               e1.printStackTrace();
                           }
                           resultready.doready(errorJson);
                           e.printStackTrace();
                       }catch (Exception e){
                           try {
                               errorJson.put("status","appError");
                               errorJson.put("errorMessage","数据异常"+ response.code());
                           } catch (JSONException e1) {
                               e1.printStackTrace();
                           }
                           resultready.doready(errorJson);
                           e.printStackTrace();
                       }
                   }

                   @Override
                   public void onFailure(Call<ResponseBody> call, Throwable t) {
                       Log.e("message", "错误！"+t.getMessage());

                           try {
                               errorJson.put("status", "appError");
                               errorJson.put("errorMessage", t.getMessage());
                               resultready.doready(errorJson);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }

                   }
               });
    }



    /**
     * Posts the prepared multipart parts to url, resolved against baseUrl, and handles the reply
     * like get.
     */
    public void postFile(String url, Map<String, RequestBody> files, final ResultReady resultready) {
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build().create(HttpService.class).postFile(url, files);
        Log.e("wholeUrl", baseUrl + url);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json=response.body().string();
                    String result=(json.substring( json.indexOf("{"),json.lastIndexOf("}")+1));
                    Log.e("result",result);
                    jsonObject = new JSONObject(result);
                    resultready.doready(jsonObject);
                } catch (JSONException e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);
                    e.printStackTrace();
                } catch (Exception e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("message", t.getMessage());

                    try {
                        errorJson.put("status", "appError");
                        errorJson.put("errorMessage", t.getMessage());
                        resultready.doready(errorJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        });
    }

    /**
     * Builds the multipart form by hand with OkHttp, with the text fields first and then every
     * file under the part name "files", and delivers the reply through the same trim-and-parse
     * flow.
     */
    public void postFiles(String url, Map<String,String> param, File[] files, final ResultReady resultready) {
        // This separate client bypasses any system proxy but keeps the shared client's interceptor
        // and timeouts.
        OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY)
                .addInterceptor(ServerSetting.interceptor)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (Map.Entry<String, String> stringStringEntry : param.entrySet()) {
            requestBody.addFormDataPart(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        for (int i = 0; i < files.length; i++) {
            String filename=files[i].getName();
           // Keeps the name up to and one character past the first '-': "A-1234.jpg" becomes
           // "A-1", sent as "A-1.jpg". With no '-', indexOf returns -1 and only the first
           // character is kept.
           String filenam= filename.substring(0,filename.indexOf("-")+2);
            File file = files[i];
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            requestBody.addFormDataPart("files", filenam+".jpg", fileBody);
            Log.e("--filenames:", filenam);

        }

        MultipartBody requestBody2 = requestBody.build();

        // url goes to OkHttp directly, not through baseUrl, so it must be a complete URL or
        // Request.Builder rejects it.
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody2)
                .build();

        // OkHttp runs these callbacks on its own worker thread, not the main thread, so doready
        // here must not touch views directly.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                Log.e("message", "错误！"+e.getMessage());
                try {
                    errorJson.put("status", "appError");
                    errorJson.put("errorMessage", e.getMessage());
                    resultready.doready(errorJson);
                } catch (JSONException e1) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    String json=response.body().string();
                    String result=(json.substring( json.indexOf("{"),json.lastIndexOf("}")+1));
                    Log.e("result",result);
                    jsonObject = new JSONObject(result);
                    resultready.doready(jsonObject);
                } catch (JSONException e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);
                    e.printStackTrace();
                } catch (Exception e) {
                    try {
                        errorJson.put("status","appError");
                        errorJson.put("errorMessage","返回JSON格式不正确");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    resultready.doready(errorJson);
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Returns the single shared instance, created when this first loads NetworkHolder.
     */
    public static HttpHelper getInstance() {
        return NetworkHolder.sInstance;
    }


    /**
     * Class loading creates sInstance lazily, on first access and only once.
     */
    private static class NetworkHolder {
        private static final HttpHelper sInstance = new HttpHelper();
    }

    /**
     * Wraps text as a text/plain part for the postFile map.
     */
    public static RequestBody toRequestBodyOfText(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public static RequestBody toRequestBodyOfFile(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }


    /**
     * Whether an active network is available.
     */
    public static boolean isConn(Context mContext) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        if (info != null) {
            result = info.isAvailable();
        }
        return result;
    }
}
