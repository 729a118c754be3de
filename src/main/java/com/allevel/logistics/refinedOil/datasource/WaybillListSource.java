/*
 * Pages through the escort waybill list for the list-loading framework, either filtered only by
 * orderStatus or by a set of search fields, depending on which constructor is used. loadPage
 * builds a query map holding size, the one-based page and every non-blank filter, enqueues the
 * request, and returns a cancellable handle at once. The response callback checks the HTTP status,
 * then the BaseData envelope, then the rows, and only then updates currentPage and maxPage, which
 * hasMore reads on the next scroll. maxPage comes from the server's totalPage, so paging stops
 * when the server says so.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IWaybillListData;
import com.allevel.logistics.refinedOil.bean.WaybillListData;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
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

public class WaybillListSource implements IAsyncDataSource<List<WaybillListData>> {

    /**
     * Pages here start at 1, unlike the zero-based history source.
     */
    private int currentPage = 1;
    private int maxPage = 1;
    private int pageSize = 10;
    String carNo;
    String orderTimeStart;
    String orderTimeEnd;
    String orderStatusSearch;
    String goodsName;
    String loadLocalName;
    String unLoadLocalName;
    String orderStatus;

    /**
     * Status-only listing; all search fields stay null and are left out of the query.
     */
    public WaybillListSource(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Search listing; orderStatus stays null and is omitted, while each blank search field is
     * skipped as well.
     */
    public WaybillListSource(String carNo, String orderTimeStart, String orderTimeEnd, String orderStatusSearch, String goodsName, String loadLocalName, String unLoadLocalName) {
        this.carNo = carNo;
        this.orderTimeStart = orderTimeStart;
        this.orderTimeEnd =orderTimeEnd;
        this.orderStatusSearch = orderStatusSearch;
        this.goodsName = goodsName;
        this.loadLocalName = loadLocalName;
        this.unLoadLocalName = unLoadLocalName;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Provisional ceiling until the first response replaces it with the server's totalPage.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillListData>> sender) throws Exception {

        return loadPage(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        // Example: totalPage 3 and page 1 loaded gives 1 < 3, so more is offered; after page 3
        // loads, 3 < 3 is false.
        return currentPage < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<WaybillListData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);
        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        // The map is passed to the project's request builder together with the URL; how it becomes
        // query or body parameters is decided there.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("size", pageSize);
        paramsMap.put("page", page);
        // Blank filters are left out entirely rather than sent empty, so the server applies no
        // condition for them.
        if (!CommonUtil.isBlank(orderStatus)) {
            paramsMap.put("orderStatus", orderStatus);
        }
        if (!CommonUtil.isBlank(carNo)) {
            paramsMap.put("carNo", carNo);
        }
        if (!CommonUtil.isBlank(orderTimeStart)) {
            paramsMap.put("orderTimeStart", orderTimeStart);
        }
        if (!CommonUtil.isBlank(orderTimeEnd)) {
            paramsMap.put("orderTimeEnd", orderTimeEnd);
        }
        if (!CommonUtil.isBlank(orderStatusSearch)) {
            paramsMap.put("orderStatusSearch", orderStatusSearch);
        }
        if (!CommonUtil.isBlank(goodsName)) {
            paramsMap.put("goodsName", goodsName);
        }
        if (!CommonUtil.isBlank(loadLocalName)) {
            paramsMap.put("loadLocalName", loadLocalName);
        }
        if (!CommonUtil.isBlank(unLoadLocalName)) {
            paramsMap.put("unLoadLocalName", unLoadLocalName);
        }
        Call call = client.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined_driver/driver/waybill/escortPage", paramsMap));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Non-2xx responses become a message-less error and leave currentPage and
                    // maxPage unchanged.
                    sender.sendError(new Exception());
                    return;
                }

                String result = response.body().string();
                BaseData s = GsonUtil.parseBaseData(result);
                // A not-ok envelope is shown as an empty page instead of an error, and the
                // counters keep their previous values.
                if (!s.isOk()) {
                    sender.sendData(new ArrayList<WaybillListData>());
                    return;
                }
                IWaybillListData data = GsonUtil.fromJson(result, IWaybillListData.class);
                // Updated only after the envelope is ok, so loadMore after a failed page asks for
                // the same next page again.
                currentPage = page;
                if (data != null && data.getData() != null && data.getData().getRows() != null && data.getData().getRows().size() > 0) {
                    // Trusts the server's total; if it reports 0 while rows are present, hasMore
                    // turns false right after this page.
                    maxPage = data.getData().getTotalPage();
                    sender.sendData(data.getData().getRows());
                } else {
                    // An empty or missing row list ends paging at the current page.
                    maxPage = currentPage;
                    sender.sendData(new ArrayList<WaybillListData>());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }

}
