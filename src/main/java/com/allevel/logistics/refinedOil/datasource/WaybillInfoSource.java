/*
 * Fetches the details of one waybill by its number and passes them to a shizhefei MVC data
 * controller as a single WaybillInfo. The number is fixed at construction. refresh and loadMore
 * run the same request, and hasMore always returns false, so no paging state is kept. The response
 * passes a BaseData status check before it is parsed into the IWaybillInfo wrapper whose data is
 * sent.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IWaybillInfo;
import com.allevel.logistics.refinedOil.bean.WaybillInfo;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WaybillInfoSource implements IAsyncDataSource<WaybillInfo> {

    // 物流单号
    String waybillNo;

    public WaybillInfoSource(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    @Override
    public RequestHandle refresh(ResponseSender<WaybillInfo> sender) throws Exception {
        return loadWaybillInfo(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<WaybillInfo> sender) throws Exception {
        return loadWaybillInfo(sender);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    private RequestHandle loadWaybillInfo(final ResponseSender<WaybillInfo> sender) throws Exception {
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        // Produces the query string ?waybillNo= followed by the stored number, appended to the
        // detail path.
        StringBuffer url=new StringBuffer("?");
        url.append("waybillNo="+waybillNo);
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined_driver/driver/waybill/waybillDetailApp" + url.toString()));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read into one string so the body, which OkHttp lets be read only once, can feed
                // both parses.
                String res = response.body().string();
                BaseData baseData = GsonUtil.parseBaseData(res);
                // A not-ok result goes to sendError with the server's msg, and the parse below is
                // skipped.
                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IWaybillInfo data = GsonUtil.fromJson(res, IWaybillInfo.class);

                sender.sendData(data.getData());

            }
        });

        return new OKHttpRequestHandle(call);
    }
}
