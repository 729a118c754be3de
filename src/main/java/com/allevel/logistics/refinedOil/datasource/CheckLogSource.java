/*
 * Loads the check-log entries for one waybill and hands them to the list-loading framework through
 * a ResponseSender. The waybill number is fixed at construction and appended to the query; refresh
 * and loadMore both issue the same single request, and hasMore reports false, so the list is
 * complete after one response. Each response is parsed twice: first into BaseData to test the
 * envelope, then into ICheckLogData to pull out the entries.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.CheckLog;
import com.allevel.logistics.refinedOil.bean.IData.ICheckLogData;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CheckLogSource implements IAsyncDataSource<List<CheckLog>> {

    String waybillNo;

    public CheckLogSource(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<CheckLog>> sender) throws Exception {
        // Refresh and loadMore share one loader because there is no paging: every call fetches the
        // full log again.
        return loadCheckLogs(sender);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<CheckLog>> sender) throws Exception {
        return loadCheckLogs(sender);
    }


    @Override
    public boolean hasMore() {
        return false;
    }


    private RequestHandle loadCheckLogs(final ResponseSender<List<CheckLog>> sender) throws Exception {
        // The waybill number is concatenated into the query without encoding, so it must already
        // be safe to place in a URL.
        Call call = OkHttpUtil.getOkHttpClient().newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined_driver/driver/waybill/queryCheckLogByWaybill?waybillNo=" + waybillNo));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked here; an error page body is handed to the
                // envelope parser, and its ok flag decides the outcome.
                String result = response.body().string();
                BaseData d = GsonUtil.parseBaseData(result);
                // A not-ok envelope becomes an error carrying the server's message, rather than an
                // empty list.
                if (!d.isOk()) {
                    sender.sendError(new Exception(d.getMsg()));
                    return;
                }

                ICheckLogData warnData = GsonUtil.fromJson(result, ICheckLogData.class);
                // The payload list goes to the view unchanged, so a null or empty list from the
                // server reaches it as is.
                sender.sendData(warnData.getData());
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
