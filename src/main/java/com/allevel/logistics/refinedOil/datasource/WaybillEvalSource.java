/*
 * Loads the evaluation of one waybill, selected by waybill number, and delivers it to a shizhefei
 * MVC data controller as a single WaybillEval. Both refresh and loadMore issue the same GET, and
 * hasMore always returns false. setWaybillNo changes the number used by the next request; a
 * request already enqueued keeps the URL it was built with.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IWaybillEvalData;
import com.allevel.logistics.refinedOil.bean.WaybillEval;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class WaybillEvalSource implements IAsyncDataSource<WaybillEval>{

    /**
     * Read each time loadWaybillEval builds the URL, so it can be replaced between loads.
     */
    String waybillNo;

    public WaybillEvalSource(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    /**
     * 下拉刷新
     *
     * @param sender
     * @return
     * @throws Exception
     */
    @Override
    public RequestHandle refresh(ResponseSender<WaybillEval> sender) throws Exception {
        return loadWaybillEval(sender);
    }

    /**
     * 上拉加载
     *
     * @param sender
     * @return
     * @throws Exception
     */
    @Override
    public RequestHandle loadMore(ResponseSender<WaybillEval> sender) throws Exception {
        return loadWaybillEval(sender);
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

    private RequestHandle loadWaybillEval(final ResponseSender<WaybillEval> sender) throws Exception {
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        // The number is appended as the waybill query parameter exactly as stored.
        String url = "https://api.logistics.example/refined_driver/driver/waybill/queryByWaybill?waybill="+waybillNo;
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once into res so the single-use OkHttp body can feed both the BaseData
                // check and the typed parse.
                String res = response.body().string();
                BaseData baseData = GsonUtil.parseBaseData(res);
                // Success is judged by the ok flag that BaseData reads from the body, and a
                // failure passes the server's msg to sendError, skipping the typed parse.
                if(!baseData.isOk()){
                    sender.sendError(new Exception(baseData.getMsg()));
                    return;
                }

                IWaybillEvalData data = GsonUtil.fromJson(res, IWaybillEvalData.class);

                sender.sendData(data.getData());

            }
        });

        return new OKHttpRequestHandle(call);
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }
}
