/*
 * Fetches the detail of one waybill distribution, identified by the id given at construction, and
 * hands it to a shizhefei MVC data controller as a single WaybillInfoCtrl. refresh and loadMore
 * run the same request and hasMore always returns false, so no paging state is kept. The id is
 * appended as a query string. A response whose BaseData is not ok becomes an error carrying the
 * server message.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IWaybillInfoCtrl;
import com.allevel.logistics.refinedOil.bean.WaybillInfoCtrl;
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

public class WaybillDistributionSource implements IAsyncDataSource<WaybillInfoCtrl> {

    String distributionId;

    public WaybillDistributionSource(String distributionId) {
        this.distributionId = distributionId;
    }


    @Override
    public RequestHandle refresh(ResponseSender<WaybillInfoCtrl> sender) throws Exception {
        return loadDistribution(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<WaybillInfoCtrl> sender) throws Exception {
        return loadDistribution(sender);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    private RequestHandle loadDistribution(final ResponseSender<WaybillInfoCtrl> sender) throws Exception {
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        // Builds the query part as ?id= followed by the id, which is concatenated as is onto the
        // detail path.
        StringBuffer url=new StringBuffer("?");
        url.append("id="+distributionId);
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined_driver/driver/waybill/distributionDetail" + url.toString()));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string is read once and reused for both the status check and the typed
                // parse, since an OkHttp body cannot be read twice.
                String res = response.body().string();
                BaseData baseData = GsonUtil.parseBaseData(res);
                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IWaybillInfoCtrl data = GsonUtil.fromJson(res, IWaybillInfoCtrl.class);

                // Only the inner data object is delivered; the wrapper around it is dropped here.
                sender.sendData(data.getData());

            }
        });

        return new OKHttpRequestHandle(call);
    }
}
