/*
 * A paged data source for the waybill list, with optional keyword, status and time filters that
 * are set through the setters before a refresh. The field pageNo holds the last page that loaded,
 * and totalPages holds the server's page count. refresh requests page 1 and resets totalPages to
 * 100, so hasMore stays true until a response arrives. loadMore requests pageNo+1. A listType of 0
 * selects the general page endpoint; any other value selects the escort endpoint.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.jsSales.bean.IData.IWaybillList;
import com.allevel.logistics.jsSales.bean.WaybillList;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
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

public class WaybillListSource implements IAsyncDataSource<List<WaybillList>> {

    private int pageNo = 1, totalPages = 100, pageSize = 10;
    private String keyWord, orderStatus, orderTime;
    int listType = 0;

    public WaybillListSource(int listType) {
        this.listType = listType;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<WaybillList>> sender) throws Exception {
        totalPages = 100;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillList>> sender) throws Exception {

        // pageNo only advances in onResponse, so after a failure a retry asks for the same page
        // again.
        return loadPage(sender, pageNo + 1);

    }

    @Override
    public boolean hasMore() {
        return pageNo < totalPages;
    }

    /**
     * This parameter shadows the field, so the callback updates the field through
     * WaybillListSource.this.
     */
    private RequestHandle loadPage(final ResponseSender<List<WaybillList>> sender, final int pageNo) throws Exception {
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        // Empty filters are left out of the request entirely.
        if (!AppStateUtil.isEmpty(keyWord))
            params.put("keyWord", keyWord);
        if (!AppStateUtil.isEmpty(orderStatus))
            params.put("orderStatus", orderStatus);
        if (!AppStateUtil.isEmpty(orderTime))
            params.put("orderTime", orderTime);
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(listType == 0
                ? "https://api.freight.example/refined-js/app-driver/waybill/waybillPage"
                : "https://api.freight.example/refined-js/app-driver/waybill/waybillPageByEscort", params));

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx HTTP status is reported as an error with no message.
                if (!response.isSuccessful()) {
                    sender.sendError(new Exception());
                    return;
                }

                String json = response.body().string();

                // A failed status in the body is delivered as an empty list, not an error, so the
                // view shows no data instead of the failure layout.
                if (!JsonUtil.toBaseData(json).isOk()) {

                    sender.sendData(new ArrayList<>());
                    return;
                }

                IWaybillList iWaybillList = JsonUtil.fromJson(json, IWaybillList.class);
                WaybillListSource.this.pageNo = pageNo;

                if (iWaybillList!=null&&iWaybillList.getData()!=null&&iWaybillList.getData().getRows()!=null
                        &&iWaybillList.getData().getRows().size() > 0) {
                    // For example, with totalPage 3, after page 3 loads hasMore gives 3 < 3, which
                    // is false, and paging stops.
                    totalPages = iWaybillList.getData().getTotalPage();
                    sender.sendData(iWaybillList.getData().getRows());
                }else {
                    // An empty page ends paging. If page 4 has no rows, totalPages becomes 4, and
                    // 4 < 4 makes hasMore false.
                    totalPages = WaybillListSource.this.pageNo;
                    List<WaybillList> empty=new ArrayList<>();
                    sender.sendData(empty);
                }
            }
        });

        return new OKHttpRequestHandle(call);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
