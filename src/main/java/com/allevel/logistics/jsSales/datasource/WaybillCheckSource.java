/*
 * An async data source that fetches the check detail of one waybill, identified by the waybillId
 * given at construction. refresh and loadMore send the same request, and hasMore is false, so
 * there is only ever one page. The response body is first checked through BaseData. A failed
 * status is sent as an error carrying the server message; otherwise the body is parsed as
 * IWaybillCheck and its data is delivered. The returned handle wraps the call so the framework can
 * cancel it.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IWaybillCheck;
import com.allevel.logistics.jsSales.bean.WaybillCheck;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WaybillCheckSource implements IAsyncDataSource<WaybillCheck> {

    String waybillId;


    public WaybillCheckSource(String waybillId)
    {
        this.waybillId=waybillId;
    }

    @Override
    public RequestHandle refresh(ResponseSender<WaybillCheck> sender) throws Exception {
        return loadCheck(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<WaybillCheck> sender) throws Exception {

        return loadCheck(sender);
    }

    private RequestHandle loadCheck(final ResponseSender<WaybillCheck> sender) throws Exception{
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();

        Map<String, Object> params = new HashMap<>();
        // Here waybillId goes into the parameter map instead of being appended to the URL.
        params.put("waybillId",waybillId);
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest("https://api.freight.example/refined-js/app-driver/check/checkDetail",params));

        // enqueue runs the request on OkHttp's worker threads, so the callbacks below run off the
        // main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            // The body is read into a string once and reused for both parses, because a response
            // body can be consumed only once.
            String Json=response.body().string();

                BaseData baseData=JsonUtil.toBaseData(Json);

                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IWaybillCheck iwaybillCheckList= JsonUtil.fromJson(Json, IWaybillCheck.class);

                sender.sendData(iwaybillCheckList.getData());
            }
        });

        return new OKHttpRequestHandle(call);
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
