/*
 * Pages through the cultivate file list ten rows at a time, with no filters. refresh requests page
 * 1 and loadMore requests pageNo + 1. loadPage's callback runs on OkHttp's thread, sets pageNo to
 * the page just received and totalPages from the reply's totalPage; hasMore compares the two. A
 * reply with no rows ends paging, and a not-ok envelope returns an empty list without moving the
 * page. A failing HTTP status or a network error goes to sender.sendError.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.jsSales.bean.CultivateDataList;
import com.allevel.logistics.jsSales.bean.IData.ICultivateDataList;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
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

public class CultivateDataListSource implements IAsyncDataSource<List<CultivateDataList>> {
    private int pageNo = 1;
    /**
     * Starting at 100 keeps hasMore true until a reply supplies the real page count.
     */
    private int totalPages = 100;
    private int pageSize = 10;

    @Override
    public RequestHandle refresh(ResponseSender<List<CultivateDataList>> sender) throws Exception {
        // Makes hasMore true again after an earlier load ended the list. pageNo keeps its old
        // value until page 1 comes back.
        totalPages = 100;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<CultivateDataList>> sender) throws Exception {
        return loadPage(sender, pageNo + 1);
    }

    @Override
    public boolean hasMore() {

        // Example: if page 1 reports totalPage 2, then 1 < 2, so one loadMore fetches page 2.
        // After that, 2 < 2 is false.
        return pageNo < totalPages;
    }

    private RequestHandle loadPage(final ResponseSender<List<CultivateDataList>> sender, final int target) throws Exception {

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", target);

        Call call = client.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/cultivate/filePage", map));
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
                        ICultivateDataList ihomeNewList = JsonUtil.parse(result, ICultivateDataList.class);
                        // Only a successful reply with an ok envelope moves pageNo, so if loading
                        // page 3 fails, the next loadMore asks for page 3 again.
                        pageNo = target;
                        if (ihomeNewList != null && ihomeNewList.getData() != null &&
                                ihomeNewList.getData().getRows() != null && ihomeNewList.getData().getRows().size() > 0) {
                            totalPages = ihomeNewList.getData().getTotalPage();
                            sender.sendData(ihomeNewList.getData().getRows());
                        } else {
                            // No rows marks the end: pageNo equals totalPages, and hasMore turns
                            // false.
                            totalPages = pageNo;
                            List<CultivateDataList> data = new ArrayList<>();
                            sender.sendData(data);
                        }
                    } else {
                        sender.sendData(new ArrayList<CultivateDataList>());
                    }
                } else {
                    // An HTTP status outside the success range goes to sendError, and pageNo and
                    // totalPages stay as they were.
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
