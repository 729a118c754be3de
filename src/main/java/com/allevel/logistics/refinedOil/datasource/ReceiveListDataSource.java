/*
 * Pages through the messages received by the current user, whose id from UserManager goes into the
 * request path with a zero-based page number. refresh resets the ceiling and loads page 0,
 * loadMore loads page + 1, and hasMore compares page with maxPage. The reply carries no total page
 * count, so the end is inferred from the list size. A page with fewer than 10 rows, or none, pins
 * maxPage to the page just loaded.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.IData.IReceiveList;
import com.allevel.logistics.refinedOil.bean.ReceiveList;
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

public class ReceiveListDataSource implements IAsyncDataSource<List<ReceiveList>> {

    /**
     * Zero-based, matching the 0 that refresh passes; holds the last page received.
     */
    private int page = 0;
    private int maxPage = 1;
    private int pageSize = 100;
    /**
     * Set from UserManager.getDriver() at construction.
     */
    private String role;//用户的角色 1=司机，2=承运商

    public ReceiveListDataSource() {
        this.role = UserManager.getDriver() ? "1" : "2";
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<ReceiveList>> sender) throws Exception {
        // Temporary ceiling of 100 pages that keeps hasMore true until a short or empty page
        // lowers it.
        maxPage = 100;
        return loadPage(sender, 0);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<ReceiveList>> sender) throws Exception {
        return loadPage(sender, page + 1);
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<ReceiveList>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);

        // The user id and the page number fill the two path placeholders in that order.
        Request request = OkHttpUtil.getRequest(String.format("https://messages.example/examin/message/list/page/%s/%s", UserManager.getUserId(), page));
        Call call = OkHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    IReceiveList iReceiveList = GsonUtil.fromJson(response.body().string(), IReceiveList.class);

                    // The page is recorded for every 2xx reply, even an empty one, so a later
                    // loadMore asks for the page after it.
                    ReceiveListDataSource.this.page = page;
                    if (iReceiveList != null && iReceiveList.isOk() && iReceiveList.getList() != null && iReceiveList.getList().size() > 0) {
                        // Fewer than 10 rows is taken as the last page: e.g. page 2 with 7 rows
                        // sets maxPage to 2, so hasMore returns false after it.
                        if (iReceiveList.getList().size() < 10) {
                            maxPage = ReceiveListDataSource.this.page;
                        }
                        sender.sendData(iReceiveList.getList());
                    } else {
                        // An empty or not-ok reply still sends data, an empty list, and ends
                        // paging.
                        maxPage = ReceiveListDataSource.this.page;
                        sender.sendData(new ArrayList<ReceiveList>());
                    }
                } else {
                    // A non-2xx status leaves page unchanged and sends an exception with no
                    // message.
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
