/*
 * Loads one alarm's detail for a given vehicle and waybill as an IAsyncDataSource with no paging.
 * refresh and loadMore both issue the same request through loadDetail. loadDetail sends carNo and
 * waybill, parses the reply first as a BaseData envelope and then as IAlarmInfo, and hands the
 * AlarmInfo or an error to the sender on OkHttp's callback thread.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.jsSales.bean.AlarmInfo;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IAlarmInfo;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AlarmDetailSource implements IAsyncDataSource<AlarmInfo> {

    /**
     * Both values are set once by the constructor and sent unchanged on every request.
     */
    String carNo;
    String waybill;

    public AlarmDetailSource(String carNo, String waybill) {
        this.carNo = carNo;
        this.waybill = waybill;
    }

    @Override
    public RequestHandle refresh(ResponseSender<AlarmInfo> sender) throws Exception {
        return loadDetail(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<AlarmInfo> sender) throws Exception {
        return loadDetail(sender);
    }

    @Override
    public boolean hasMore() {
        // The source returns a single detail object, so the list framework is always told there is
        // no further page.
        return false;
    }

    private RequestHandle loadDetail(final ResponseSender<AlarmInfo> sender) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("carNo", carNo);
        map.put("waybill", waybill);
        // OkHttpUtil.getRequest builds the request from the map. enqueue runs it asynchronously,
        // so this method returns before any result arrives.
        Call call = OkHttpUtil.getOkHttpClient().newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/alarm/alarmDetail", map));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike the list sources, the body is read here without first checking
                // response.isSuccessful().
                String result = response.body().string();
                BaseData baseData = JsonUtil.parseBase(result);
                if (baseData.isOk()) {
                    IAlarmInfo alarmInfo = JsonUtil.parse(result, IAlarmInfo.class);
                    sender.sendData(alarmInfo.getData());
                } else {
                    // A not-ok envelope becomes an Exception whose message is baseData.getMsg().
                    sender.sendError(new Exception(baseData.getMsg()));
                }
            }
        });
        // Returned immediately and wraps the enqueued Call, while the result is still pending.
        return new OKHttpRequestHandle(call);
    }
}
