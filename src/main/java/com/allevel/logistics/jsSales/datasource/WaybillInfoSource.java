/*
 * An async data source that fetches the detail of a single waybill. The waybillId is appended to
 * the query string, and the parameter map is empty. refresh and loadMore both call loadInfo, and
 * hasMore is false, so there is a single load. A failed status in the body becomes an error with
 * the server message; otherwise the body is parsed as IWaybillInfo and its data is sent. The
 * OKHttpRequestHandle lets the framework cancel the pending call.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IWaybillInfo;
import com.allevel.logistics.jsSales.bean.WaybillInfo;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WaybillInfoSource implements IAsyncDataSource<WaybillInfo> {

    String waybillId;


    public WaybillInfoSource(String waybillId)
    {

        this.waybillId=waybillId;
    }

    @Override
    public RequestHandle refresh(ResponseSender<WaybillInfo> sender) throws Exception {
        return loadInfo(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<WaybillInfo> sender) throws Exception {
        return loadInfo(sender);
    }

    private RequestHandle loadInfo(final ResponseSender<WaybillInfo> sender) throws Exception{
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(
                OkHttpUtil.getRequest("https://api.freight.example/refined-js/app-driver/waybill/waybillDetail?waybillId="
                        +waybillId,new HashMap<>()));

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The string is read once and parsed twice, first for the status and then for the
                // typed data.
                String Json=response.body().string();

                BaseData baseData=JsonUtil.toBaseData(Json);

                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IWaybillInfo iWaybillInfo= JsonUtil.fromJson(Json, IWaybillInfo.class);

                sender.sendData(iWaybillInfo.getData());
            }
        });

        return new OKHttpRequestHandle(call);
    }
    @Override
    public boolean hasMore() {
        return false;
    }
}
