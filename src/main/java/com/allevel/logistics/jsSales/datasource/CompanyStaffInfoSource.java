/*
 * Fetches the current driver's detail record as a single CompanyStaffInfo, with no paging. refresh
 * and loadMore both go through loadDetail, which builds the request from an empty parameter map.
 * The reply is parsed first as a BaseData envelope and, when it is ok, as ICompanyStaffInfo. Its
 * data or an error then goes to the sender on OkHttp's callback thread.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.CompanyStaffInfo;
import com.allevel.logistics.jsSales.bean.IData.ICompanyStaffInfo;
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

public class CompanyStaffInfoSource implements IAsyncDataSource<CompanyStaffInfo> {


    @Override
    public RequestHandle refresh(ResponseSender<CompanyStaffInfo> sender) throws Exception {
        return loadDetail(sender);

    }

    @Override
    public RequestHandle loadMore(ResponseSender<CompanyStaffInfo> sender) throws Exception {
        return loadDetail(sender);
    }

    @Override
    public boolean hasMore() {
        // There is one record only, so hasMore is false and loadMore just repeats the same
        // request.
        return false;
    }

    private RequestHandle loadDetail(final ResponseSender<CompanyStaffInfo> sender) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // No parameters are added, so refresh and loadMore send identical requests. enqueue makes
        // the call asynchronous.
        Call call = OkHttpUtil.getOkHttpClient().newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/center/driverDetail", map));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read without first checking response.isSuccessful(). Only the envelope's ok
                // flag decides success.
                String result = response.body().string();
                BaseData baseData = JsonUtil.parseBase(result);
                if (baseData.isOk()) {
                    ICompanyStaffInfo companyStaffInfo = JsonUtil.parse(result, ICompanyStaffInfo.class);
                    sender.sendData(companyStaffInfo.getData());
                } else {
                    // A not-ok envelope becomes an Exception whose message is baseData.getMsg().
                    sender.sendError(new Exception(baseData.getMsg()));
                }
            }
        });
        // Returned at once, before the enqueued call completes.
        return new OKHttpRequestHandle(call);
    }
}
