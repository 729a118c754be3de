/*
 * Fetches a paged waybill list for one order status, calling the same endpoint as
 * DriverOrderDataSource with its own parameter names. Paging works the same way: refresh restarts
 * at page 1, loadMore asks for page + 1, and onResponse updates page and maxPage on OkHttp's
 * callback thread before passing the list to the ResponseSender. Only orderStatus is set by the
 * constructor; the other filter fields are package-visible and are sent only when non-blank at the
 * moment loadPage runs.
 */
package com.allevel.logistics.oilDeposit.datasource;

import android.util.Log;

import com.allevel.logistics.oilDeposit.bean.IData.IWaybillListData;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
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

/**
 * 筛选运单
 */
public class FilteredOrderDataSource implements IAsyncDataSource<List<WaybillListData>> {

    /**
     * Last page delivered after passing the isOk check; loadMore requests page + 1.
     */
    private int page = 1;
    /**
     * Compared with page by hasMore: 50 after refresh, then the server's total, or the current
     * page once an empty page arrives.
     */
    private int maxPage = 1;
    /**
     * Sent under the key size, not under pageSize as in the other list sources.
     */
    private int pageSize = 10;

    String orderStatus;
    /**
     * These filter fields have no setter or constructor argument; they stay null unless code in
     * the same package assigns them before a load.
     */
    String carNo;
    String orderTimeStart;
    String orderTimeEnd;
    String orderStatusSearch;
    String goodsName;
    String loadLocalName;
    String unLoadLocalName;

    public FilteredOrderDataSource(String orderStatus) {
        this.orderStatus = orderStatus;
    }


    @Override
    public RequestHandle refresh(final ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Keeps hasMore true while page 1 is in flight, as long as page is below 50; the first
        // response replaces this value.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillListData>> sender) throws Exception {
        // page advances only when a response is accepted, so repeating loadMore after a failure
        // requests the same page.
        return loadPage(sender, page + 1);
    }


    /**
     * 是否有更多数据
     *
     * @return
     */
    @Override
    public boolean hasMore() {
        // Example: with 5 pages in total, once page 5 arrives 5 < 5 is false and loading stops.
        return page < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<WaybillListData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("page", page);
        //订单状态
        if (!CommonUtil.isBlank(orderStatus)) {
            params.put("orderStatus", orderStatus);
        }
        //车牌号
        if (!CommonUtil.isBlank(carNo)) {
            params.put("carNo", carNo);
        }
        //订单开始时间
        if (!CommonUtil.isBlank(orderTimeStart)) {
            params.put("orderTimeStart", orderTimeStart);
        }
        // 订单结束时间
        if (!CommonUtil.isBlank(orderTimeEnd)) {
            params.put("orderTimeEnd", orderTimeEnd);
        }
        if (!CommonUtil.isBlank(orderStatusSearch)) {
            params.put("orderStatusSearch", orderStatusSearch);
        }
        // 物品名称
        if (!CommonUtil.isBlank(goodsName)) {
            params.put("goodsName", goodsName);
        }
        // 装货地
        if (!CommonUtil.isBlank(loadLocalName)) {
            params.put("loadLocalName", loadLocalName);
        }
        // 卸货地
        if (!CommonUtil.isBlank(unLoadLocalName)) {
            params.put("unLoadLocalName", unLoadLocalName);
        }
        String url = "http://203.0.113.1:7001/api/app-driver/app/order/orderPageDriver";
        // The call runs asynchronously; the returned handle exists before any of the callbacks
        // below run.
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status produces an error with no message, and the body is left unread.
                if (!response.isSuccessful()) {
                    sender.sendError(new Exception());
                    return;
                }
                String strJson = response.body().string();
                // A not-ok envelope still counts as success for the sender, which receives an
                // empty list; the paging state is untouched.
                if (!GsonUtil.parseBaseData(strJson).isOk()) {
                    sender.sendData(new ArrayList<>());
                    return;
                }

                final IWaybillListData waybillListData = GsonUtil.fromJson(strJson, IWaybillListData.class);
                // Set before the emptiness check so the empty branch below can cap maxPage at this
                // page.
                FilteredOrderDataSource.this.page = page;
                // Any null link in the envelope, or an empty list, stops paging: page 2 arriving
                // empty sets maxPage to 2.
                if (waybillListData == null || waybillListData.getData() == null || waybillListData.getData().getData() == null || waybillListData.getData().getData().size() <= 0) {
                    maxPage = FilteredOrderDataSource.this.page;
                    List<WaybillListData> list = new ArrayList<>();
                    sender.sendData(list);
                } else {
                    // The server's total page count, which hasMore compares page against.
                    maxPage = waybillListData.getData().getTotalPage();
                    sender.sendData(waybillListData.getData().getData());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
