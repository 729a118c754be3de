/*
 * Pages through waybills for a shizhefei MVC list, using one-based pages of 10 over OkHttp. The
 * list is filtered either by one order status or by a set of search fields. refresh starts at page
 * 1 and loadMore requests curPage + 1. The response callback records the page and takes maxPage
 * from the server's totalPage, and hasMore compares the two. Blank filters are left out of the
 * request parameters, so only the fields that hold text are sent.
 */
package com.allevel.logistics.refinedOil.datasource;

import android.util.Log;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IWaybillListData;
import com.allevel.logistics.refinedOil.bean.WaybillListData;
import com.allevel.logistics.refinedOil.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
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
import okhttp3.Response;

public class WaybillListSource2 implements IAsyncDataSource<List<WaybillListData>>{


    /**
     * One-based, unlike the zero-based self-check sources; it is set only when a response passes
     * both the HTTP and BaseData checks.
     */
    private int curPage = 1;
    /**
     * Raised to 50 by refresh and used as the bound until the first page reports totalPage.
     */
    private int maxPage = 1;
    private int pageSize = 10;
    String orderStatus;
    String carNo;
    String orderTimeStart;
    String orderTimeEnd;
    String orderStatusSearch;
    String goodsName;
    String loadLocalName;
    String unLoadLocalName;

    /**
     * Status-only constructor; every search field stays null and is therefore not sent.
     */
    public WaybillListSource2(String orderStatus){
        this.orderStatus = orderStatus;
    }

    /**
     * Search constructor; orderStatus stays null, so the search fields alone filter the list.
     */
    public WaybillListSource2(String carNo, String orderTimeStart, String orderTimeEnd, String orderStatusSearch, String goodsName, String loadLocalName, String unLoadLocalName) {
        this.carNo = carNo;
        this.orderTimeStart = orderTimeStart;
        this.orderTimeEnd = orderTimeEnd;
        this.orderStatusSearch = orderStatusSearch;
        this.goodsName = goodsName;
        this.loadLocalName = loadLocalName;
        this.unLoadLocalName = unLoadLocalName;
    }

    @Override
    public RequestHandle refresh(ResponseSender<List<WaybillListData>> sender) throws Exception {
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillListData>> sender) throws Exception {
        return loadPage(sender, curPage+1);
    }

    @Override
    public boolean hasMore() {
        return curPage < maxPage;
    }

    private RequestHandle loadPage(final ResponseSender<List<WaybillListData>> sender, final int page) throws Exception {
        Log.i("---load---"+toString(), "page:"+page+"  mMaxPage:"+maxPage);
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();

        Map<String,Object> params = new HashMap<>();
        params.put("size",pageSize);
        params.put("page",page);
        // Each optional field is added only when CommonUtil.isBlank says it is not blank, so the
        // server sees only the filters in use.
        if (!CommonUtil.isBlank(orderStatus)){
            params.put("orderStatus",orderStatus);
        }
        if (!CommonUtil.isBlank(carNo)){
            params.put("carNo",carNo);
        }
        if (!CommonUtil.isBlank(orderTimeStart)){
            params.put("orderTimeStart",orderTimeStart);
        }
        if (!CommonUtil.isBlank(orderTimeEnd)){
            params.put("orderTimeEnd",orderTimeEnd);
        }
        if (!CommonUtil.isBlank(orderStatusSearch)){
            params.put("orderStatusSearch",orderStatusSearch);
        }
        if (!CommonUtil.isBlank(goodsName)){
            params.put("goodsName",goodsName);
        }
        if (!CommonUtil.isBlank(loadLocalName)){
            params.put("loadLocalName",loadLocalName);
        }
        if (!CommonUtil.isBlank(unLoadLocalName)){
            params.put("unLoadLocalName",unLoadLocalName);
        }
        String url = "https://api.logistics.example/refined_driver/driver/waybill/page";
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url, params));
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

                String body = response.body().string();
                BaseData baseData = GsonUtil.parseBaseData(body);
                // A not-ok body is treated as no rows: the sender gets an empty list, and curPage
                // and maxPage are left as they were, so hasMore keeps its earlier answer.
                if(!baseData.isOk()){
                    sender.sendData(new ArrayList<WaybillListData>());
                    return;
                }

                IWaybillListData data = GsonUtil.fromJson(body, IWaybillListData.class);
                curPage = page;
                if(data != null && data.getData()!=null && data.getData().getRows() != null && data.getData().getRows().size() > 0){
                    // The server's totalPage sets the bound: with totalPage 3, loading page 3
                    // makes curPage 3 and hasMore false, while page 2 leaves it true.
                    maxPage = data.getData().getTotalPage() ;
                    sender.sendData(data.getData().getRows());
                }else{
                    // An empty or missing rows list ends paging at this page, even if an earlier
                    // response reported a larger totalPage.
                    maxPage = curPage;
                    List<WaybillListData> list =new ArrayList<>();
                    sender.sendData(list);
                }
            }
        });

        return new OKHttpRequestHandle(call);
    }

}
