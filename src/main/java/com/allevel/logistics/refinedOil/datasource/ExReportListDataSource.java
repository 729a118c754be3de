/*
 * Fetches the exception reports recorded against one waybill as a single list for an
 * IAsyncDataSource controller. refresh and loadMore both run the same one-shot GET, and hasMore is
 * always false, so a controller gets one result and stops. The OkHttp call runs on its background
 * queue. Its callback parses the reply with GsonUtil and hands either the list or an error to the
 * ResponseSender. The returned handle wraps the Call so the controller can cancel it.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IReportListData;
import com.allevel.logistics.refinedOil.bean.ReportListData;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异常报告查询
 */
public class ExReportListDataSource implements IAsyncDataSource<List<ReportListData>> {

    /**
     * Waybill number, set once by the constructor and concatenated directly into the query string.
     */
    String waybillNo;

    public ExReportListDataSource(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<ReportListData>> sender) throws Exception {
        return loadExReports(sender);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ReportListData>> sender) throws Exception {
        // Reissues the full query, since this source has no pages to advance through.
        return loadExReports(sender);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    private RequestHandle loadExReports(final ResponseSender<List<ReportListData>> sender) throws Exception {
        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Request request = OkHttpUtil.getRequest("https://service.example/refined_driver/driver/waybill/queryExReportByWaybill?waybillNo=" + waybillNo);
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be consumed only once, so it is kept as a string and parsed
                // twice: first for the status envelope, then for the typed payload.
                String respBodyString = response.body().string();

                BaseData baseResponse = GsonUtil.parseBaseData(respBodyString);
                if (baseResponse.isOk()) {
                    IReportListData iReportListData = GsonUtil.fromJson(respBodyString, IReportListData.class);
                    sender.sendData(iReportListData.getData());
                } else {
                    // A not-ok status becomes an error carrying the server's message rather than
                    // an empty list.
                    sender.sendError(new Exception(baseResponse.getMsg()));
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
