/*
 * Fetches the detail of one waybill, identified by orderCode, as a WaybillInfo. refresh and
 * loadMore run the same single request, and hasMore is always false. The code is placed in the
 * query string and the parameter map passed to OkHttpUtil.getRequest is empty. The response is
 * parsed twice, first as BaseData to check its status and then as IWaybillInfo for the payload.
 */
package com.allevel.logistics.oilDeposit.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.IWaybillInfo;
import com.allevel.logistics.oilDeposit.bean.WaybillInfo;
import com.allevel.logistics.oilDeposit.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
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

public class OrderDetailDataSource implements IAsyncDataSource<WaybillInfo> {
    String orderCode;
    public OrderDetailDataSource(String orderCode) {
        this.orderCode=orderCode;
    }

    @Override
    public RequestHandle refresh(ResponseSender<WaybillInfo> sender) throws Exception {
        return loadDetail(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<WaybillInfo> sender) throws Exception {
        // Repeats refresh's request; no page is tracked.
        return loadDetail(sender);
    }

    @Override
    public boolean hasMore() {
        return false;
    }
    private RequestHandle loadDetail(final ResponseSender<WaybillInfo> sender) throws Exception {
        String urlParams = "?";
        // Concatenated without encoding; a null orderCode produces orderCode=null in the URL.
        urlParams += "orderCode=" + orderCode;
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        Map<String, Object> params = new HashMap<>();
        String url  = "http://203.0.113.1:7001/api/app-driver/app/order/orderDetailApp"+urlParams;

        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not consulted; only the envelope's isOk decides between an
                // error and data.
                String strJson = response.body().string();
                BaseData baseData = GsonUtil.parseBaseData(strJson);
                if (!baseData.isOk()) {
                    // A not-ok envelope becomes an error whose message is the server's msg.
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }
                IWaybillInfo waybillInfo = GsonUtil.fromJson(strJson, IWaybillInfo.class);
                // A null parse result sends nothing to the sender.
                if (waybillInfo != null) {
                    sender.sendData(waybillInfo.getData());
                }
            }
        });

        return new OKHttpRequestHandle(call);
    }
}
