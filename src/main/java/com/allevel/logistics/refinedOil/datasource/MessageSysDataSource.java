/*
 * Pages through system messages by posting a page number and page size and passing each page's
 * rows to a ResponseSender. Paging state lives in page and maxPage: refresh resets the ceiling and
 * asks for page 1, loadMore asks for page + 1, and hasMore compares the two. Only an ok reply
 * moves page forward, so after a failed load, loadMore asks for the same page number again. The
 * server's total page count replaces maxPage, or an empty page pins maxPage to the current page to
 * stop paging.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IMessageSysData;
import com.allevel.logistics.refinedOil.bean.MessageSysData;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MessageSysDataSource implements IAsyncDataSource<List<MessageSysData>> {

    /**
     * Holds the last page received, not the one requested; it is updated only in the response
     * callback.
     */
    private int page = 1; //当前页（从1开始）
    private int maxPage = 1; //总页数
    private int pageSize = 10;//每页条数

    @Override
    public RequestHandle refresh(final ResponseSender<List<MessageSysData>> sender) throws Exception {
        // Provisional ceiling so hasMore answers true after refresh until a reply supplies the
        // real total page count.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(final ResponseSender<List<MessageSysData>> sender) throws Exception {
        return loadPage(sender, page + 1);
    }

    @Override
    public boolean hasMore() {
        return page < maxPage;
    }

    /**
     * The parameter page shadows the field; the field is written only through
     * MessageSysDataSource.this once the reply is ok.
     */
    private RequestHandle loadPage(final ResponseSender<List<MessageSysData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("size", pageSize);
        requestBody.put("page", page);

        Request request = OkHttpUtil.getRequest("https://service.example/refined_driver/systemInformation/list", requestBody);
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String respBodyString = response.body().string();

                    BaseData baseResponse = GsonUtil.parseBaseData(respBodyString);
                    if (baseResponse.isOk()) {
                        IMessageSysData iMessageSysData = GsonUtil.fromJson(respBodyString, IMessageSysData.class);
                        // Recording the page before the rows check means an empty page still
                        // counts as loaded: e.g. if page 3 returns nothing, page and maxPage both
                        // become 3 and hasMore turns false.
                        MessageSysDataSource.this.page = page;
                        if (iMessageSysData != null && iMessageSysData.getData() != null && iMessageSysData.getData().getRows() != null && iMessageSysData.getData().getRows().size() > 0) {
                            maxPage = iMessageSysData.getData().getTotalPage();
                            sender.sendData(iMessageSysData.getData().getRows());
                        } else {
                            maxPage = MessageSysDataSource.this.page;
                            List<MessageSysData> list = new ArrayList<MessageSysData>();
                            sender.sendData(list);
                        }
                    } else {
                        // A not-ok status sends an empty list without touching page or maxPage, so
                        // hasMore keeps its previous answer.
                        sender.sendData(new ArrayList<MessageSysData>());
                    }
                } else {
                    // A non-2xx HTTP status is reported as an error with no message.
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
