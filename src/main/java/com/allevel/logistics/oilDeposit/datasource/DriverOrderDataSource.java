/*
 * Loads a driver's waybill list page by page for an IAsyncDataSource consumer, with optional
 * filters supplied through the two constructors and setPlanType. refresh and loadMore both go
 * through loadPage, which builds a parameter map from the non-blank filters, enqueues one OkHttp
 * call and returns its handle at once. The result arrives later on OkHttp's callback thread, where
 * page and maxPage are updated before the list is handed to the ResponseSender. hasMore reads
 * those two fields, so its answer reflects only responses that have already come back.
 */
package com.allevel.logistics.oilDeposit.datasource;

import android.util.Log;

import com.allevel.logistics.oilDeposit.bean.IData.IWaybillListData;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.okhttp.OKHttpRequestHandle;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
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

/**
 * 筛选运单
 */
public class DriverOrderDataSource implements IAsyncDataSource<List<WaybillListData>> {

    /**
     * Last page whose response passed the checks in onResponse; loadMore asks for page + 1, so a
     * failed or not-ok response leaves it unchanged and the same page is requested again.
     */
    private int page = 1;
    /**
     * Upper bound used by hasMore: set to 50 by refresh, then to the server's total page count, or
     * to the current page when a page comes back empty.
     */
    private int maxPage = 1;
    /**
     * Sent as pageSize on every request and never changed by this class.
     */
    private int pageSize = 10;

    /**
     * Defaults to ALL, which the seven-argument constructor keeps; the two-argument constructor
     * replaces it, and a blank value drops the driverStatus parameter.
     */
    String driverStatus = "ALL";
    String plateNumber;
    String  orderDateStart;
    String  orderDateEnd;
    String  urgentStatus;
    String  goodsName;
    String  loadLocalName;
    String  unLoadLocalName;
    String  planType;
    public DriverOrderDataSource(String planType,String driverStatus) {
        this.driverStatus=driverStatus;
        this.planType=planType;
    }

    /**
     * Filter constructor: driverStatus keeps its ALL default and planType stays null until
     * setPlanType is called.
     */
    public DriverOrderDataSource(String  plateNumber,String  orderDateStart,String  orderDateEnd,String  urgentStatus,String  goodsName,String  loadLocalName,String  unLoadLocalName) {
        this.plateNumber=plateNumber;
        this.orderDateStart=orderDateStart;
        this.orderDateEnd=orderDateEnd;
        this.urgentStatus=urgentStatus;
        this.goodsName=goodsName;
        this.loadLocalName=loadLocalName;
        this.unLoadLocalName=unLoadLocalName;
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Raising maxPage before the first response makes hasMore true while page 1 is loading, as
        // long as page is below 50; onResponse then replaces it with the real total.
        maxPage = 50;
        return loadPage(sender, 1);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<WaybillListData>> sender) throws Exception {
        // Requests the page after the last one that arrived; two loadMore calls made before the
        // first answers both ask for the same page number.
        return loadPage(sender, page + 1);
    }

    /**
     * 是否有更多数据
     *
     * @return
     */
    @Override
    public boolean hasMore() {
        // Example: with a total of 3 pages, loading stops once page 3 has arrived, because 3 < 3
        // is false.
        return page < maxPage;
    }

    /**
     * The page argument shadows the field; the field is set to it only inside onResponse, after
     * the body passes BaseData's isOk check.
     */
    private RequestHandle loadPage(final ResponseSender<List<WaybillListData>> sender, final int page) throws Exception {
        Log.i("---load---", "page:" + page + "  mMaxPage:" + maxPage);
        OkHttpClient okHttpClient = OkHttpUtil.getOkHttpClient();
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("page", page);

        if (!CommonUtil.isBlank(driverStatus)) {
            params.put("driverStatus", driverStatus);
        }


        //车牌号
        if (!CommonUtil.isBlank(plateNumber)) {
            params.put("plateNumber", plateNumber);
        }
        //订单开始时间
        if (!CommonUtil.isBlank(orderDateStart)) {
            params.put("orderDateStart", orderDateStart);
        }
        // 订单结束时间
        if (!CommonUtil.isBlank(orderDateEnd)) {
            params.put("orderDateEnd", orderDateEnd);
        }
        if (!CommonUtil.isBlank(urgentStatus)) {
            // Only the exact string 是 maps to true; any other non-blank value is sent as false, so
            // the server receives a boolean rather than the text.
            if("是".equals(urgentStatus)){
                params.put("urgentStatus", true);
            }else{
                params.put("urgentStatus", false);
            }

        }
        // 物品名称
        if (!CommonUtil.isBlank(goodsName)) {
            params.put("goodsName", goodsName);
        }
        // 装货地
        if (!CommonUtil.isBlank(loadLocalName)) {
            params.put("loadLocalName", loadLocalName);
        }
        // 卸货地
        if (!CommonUtil.isBlank(unLoadLocalName)) {
            params.put("unLoadLocalName", unLoadLocalName);
        }

     //planType/	String	运单类型


        if (!CommonUtil.isBlank(planType)) {
            params.put("planType", planType);
        }
        String url = "http://203.0.113.1:7001/api/app-driver/app/order/orderPageDriver";
        // enqueue runs the call asynchronously, so loadPage returns the handle before any callback
        // below fires.
        Call call = okHttpClient.newCall(OkHttpUtil.getRequest(url, params));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures go to the sender unchanged, and page and maxPage keep
                // their previous values.
                sender.sendError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is reported as an error with no message, before the body is
                // read.
                if (!response.isSuccessful()) {
                    sender.sendError(new Exception());
                    return;
                }
                // string() reads the whole body once; the same text is then parsed twice, first as
                // BaseData for the status and then as IWaybillListData for the payload.
                String strJson = response.body().string();
                // A body that BaseData marks as not ok is delivered as an empty list, not an
                // error, and page and maxPage stay unchanged.
                if (!GsonUtil.parseBaseData(strJson).isOk()) {
                    sender.sendData(new ArrayList<>());
                    return;
                }

                final IWaybillListData waybillListData = GsonUtil.fromJson(strJson, IWaybillListData.class);
                // Recording the page only here keeps page equal to the last page actually
                // delivered.
                DriverOrderDataSource.this.page = page;
                // A null at any level of the envelope, or an empty list, ends paging: maxPage
                // becomes the current page, so hasMore returns false. Example: loadMore asks for
                // page 4, it comes back empty, and page and maxPage both become 4.
                if (waybillListData == null || waybillListData.getData() == null || waybillListData.getData().getData() == null || waybillListData.getData().getData().size() <= 0) {
                    maxPage = DriverOrderDataSource.this.page;
                    List<WaybillListData> list = new ArrayList<>();
                    sender.sendData(list);
                } else {
                    // The total comes from the server; if page already equals or exceeds it,
                    // hasMore returns false after this delivery.
                    maxPage = waybillListData.getData().getTotalPage();
                    sender.sendData(waybillListData.getData().getData());
                }
            }
        });
        return new OKHttpRequestHandle(call);
    }

    /**
     * Takes effect on the next refresh or loadMore, because loadPage reads the field on every
     * call; pages already fetched are not reloaded here.
     */
    public void setPlanType(String planType) {
        this.planType=planType;
    }
}
