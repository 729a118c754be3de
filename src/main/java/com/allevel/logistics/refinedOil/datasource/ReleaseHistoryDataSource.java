/*
 * Pages through messages published by the current user, building the request path from the user id
 * in UserManager, a fixed 1 and a zero-based page number. refresh sets a provisional ceiling and
 * requests page 0, loadMore requests page + 1, and hasMore compares the last page received with
 * maxPage. The reply has no total page count, so the end is inferred. A page with fewer than 10
 * rows, an empty page or a not-ok reply pins maxPage to that page.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.IData.IReleaseHistoryList;
import com.allevel.logistics.refinedOil.bean.ReleaseHistoryList;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ReleaseHistoryDataSource implements IAsyncDataSource<List<ReleaseHistoryList>> {

    /**
     * Last page received, zero-based; it changes only inside the response callback.
     */
    private int page = 0;
    private int maxPage = 1;
    private int pageSize = 100;
    private String role;//用户的角色 1=司机，2=承运商

    public ReleaseHistoryDataSource() {
        this.role = UserManager.getDriver() ? "1" : "2";
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<ReleaseHistoryList>> sender) throws Exception {
        // A ceiling of 100 that holds only until a short, empty or not-ok page lowers it to the
        // page just loaded.
        maxPage = 100;
        return loadPage(sender, 0);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ReleaseHistoryList>> sender) throws Exception {
        return loadPage(sender, page + 1);
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<ReleaseHistoryList>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);
        // Three path segments are filled in order: user id, the constant 1, then the page number.
        Request request = OkHttpUtil.getRequest(String.format("https://messages.example/examin/message/publish/list/page/%s/%s/%s", UserManager.getUserId(), 1, page));
        Call call = OkHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    IReleaseHistoryList iReleaseHistoryList = GsonUtil.fromJson(response.body().string(), IReleaseHistoryList.class);

                    // Recorded for any 2xx reply, before the list is inspected.
                    ReleaseHistoryDataSource.this.page = page;
                    if (iReleaseHistoryList != null && iReleaseHistoryList.isOk() && iReleaseHistoryList.getList() != null && iReleaseHistoryList.getList().size() > 0) {
                        // A short page ends paging: e.g. page 0 returning 4 rows sets maxPage to
                        // 0, so hasMore is false straight after refresh.
                        if (iReleaseHistoryList.getList().size() < 10) {
                            maxPage = ReleaseHistoryDataSource.this.page;
                        }
                        sender.sendData(iReleaseHistoryList.getList());
                    } else {
                        // An empty or not-ok reply sends an empty list and ends paging.
                        maxPage = ReleaseHistoryDataSource.this.page;
                        sender.sendData(new ArrayList<ReleaseHistoryList>());
                    }
                } else {
                    // A non-2xx status sends an error without a message and leaves page and
                    // maxPage untouched.
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
