/*
 * An async data source that fetches the status nodes of one waybill as a list. The waybillId is
 * appended to the query string. refresh and loadMore issue the same request, and hasMore is false,
 * so the whole list arrives in one response. The body is checked through BaseData, and a failed
 * status is sent as an error with the server message. Otherwise the body is parsed as
 * IWaybillNodeInfoData and its list is delivered. The returned handle wraps the call for
 * cancellation.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IWaybillNodeInfoData;
import com.allevel.logistics.jsSales.bean.WaybillNodeInfo;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WaybillNodeSource implements IAsyncDataSource<List<WaybillNodeInfo>> {

    String waybillId;

    public WaybillNodeSource(String waybillId)
    {
        this.waybillId=waybillId;
    }

    @Override
    public RequestHandle refresh(ResponseSender<List<WaybillNodeInfo>> sender) throws Exception {
        return loadNodes(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillNodeInfo>> sender) throws Exception {
        return loadNodes(sender);
    }

    private RequestHandle loadNodes(final ResponseSender<List<WaybillNodeInfo>> sender) throws Exception{
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(
                OkHttpUtil.getRequest("https://api.freight.example/refined-js/app-driver/waybill/statusNode?waybillId="
                        +waybillId,new HashMap<>()));

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string, because OkHttp bodies can't be read twice,
                // and that string serves both the status check and the typed parse.
                String Json=response.body().string();

                BaseData baseData=JsonUtil.toBaseData(Json);

                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IWaybillNodeInfoData iWaybillNodeInfoData= JsonUtil.fromJson(Json, IWaybillNodeInfoData.class);

                sender.sendData(iWaybillNodeInfoData.getData());
            }
        });

        return new OKHttpRequestHandle(call);
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
