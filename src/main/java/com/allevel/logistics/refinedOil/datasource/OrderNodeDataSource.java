/*
 * Loads the node information of one waybill as a single OrderNodeInfo object. refresh and loadMore
 * issue the same GET, and hasMore is always false, so it is never paged. The OkHttp callback reads
 * the body, checks the status envelope through GsonUtil.parseBaseData, and then parses the full
 * reply as IOrderNodeInfoData and sends its data. If the status is not ok, it sends an error
 * holding the server message instead. The returned handle wraps the Call for cancellation.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IOrderNodeInfoData;
import com.allevel.logistics.refinedOil.bean.OrderNodeInfo;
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
import okhttp3.Request;
import okhttp3.Response;

/**
 * 运单节点查询
 */
public class OrderNodeDataSource implements IAsyncDataSource<OrderNodeInfo> {

    /**
     * Waybill number given to the constructor and concatenated directly into the query string.
     */
    String waybillNo;

    public OrderNodeDataSource(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<OrderNodeInfo> sender) throws Exception {
        return loadNodeInfo(sender);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<OrderNodeInfo> sender) throws Exception {
        // Same request as refresh; with hasMore always false, a controller has no next page to ask
        // for.
        return loadNodeInfo(sender);
    }

    private RequestHandle loadNodeInfo(final ResponseSender<OrderNodeInfo> sender) throws Exception {

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Request request = OkHttpUtil.getRequest("https://service.example/refined_driver/driver/waybill/queryNode?waybillNo=" + waybillNo);
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into one string and reused for both parses below, since it can
                // be consumed only once.
                String respBodyString = response.body().string();

                BaseData baseResponse = GsonUtil.parseBaseData(respBodyString);
                if (baseResponse.isOk()) {
                    IOrderNodeInfoData iNodeInfoData = GsonUtil.fromJson(respBodyString, IOrderNodeInfoData.class);
                    sender.sendData(iNodeInfoData.getData());
                } else {
                    sender.sendError(new Exception(baseResponse.getMsg()));
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
