package com.allevel.logistics.refinedOil.check.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.e;
import okhttp3.f;
import okhttp3.v;
import okhttp3.w;
import okhttp3.x;
import okhttp3.z;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.a.a.a_2;
import retrofit2.b.o;
import retrofit2.b.r;
import retrofit2.b.u;
import retrofit2.b_2;
import retrofit2.d;
import retrofit2.l;
import retrofit2.m;

public class HttpHelper {
    public interface resultready {
        void doready(JSONObject result);
    }

    public interface HttpService<T> {
        @retrofit2.b.f
        b_2<ac> get(@retrofit2.b.x String path);

        @retrofit2.b.f
        b_2<ac> getmore(@retrofit2.b.x String path, @u Map<String, Object> params);

        @o
        @retrofit2.b.e
        b_2<ac> post(@retrofit2.b.x String path, @retrofit2.b.d Map<String, Object> requestMap);

        @retrofit2.b.l
        @o
        b_2<ac> postFile(@retrofit2.b.x String path, @r Map<String, aa> files);

    }

    public static String baseImgUrl="http://server.example/examin/download/";
    public static String baseUrl="http://server.example/examin/";
    public static String URL_ZJ_INFO="http://server.example/examin/uaa/user/fuse/employee/";
    public static String downloadUrl="http://download.example/";
    private static JSONObject jsonObject;
    private long lastTime=0;
    private JSONObject errorJson=new JSONObject();
    static private final x client = new x.a_2()
            .a(60L, TimeUnit.SECONDS)
            .b(60L, TimeUnit.SECONDS)
            .c(60L, TimeUnit.SECONDS)
            .a();

    public static boolean isSuccess(JSONObject jsonObject) {
        String status = jsonObject.optString("status");
        if (status.equals("SUCCESS")) {
            return true;
        }

        return false;
    }

    public static void errorToast(Context context){
        Toast.makeText(context, "网络错误，请重新进入", Toast.LENGTH_SHORT).show();
    }

    public void get(String url, Map<String, String> param, final ResultReady resultready) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            Log.e("entry",entry.toString());
            builder.append("&"+entry.toString());
        }
        String newUrl=url+builder;

        b_2<ac> call = new m.a_2().a(baseUrl).a(client).a(a_2.a()).a().a(HttpService.class).get(newUrl);
        Log.e("wholeUrl", baseUrl + newUrl);
        call.a(new d<ac>() {
            @Override
            public void onResponse(b_2<ac> call, l<ac> response) {

                try {
                    String json=response.d().f();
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
                }
            }

            @Override
            public void onFailure(b_2<ac> call, Throwable t) {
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

    public void get(String url, final ResultReady resultready) {
        b_2<ac> call = new m.a_2().a(baseUrl).a(client).a(a_2.a()).a().a(HttpService.class).get(url);
        Log.e("wholeUrl", baseUrl + url);
        call.a(new d<ac>() {
            @Override
            public void onResponse(b_2<ac> call, l<ac> response) {

                try {
                    if (response.d() == null) {
                        try {
                            errorJson.put("status","appError");
                            errorJson.put("errorMessage","返回JSON格式不正确");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        resultready.doready(errorJson);
                        return;
                    }
                    String json=response.d().f();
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
            public void onFailure(b_2<ac> call, Throwable t) {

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

    public void post(String url, Map<String, Object> requestMap, final ResultReady resultready) {

        b_2<ac> call = new m.a_2().a(baseUrl).a(client).
                a(a_2.a()).a().a(HttpService.class).post(url, requestMap);
        Log.e("wholeUrl", baseUrl + url);
        Log.e("reqMap",requestMap.toString());
        call.a(new d<ac>() {
                   @Override
                   public void onResponse(b_2<ac> call, l<ac> response) {
                       try {
                           Log.e("错误码", "错误码：------------" + response.a());
                           String json=response.d().f();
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
                               errorJson.put("errorMessage","数据异常"+ response.a());
                           } catch (JSONException e1) {
                               e1.printStackTrace();
                           }
                           resultready.doready(errorJson);
                           e.printStackTrace();
                       }
                   }

                   @Override
                   public void onFailure(b_2<ac> call, Throwable t) {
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



    public void postFile(String url, Map<String, aa> files, final ResultReady resultready) {
        b_2<ac> call = new m.a_2().a(baseUrl).a(client).a(a_2.a()).a().a(HttpService.class).postFile(url, files);
        Log.e("wholeUrl", baseUrl + url);
        call.a(new d<ac>() {

            @Override
            public void onResponse(b_2<ac> call, l<ac> response) {
                try {
                    String json=response.d().f();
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
                }
            }

            @Override
            public void onFailure(b_2<ac> call, Throwable t) {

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

    public void postFiles(String url, Map<String,String> param, File[] files, final ResultReady resultready) {
        x client = new x.a_2().a(Proxy.NO_PROXY)
                .a(60L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS)
                .a();
        w.a_2 requestBody = new w.a_2()
                .a(w.e);
        for (Map.Entry<String, String> stringStringEntry : param.entrySet()) {
            requestBody.a(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        for (int i = 0; i < files.length; i++) {
            String filename=files[i].getName();
           String filenam= filename.substring(0,filename.indexOf("-")+2);
            File file = files[i];
            aa fileBody = aa.create(v.a("image/jpeg"), file);
            requestBody.a("files", filenam+".jpg", fileBody);
            Log.e("--filenames:", filenam);

        }

        w requestBody2 = requestBody.a();

        z request = new z.a_2()
                .a(url)
                .a(requestBody2)
                .d();

        client.a(request).a(new f() {
            @Override
            public void onFailure(e call, IOException e) {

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
            public void onResponse(e call, ab response) throws IOException {
                try {
                    String json=response.g().f();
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
                }
            }
        });
    }



    public static HttpHelper getInstance() {
        return NetworkHolder.sInstance;
    }


    private static class NetworkHolder {
        private static final HttpHelper sInstance = new HttpHelper();
    }

    public static aa toRequestBodyOfText(String text) {
        return aa.create(v.a("text/plain"), text);
    }

    public static aa toRequestBodyOfFile(File file) {
        return aa.create(v.a("image/*"), file);
    }


    /**
     * Whether an active network is available.
     */
    public static boolean isConn(Context mContext) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            result = info.isAvailable();
        }
        return result;
    }
}
