/*
 * Pages through the current user's published-message history for the list-loading framework,
 * keeping currentPage and maxPage between calls to drive hasMore. refresh resets maxPage to 100
 * and loads page 0, loadMore asks for the page after the last one that answered, and each response
 * callback updates the two counters before sending data. The counters change on the OkHttp
 * callback thread, so hasMore gives a true answer only after the previous page's callback has run.
 * End of data is inferred from page length because the response carries no page count.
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
import okhttp3.Response;

public class ReleaseHistorySource implements IAsyncDataSource<List<ReleaseHistoryList>> {

    private int currentPage = 0;
    private int maxPage = 1;
    private int pageSize = 100;
    private String userRole = UserManager.getDriver() ? "1" : "2";

    @Override
    public RequestHandle refresh(final ResponseSender<List<ReleaseHistoryList>> sender) throws Exception {
        // Resets the ceiling so a list that ended earlier can page again, for example after
        // maxPage had dropped to 2.
        maxPage = 100;
        return loadPage(sender, 0);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<ReleaseHistoryList>> sender) throws Exception {
        return loadPage(sender, currentPage + 1);
    }

    @Override
    public boolean hasMore() {
        // Example: after page 0 returns ten items, currentPage is 0 and maxPage is still 100, so
        // more is offered; if page 0 returns seven items, maxPage becomes 0 and paging stops.
        return currentPage < maxPage;
    }

    /**
     * page is final because the callback reads it after loadPage has already returned.
     */
    private RequestHandle loadPage(final ResponseSender<List<ReleaseHistoryList>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);

        // The path holds the user id, a constant 4 and the zero-based page number; no page size is
        // sent, and the short-page check below relies on the server's page holding 10 items.
        Call call = OkHttpUtil.getOkHttpClient().newCall(OkHttpUtil.getRequest(String.format("http://exam.logistics.example/examin/message/publish/list/page/%s/%s/%s",
                UserManager.getUserId(), 4, page)));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    sender.sendError(new Exception());
                    return;
                }
                String result = response.body().string();
                IReleaseHistoryList data = GsonUtil.fromJson(result, IReleaseHistoryList.class);
                // The page counts as loaded once any 2xx body arrives, even if it then fails to
                // parse or is empty.
                currentPage = page;
                if (data != null && data.isOk() && data.getList() != null && data.getList().size() > 0) {
                    // a short page means this was the last one
                    if (data.getList().size() < 10) {
                        maxPage = currentPage;
                    }
                    sender.sendData(data.getList());
                } else {
                    // A null, not-ok or empty reply also ends paging, so loadMore cannot keep
                    // asking past the last page.
                    maxPage = currentPage;
                    sender.sendData(new ArrayList<ReleaseHistoryList>());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }


}
