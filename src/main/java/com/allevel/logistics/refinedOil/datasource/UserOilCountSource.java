/*
 * Loads a user's oil count records for a date range into a shizhefei MVC list. The totals in the
 * same response go to the owning UserOilCountListActivity. The range is set through the two
 * setters and sent as parameters of a single, unpaged request. refresh and loadMore both run that
 * same request, and hasMore always reports false. The response is checked first through BaseData,
 * then parsed into the typed wrapper whose vos list reaches the sender.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.activity.user.UserOilCountListActivity;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IOilCountData;
import com.allevel.logistics.refinedOil.bean.OilCount;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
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

public class UserOilCountSource implements IAsyncDataSource<List<OilCount>>{

    /**
     * Start and end of the query range in the display form that loadOilCounts rewrites. Both must
     * be set before the first load, because replace is called on them directly.
     */
    String orderTimeStart;
    String orderTimeEnd;
    UserOilCountListActivity activity;

    public UserOilCountSource(UserOilCountListActivity activity) {
        this.activity = activity;
    }

    /**
     * 下拉刷新
     *
     * @param sender
     * @return
     * @throws Exception
     */
    @Override
    public RequestHandle refresh(ResponseSender<List<OilCount>> sender) throws Exception {
        return loadOilCounts(sender);
    }

    /**
     * 上拉加载
     *
     * @param sender
     * @return
     * @throws Exception
     */
    @Override
    public RequestHandle loadMore(ResponseSender<List<OilCount>> sender) throws Exception {
        return loadOilCounts(sender);
    }

    /**
     * 是否还有数据更多数据加载
     *
     * @return
     */
    @Override
    public boolean hasMore() {
        return false;
    }

    private RequestHandle loadOilCounts(final ResponseSender<List<OilCount>> sender) throws Exception {
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();

        Map<String,Object> params = new HashMap<>();
        // Each date turns its year and month markers into hyphens and drops the day marker, so a
        // value shown with Chinese date units goes out as a hyphen-separated date.
        params.put("orderTimeStart",orderTimeStart.replace("年","-").replace("月","-").replace("日",""));
        params.put("orderTimeEnd",orderTimeEnd.replace("年","-").replace("月","-").replace("日",""));
        String url = "https://api.logistics.example/refined_driver/getOil/list";
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into res because an OkHttp body can only be consumed once,
                // and the same string is parsed twice below.
                String res = response.body().string();
                BaseData baseData = GsonUtil.parseBaseData(res);
                // Success is judged by the ok flag that BaseData reads from the body, and a
                // failure carries the server's msg as the exception message.
                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IOilCountData data = GsonUtil.fromJson(res, IOilCountData.class);


                // A missing wrapper or data object gives an empty list and skips updateTotals, so
                // the activity's totals keep their last values.
                if(data == null || data.getData() ==null ){
                    sender.sendData(new ArrayList<OilCount>());
                }else {
                    // The activity receives the whole data object, totals included, before its vos
                    // rows are handed to the sender.
                    activity.updateTotals(data.getData());
                    sender.sendData(data.getData().getVos());
                }


            }
        });

        return new OKHttpRequestHandle(call);
    }
    public void setOrderTimeStart(String orderTimeStart) {
        this.orderTimeStart = orderTimeStart;
    }

    public void setOrderTimeEnd(String orderTimeEnd) {
        this.orderTimeEnd = orderTimeEnd;
    }
}
