/*
 * Feeds a paged list of self-check history records to a shizhefei MVC list controller, fetching
 * zero-based pages over OkHttp. refresh restarts at page 0 and loadMore asks for the page after
 * the last one that came back. The async response callback updates curPage and maxPage, and
 * hasMore compares them to tell when to stop. The request path combines the current user id, a
 * user type picked once at construction, the list type and the page number.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.IData.ISelfCheckListData;
import com.allevel.logistics.refinedOil.bean.SelfCheckListData;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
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
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class SelfCheckHistorySource implements IAsyncDataSource<List<SelfCheckListData>> {

    /**
     * Index of the last page whose response was handled; it changes only inside the response
     * callback, so a failed request leaves it where it was.
     */
    private int curPage = 0;
    /**
     * Set to 100 by refresh and lowered to curPage once a short or empty page arrives, which makes
     * hasMore false.
     */
    private int maxPage = 1;
    private int pageSize = 10;
    private String userType;
    private int listType;

    public SelfCheckHistorySource() {
        // Chosen once here, so a later change in what UserManager.getDriver returns is not seen by
        // this instance.
        userType = UserManager.getDriver()?"1":"2";
        this.listType = 1;
    }

    @Override
    public RequestHandle refresh(ResponseSender<List<SelfCheckListData>> sender) throws Exception {
        maxPage = 100;
        return loadPage(sender, 0);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<SelfCheckListData>> sender) throws Exception {
        return loadPage(sender, curPage+1);
    }

    @Override
    public boolean hasMore() {
        return curPage < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<SelfCheckListData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:"+page+"  mMaxPage:"+maxPage);
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();


        String url = "fuse/check/history/list/"+ UserManager.getUserId()+"/"+userType+"/"+listType+"/"+page;
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(HttpHelper.baseUrl+url));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()){
                    sender.sendError(new Exception());
                    return;
                }
                ISelfCheckListData data = GsonUtil.fromJson(response.body().string(), ISelfCheckListData.class);
                curPage = page;
                if(data != null && data.isOk() && data.getList() != null && data.getList().size() > 0){
                    // A page shorter than pageSize is the last one: with 10 per page, 7 rows on
                    // page 2 set maxPage to 2, and since curPage is also 2, hasMore turns false.
                    if(data.getList().size() < pageSize){
                        maxPage = curPage;
                    }
                    sender.sendData(data.getList());
                }else{
                    // An empty list, a null parse or a result that is not ok all end paging at
                    // this page and still deliver an empty list rather than an error.
                    maxPage = curPage;
                    List<SelfCheckListData> list =new ArrayList<>();
                    sender.sendData(list);
                }
            }
        });

        return new OKHttpRequestHandle(call);

    }

    /**
     * The value is unboxed into the int field, so it must not be null, and it takes effect from
     * the next request built.
     */
    public void setListType(Integer listType) {
        this.listType = listType;
    }
}
