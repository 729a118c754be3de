/*
 * Pages through the alarm list ten rows per request, with optional keyword, alarm date and alarm
 * type filters. refresh restarts at page 1 and loadMore asks for pageNo + 1. loadPage sends the
 * request, and its callback updates pageNo and totalPages on OkHttp's thread; hasMore compares the
 * two. pageNo advances only when a reply parses with an ok envelope, so after a failed loadMore
 * the next one retries the same page. Filters set through the setters take effect on the next
 * request.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.jsSales.bean.AlarmList;
import com.allevel.logistics.jsSales.bean.IData.IAlarmList;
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

public class AlarmListSource implements IAsyncDataSource<List<AlarmList>> {
    /**
     * pageNo is the last page delivered. totalPages starts at 100 so hasMore is true before the
     * first reply sets the real count.
     */
    private int pageNo = 1;
    private int totalPages = 100;
    private int pageSize = 10;
    private String carNo;
    private String keyWord;
    private String alarmType;
    private String alarmDate;
    private String carrierInfoName;

    @Override
    public RequestHandle refresh(ResponseSender<List<AlarmList>> sender) throws Exception {
        // Resetting totalPages lets hasMore report true again after an earlier load ended the
        // list. pageNo itself changes only once page 1 arrives.
        totalPages = 100;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<AlarmList>> sender) throws Exception {
        return loadPage(sender, pageNo + 1);
    }

    @Override
    public boolean hasMore() {

        // Example: if the reply to refresh has totalPage 3, then 1 < 3. loadMore fetches page 2
        // and then page 3, and 3 < 3 ends paging.
        return pageNo < totalPages;
    }

    private RequestHandle loadPage(final ResponseSender<List<AlarmList>> sender, final int target) throws Exception {

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", target);
        // Each filter goes into the map only when AppStateUtil.isEmpty reports a value, so unset
        // filters are left out of the request.
        if (!AppStateUtil.isEmpty(keyWord))
            map.put("keyWord", keyWord);
        if (!AppStateUtil.isEmpty(carNo))
            map.put("carNo", carNo);
        if (!AppStateUtil.isEmpty(alarmDate))
            map.put("alarmDate", alarmDate);
        if (!AppStateUtil.isEmpty(alarmType))
            map.put("alarmType", alarmType);
        if (!AppStateUtil.isEmpty(carrierInfoName))
            map.put("carrierInfoName", carrierInfoName);

        Call call = client.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/alarm/alarmList", map));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response failing isSuccessful() is reported as an error with no message.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    if (JsonUtil.parseBase(result).isOk()) {
                        IAlarmList ihomeNewList = JsonUtil.parse(result, IAlarmList.class);
                        // Recorded before the rows are checked, so even an empty page counts as
                        // reached.
                        pageNo = target;
                        if (ihomeNewList != null && ihomeNewList.getData() != null &&
                                ihomeNewList.getData().getRows() != null && ihomeNewList.getData().getRows().size() > 0) {
                            totalPages = ihomeNewList.getData().getTotalPage();
                            sender.sendData(ihomeNewList.getData().getRows());
                        } else {
                            // An empty or missing rows list ends paging. For example, target 4
                            // with no rows sets both pageNo and totalPages to 4, so hasMore is
                            // false.
                            totalPages = pageNo;
                            List<AlarmList> data = new ArrayList<>();
                            sender.sendData(data);
                        }
                    } else {
                        // A not-ok envelope yields an empty list and leaves pageNo and totalPages
                        // unchanged, so hasMore still reflects the last good page.
                        sender.sendData(new ArrayList<AlarmList>());
                    }
                } else {
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
