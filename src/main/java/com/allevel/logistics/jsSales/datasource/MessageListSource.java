/*
 * Pages through the driver's message notifications, ten per request. refresh starts at page 1 and
 * loadMore asks for pageNo + 1. The OkHttp callback in loadPage records the received page and the
 * reply's totalPage, which hasMore uses to tell whether another page exists. Only a 2xx reply with
 * an ok envelope changes that state; other outcomes deliver an empty list or an error.
 */
package com.allevel.logistics.jsSales.datasource;

import com.allevel.logistics.jsSales.bean.IData.IMessageList;
import com.allevel.logistics.jsSales.bean.MessageList;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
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
import okhttp3.Response;

public class MessageListSource implements IAsyncDataSource<List<MessageList>> {
    private int pageNo = 1;
    /**
     * The initial 100 makes hasMore true before the first reply, and refresh puts it back to 100.
     */
    private int totalPages = 100;
    private int pageSize = 10;

    @Override
    public RequestHandle refresh(ResponseSender<List<MessageList>> sender) throws Exception {
        totalPages = 100;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<MessageList>> sender) throws Exception {
        // Relies on pageNo holding the last delivered page. If the previous loadMore failed, this
        // requests the same page again.
        return loadPage(sender, pageNo + 1);
    }

    @Override
    public boolean hasMore() {

        // Example: if page 3 comes back with no rows, pageNo and totalPages both become 3, and
        // this returns false.
        return pageNo < totalPages;
    }

    private RequestHandle loadPage(final ResponseSender<List<MessageList>> sender, final int target) throws Exception {

        OkHttpClient client = OkHttpUtil.getOkHttpClient();
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", target);

        Call call = client.newCall(OkHttpUtil.getRequest("https://api.logistics.example/refined-js/app-driver/account/msgNotify", map));

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    if (JsonUtil.parseBase(result).isOk()) {
                        IMessageList ihomeNewList = JsonUtil.parse(result, IMessageList.class);
                        // Set before the rows are examined, so an empty page still counts as the
                        // last one reached.
                        pageNo = target;
                        if (ihomeNewList != null && ihomeNewList.getData() != null &&
                                ihomeNewList.getData().getRows() != null && ihomeNewList.getData().getRows().size() > 0) {
                            totalPages = ihomeNewList.getData().getTotalPage();
                            sender.sendData(ihomeNewList.getData().getRows());
                        } else {
                            totalPages = pageNo;
                            List<MessageList> data = new ArrayList<>();
                            sender.sendData(data);
                        }
                    } else {
                        // A not-ok envelope is shown as an empty page rather than an error, and
                        // the paging state is untouched.
                        sender.sendData(new ArrayList<MessageList>());
                    }
                } else {
                    sender.sendError(new Exception());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }
}
