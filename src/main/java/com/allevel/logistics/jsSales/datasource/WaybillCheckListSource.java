/*
 * Pages through waybill check records, ten per request. The type is fixed at construction, and
 * optional keyword, plan date, warn type and status filters are set through setters. refresh
 * starts at page 1 and loadMore asks for pageNo + 1. loadPage's OkHttp callback sets pageNo to the
 * received page and totalPages from the reply, which hasMore compares. Only a 2xx reply with an ok
 * envelope changes that state. A reply without rows ends paging, a not-ok envelope gives an empty
 * list, and HTTP or network failures go to sendError.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.jsSales.bean.IData.IWaybillCheckList;
import com.allevel.logistics.jsSales.bean.WaybillCheckList;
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

public class WaybillCheckListSource implements IAsyncDataSource<List<WaybillCheckList>> {


    private String planDate;

    private String warnType;

    private String status;

    private String keyWord;

    private int pageNo = 1;
    /**
     * Starts at 100 so hasMore is true before any reply; refresh resets it the same way.
     */
    private int totalPages = 100;
    private int pageSize = 10;
    /**
     * May be null, in which case it is left out of the request.
     */
    private Integer type;

    public WaybillCheckListSource(Integer type) {
        this.type = type;
    }

    @Override
    public RequestHandle refresh(ResponseSender<List<WaybillCheckList>> sender) throws Exception {
        totalPages = 100;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillCheckList>> sender) throws Exception {
        return loadPage(sender, pageNo + 1);
    }

    @Override
    public boolean hasMore() {

        // Example: if page 1 reports totalPage 4, loadMore fetches pages 2, 3 and 4 in turn, and
        // hasMore turns false once pageNo is 4.
        return pageNo < totalPages;
    }

    private RequestHandle loadPage(final ResponseSender<List<WaybillCheckList>> sender, final int target) throws Exception {

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", target);
        // String filters go into the map only when AppStateUtil.isEmpty reports a value, while
        // type is checked against null instead.
        if (!AppStateUtil.isEmpty(keyWord))
            map.put("keyWord", keyWord);
        if (!AppStateUtil.isEmpty(planDate))
            map.put("planDate", planDate);
        if (!AppStateUtil.isEmpty(warnType))
            map.put("warnType", warnType);
        if (!AppStateUtil.isEmpty(status))
            map.put("status", status);
        if (type != null)
            map.put("type", type);

        Call call = client.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/check/checkList", map));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    if (JsonUtil.parseBase(result).isOk()) {
                        IWaybillCheckList ihomeNewList = JsonUtil.parse(result, IWaybillCheckList.class);
                        // Updated on the callback thread before the rows are inspected, so an
                        // empty reply still records the page reached.
                        pageNo = target;
                        if (ihomeNewList != null && ihomeNewList.getData() != null &&
                                ihomeNewList.getData().getRows() != null && ihomeNewList.getData().getRows().size() > 0) {
                            totalPages = ihomeNewList.getData().getTotalPage();
                            sender.sendData(ihomeNewList.getData().getRows());
                        } else {
                            // Empty or absent rows end paging. For example, target 2 with no rows
                            // leaves pageNo = totalPages = 2, so hasMore is false.
                            totalPages = pageNo;
                            List<WaybillCheckList> data = new ArrayList<>();
                            sender.sendData(data);
                        }
                    } else {
                        // A not-ok envelope is delivered as an empty page, and pageNo and
                        // totalPages keep their earlier values.
                        sender.sendData(new ArrayList<WaybillCheckList>());
                    }
                } else {
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }


    /**
     * Filter changes apply from the next request, so loadMore without a refresh continues the old
     * page count under the new filter.
     */
    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
