/*
 * Loads one report by id as a single ReportListData, for a controller that never pages. refresh
 * and loadMore run the same GET, and hasMore is always false. The OkHttp callback keeps the body
 * as one string and reads the status envelope with GsonUtil.parseBaseData. On success it parses
 * the whole reply as IReportInfoData and sends its data; otherwise it sends an error holding the
 * server message. The returned OKHttpRequestHandle wraps the Call for cancellation.
 */
package com.allevel.logistics.refinedOil.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IReportInfoData;
import com.allevel.logistics.refinedOil.bean.ReportListData;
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
import okhttp3.Request;
import okhttp3.Response;

/**
 * 报告信息查询
 */
public class ReportDetailDataSource implements IAsyncDataSource<ReportListData> {

    /**
     * Report id from the constructor, placed directly into the id query parameter.
     */
    String reportId;

    public ReportDetailDataSource(String reportId) {
        this.reportId = reportId;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<ReportListData> sender) throws Exception {
        return loadReport(sender);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<ReportListData> sender) throws Exception {
        return loadReport(sender);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    private RequestHandle loadReport(final ResponseSender<ReportListData> sender) throws Exception {
        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Request request = OkHttpUtil.getRequest("https://service.example/refined_driver/driver/waybill/queryResult?id=" + reportId);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be consumed only once, so this string is reused for both the
                // envelope parse and the typed parse.
                String respBodyString = response.body().string();

                BaseData baseResponse = GsonUtil.parseBaseData(respBodyString);
                if (baseResponse.isOk()) {
                    IReportInfoData iReportInfoData = GsonUtil.fromJson(respBodyString, IReportInfoData.class);
                    sender.sendData(iReportInfoData.getData());
                } else {
                    // The server's message becomes the exception message that the controller
                    // receives.
                    sender.sendError(new Exception(baseResponse.getMsg()));
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
