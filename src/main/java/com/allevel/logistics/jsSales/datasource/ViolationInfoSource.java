/*
 * Loads the rectification detail for one check log entry as a single ViolationInfo, with no
 * paging. refresh and loadMore both call loadDetail, which sends checkLogId. The reply is parsed
 * as a BaseData envelope and, when it is ok, as IViolationInfo. The data or an error is then
 * passed to the sender on OkHttp's callback thread.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IViolationInfo;
import com.allevel.logistics.jsSales.bean.ViolationInfo;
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

public class ViolationInfoSource implements IAsyncDataSource<ViolationInfo> {

    /**
     * Set once by the constructor. checkLogId is the value sent with each request.
     */
    String checkLogId;
    Integer typeId;

    public ViolationInfoSource(String checkLogId, Integer typeId) {
        this.checkLogId = checkLogId;
        this.typeId = typeId;
    }

    @Override
    public RequestHandle refresh(ResponseSender<ViolationInfo> sender) throws Exception {
        return loadDetail(sender);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<ViolationInfo> sender) throws Exception {
        return loadDetail(sender);
    }

    @Override
    public boolean hasMore() {
        // The source holds a single object, so the framework is never offered a further page.
        return false;
    }

    private RequestHandle loadDetail(final ResponseSender<ViolationInfo> sender) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("checkLogId", checkLogId);
        // enqueue makes the call asynchronous. loadDetail returns the handle at once, and the
        // result arrives through the Callback.
        Call call = OkHttpUtil.getOkHttpClient().newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/check/rectifyReformDetail", map));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read without first checking response.isSuccessful(). The envelope's ok flag
                // alone decides success.
                String result = response.body().string();
                BaseData baseData = JsonUtil.parseBase(result);
                if (baseData.isOk()) {
                    IViolationInfo violationInfo = JsonUtil.parse(result, IViolationInfo.class);
                    sender.sendData(violationInfo.getData());
                } else {
                    // The server's msg from the envelope becomes the error message.
                    sender.sendError(new Exception(baseData.getMsg()));
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
