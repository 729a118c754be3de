/*
 * Pages through refueling records, optionally filtered by a month set through setDate. Each load
 * posts size and page, plus date when one is set, and reads the rows and totalPage from the reply.
 * page and maxPage hold the paging state: refresh sets a provisional ceiling and loads page 1,
 * loadMore loads the page after the last one received, and hasMore compares them. The date filter
 * is read each time a request is built, so a change made through setDate applies from the next
 * request on.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IOilReportListData;
import com.allevel.logistics.refinedOil.bean.OilReport;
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

public class RefuelingDataSource implements IAsyncDataSource<List<OilReport>> {

    private int page = 1; //当前页（从1开始）
    private int maxPage = 1; //总页数
    private int pageSize = 10;//每页条数

    /**
     * Normalized month filter; while it is null or blank, no date key is sent.
     */
    private String date;

    @Override
    public RequestHandle refresh(final ResponseSender<List<OilReport>> sender) throws Exception {
        // Provisional ceiling, overwritten by the server's totalPage after the first non-empty
        // reply.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<OilReport>> sender) throws Exception {
        return loadPage(sender, page + 1);
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<OilReport>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("size", pageSize);
        requestBody.put("page", page);
        // A blank filter is left out entirely, so the server sees no date key.
        if (!CommonUtil.isBlank(date)) {
            requestBody.put("date", date);
        }

        Request request = OkHttpUtil.getRequest("https://service.example/refined_driver/driver/refuelingList", requestBody);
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
                        IOilReportListData iOilReportListData = GsonUtil.fromJson(respBodyString, IOilReportListData.class);
                        // Set before checking the rows so an empty page also counts: e.g. if page
                        // 4 comes back empty, page and maxPage become 4 and paging ends.
                        RefuelingDataSource.this.page = page;
                        if (iOilReportListData != null && iOilReportListData.getData() != null && iOilReportListData.getData().getRows() != null && iOilReportListData.getData().getRows().size() > 0) {
                            // The server total replaces the provisional 50: e.g. a total of 3
                            // makes hasMore false once page 3 has been received.
                            maxPage = iOilReportListData.getData().getTotalPage();
                            sender.sendData(iOilReportListData.getData().getRows());
                        } else {
                            maxPage = RefuelingDataSource.this.page;
                            List<OilReport> list = new ArrayList<OilReport>();
                            sender.sendData(list);
                        }
                    } else {
                        // A not-ok status sends an empty list and leaves page unchanged, so
                        // loadMore would ask for the same next page again.
                        sender.sendData(new ArrayList<OilReport>());
                    }
                } else {
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }

    /**
     * Turns a label shaped "YYYY年MM月" into "YYYY-MM" by replacing 年 with a dash and dropping 月; a
     * null argument is ignored and the previous filter stays.
     */
    public void setDate(String date) {
        if (date != null) {
            this.date = date.replace("年", "-").replace("月", "");
        }
    }
}
