/*
 * Loads the history of returned-check items for one check and shows them through a list adapter.
 * The constructor builds the adapter over the shared items list and gives it to the view, so
 * anything later added to items appears after notifyDataSetChanged. loadHistory either requests
 * the items at once or first refreshes the token, and tokenListener then sends the same request
 * again. The success callback turns the response into ReturnItemBean objects and appends them,
 * while failures show a toast.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsHistoryAdapter;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;
import com.allevel.logistics.refinedOil.check.comm.APISP;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.CheckHistoryView;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.google.gson.reflect.TypeToken;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class CheckDetailsHistoryPresenter extends BasePresenter<CheckHistoryView> {

    /**
     * Shared with the adapter by reference; it is only appended to and never reassigned, so the
     * adapter stays bound to the same list.
     */
    private List<ReturnItemBean> items = new ArrayList<>();
    private CheckDetailsHistoryAdapter adapter;
    /**
     * Kept so tokenListener can reissue the request after a token refresh.
     */
    private long checkId;

    public CheckDetailsHistoryPresenter(CheckHistoryView view, Context context) {
        super(view, context);
        adapter = new CheckDetailsHistoryAdapter(context, items);
        view.setHistoryAdapter(adapter);
    }

    public void loadHistory(long checkId) {
        this.checkId = checkId;
        view.loadHistory();
        // When GetCurrentTime.isTime() is false, the token is refreshed first and tokenListener
        // sends the request with the stored checkId.
        if(GetCurrentTime.isTime())ApiDataFactory.checkHistoryItem(0,this.checkId, this);
        else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), this, tokenListener);
            }
    }

    private ITokenListener tokenListener=new ITokenListener() {
        @Override
        public void refreshRequest() {
            ApiDataFactory.checkHistoryItem(0,checkId, CheckDetailsHistoryPresenter.this);
        }
    };

    @Override
    public void onSuccess(int requestType, Object response) {
        super.onSuccess(requestType, response);
        // Serializing the untyped response back to JSON lets parseItems read it as a typed
        // List<ReturnItemBean>.
        parseItems(APISP.gson.toJson(response));
        view.clearHistory();
    }

    @Override
    public void onFail(int requestType, String response) {
        super.onFail(requestType, response);
        ToastHelper.makeText(context, R.string.inspect_check_details_null, Toast.LENGTH_SHORT).show();
        view.clearHistory();
    }

    private void parseItems(String json) {
        if (TextUtils.isEmpty(json)) return;
        // observeOn comes before flatMap, so both the Gson parsing and the subscriber run on the
        // Android main thread. A null or empty Gson result gives an empty list, which shows the
        // no-items toast instead of touching the adapter.
        Flowable
                .just(json)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<String,
                        Publisher<List<ReturnItemBean>>>) s -> {
                    List<ReturnItemBean> datas = new ArrayList<>();
                    List<ReturnItemBean> vos = APISP.gson.fromJson(s, new TypeToken<List<ReturnItemBean>>() {
                    }.getType());
                    if (vos != null && vos.size() > 0)
                        for (ReturnItemBean bean : vos) {
                            datas.add(bean);
                        }
                    return Flowable.just(datas);
                })
                .subscribe(beans -> {
                    if (beans.size() > 0) {
                        items.addAll(beans);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.makeText(context, "没有归检项目进行检查！", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> ToastHelper.makeText(context, R.string.inspect_check_details_null,
                        Toast.LENGTH_SHORT).show());
    }
}
