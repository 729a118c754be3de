/*
 * Pages through the receipt order list with no filters: each request carries only page and
 * pageSize. refresh sets maxPage to 50 and loads page 1, loadMore loads page + 1, and hasMore
 * compares the two fields. page and maxPage are written only inside the OkHttp callback once a
 * response arrives, so hasMore and the next loadMore see the state left by the last accepted
 * response.
 */
package com.allevel.logistics.oilDeposit.datasource;

import android.util.Log;

import com.allevel.logistics.oilDeposit.bean.IData.IWaybillListData;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ReceiptOrderDataSource implements IAsyncDataSource<List<WaybillListData>> {

    /**
     * Last accepted page; it starts at 1, so a loadMore before any refresh asks for page 2.
     */
    private int page = 1;
    /**
     * Starts at 1, so hasMore is false until refresh raises it to 50 or a response sets the total.
     */
    private int maxPage = 1;
    private int pageSize = 10;

    @Override
    public RequestHandle refresh(final ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Lets hasMore report true while page 1 loads, provided page is below 50.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Uses the last accepted page, so a failed request is retried with the same number.
        return loadPage(sender, page + 1);
    }


    /**
     * 是否有更多数据
     *
     * @return
     */
    @Override
    public boolean hasMore() {
        // Example: totalPage 2 and page 2 gives 2 < 2, which is false, so no further loads.
        return page < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<WaybillListData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("page", page);
        String url = "http://203.0.113.1:7001/api/app-driver/app/order/receiptOrderList";
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply becomes a message-less error and leaves paging unchanged.
                if (!response.isSuccessful()) {
                    sender.sendError(new Exception());
                    return;
                }
                String strJson = response.body().string();
                // A not-ok envelope yields an empty list instead of an error; page and maxPage
                // keep their values.
                if (!GsonUtil.parseBaseData(strJson).isOk()) {
                    sender.sendData(new ArrayList<>());
                    return;
                }

                final IWaybillListData waybillListData = GsonUtil.fromJson(strJson, IWaybillListData.class);
                // Stored before the emptiness check so the empty branch can pin maxPage to it.
                ReceiptOrderDataSource.this.page = page;
                // Null data at any level, or zero items, ends paging: an empty page 3 sets both
                // page and maxPage to 3.
                if (waybillListData == null || waybillListData.getData() == null || waybillListData.getData().getData() == null || waybillListData.getData().getData().size() <= 0) {
                    maxPage = ReceiptOrderDataSource.this.page;
                    List<WaybillListData> list = new ArrayList<>();
                    sender.sendData(list);
                } else {
                    // The server-supplied total from now on bounds hasMore.
                    maxPage = waybillListData.getData().getTotalPage();
                    sender.sendData(waybillListData.getData().getData());
                }
            }
        });

        return new OKHttpRequestHandle(call);
    }

}
