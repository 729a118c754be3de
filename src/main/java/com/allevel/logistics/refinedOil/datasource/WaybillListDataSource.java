/*
 * Pages through waybills for a status search chosen at construction, with optional filters on
 * status, car number, time range, goods name and the load and unload place names. Each load builds
 * a POST body with size and page plus every filter that is not blank, and the reply's rows and
 * totalPage drive paging. refresh sets a provisional ceiling and loads page 1, loadMore loads the
 * page after the last one received, and hasMore compares page with maxPage. Filter fields are read
 * each time a request is built, so a change takes effect from the next request.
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
import okhttp3.Request;
import okhttp3.Response;

public class WaybillListDataSource implements IAsyncDataSource<List<WaybillListData>> {

    private int page = 1; //当前页（从1开始）
    private int maxPage = 1; //总页数
    private int pageSize = 10;//每页条数
    /**
     * Search status from the constructor; this and the other package-private filter fields are
     * sent only when not blank.
     */
    String orderStatusSearch;
    String orderStatus;
    String orderTimeStart;
    String orderTimeEnd;
    String carNo;
    String goodsName;
    String loadLocalName;
    String unLoadLocalName;

    public WaybillListDataSource(String orderStatusSearch) {
        this.orderStatusSearch = orderStatusSearch;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<WaybillListData>> sender) throws Exception {
        // 50 is provisional and is replaced by totalPage once a non-empty page arrives.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Counts from the last page received, not the last one asked for, so a failed load is
        // retried at the same number.
        return loadPage(sender, page + 1);
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<WaybillListData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        // Keys and values in this map are passed to OkHttpUtil.getRequest to form the request
        // body.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("size", pageSize);
        requestBody.put("page", page);
        // Each filter is added only when not blank, so an empty string is treated like an absent
        // filter.
        if (!CommonUtil.isBlank(orderStatus)) {
            requestBody.put("orderStatus", orderStatus);
        }
        if (!CommonUtil.isBlank(carNo)) {
            requestBody.put("carNo", carNo);
        }
        if (!CommonUtil.isBlank(orderTimeStart)) {
            requestBody.put("orderTimeStart", orderTimeStart);
        }
        if (!CommonUtil.isBlank(orderTimeEnd)) {
            requestBody.put("orderTimeEnd", orderTimeEnd);
        }
        if (!CommonUtil.isBlank(orderStatusSearch)) {
            requestBody.put("orderStatusSearch", orderStatusSearch);
        }
        if (!CommonUtil.isBlank(goodsName)) {
            requestBody.put("goodsName", goodsName);
        }
        if (!CommonUtil.isBlank(loadLocalName)) {
            requestBody.put("loadLocalName", loadLocalName);
        }
        if (!CommonUtil.isBlank(unLoadLocalName)) {
            requestBody.put("unLoadLocalName", unLoadLocalName);
        }

        Request request = OkHttpUtil.getRequest("https://service.example/refined_driver/driver/waybill/page", requestBody);
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String respBodyString = response.body().string();

                    BaseData baseResponse = GsonUtil.parseBaseData(respBodyString);
                    if (baseResponse.isOk()) {
                        IWaybillListData iWaybillListData = GsonUtil.fromJson(respBodyString, IWaybillListData.class);
                        // Recorded before the rows check so an empty page also counts as loaded.
                        WaybillListDataSource.this.page = page;
                        if (iWaybillListData != null && iWaybillListData.getData() != null && iWaybillListData.getData().getRows() != null && iWaybillListData.getData().getRows().size() > 0) {
                            // E.g. totalPage 4 with page 1 loaded lets loadMore continue through
                            // page 4, after which hasMore is false.
                            maxPage = iWaybillListData.getData().getTotalPage();
                            sender.sendData(iWaybillListData.getData().getRows());
                        } else {
                            // An empty page drops maxPage to this page, ending paging.
                            maxPage = WaybillListDataSource.this.page;
                            List<WaybillListData> list = new ArrayList<WaybillListData>();
                            sender.sendData(list);
                        }
                    } else {
                        // A not-ok status sends an empty list and leaves page and maxPage
                        // unchanged.
                        sender.sendData(new ArrayList<WaybillListData>());
                    }
                } else {
                    // A non-2xx status is reported as an error with no message.
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
