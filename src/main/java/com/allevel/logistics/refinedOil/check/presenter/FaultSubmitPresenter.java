/*
 * Sends a fault description for a check and reports the outcome to the view. submitFault shows
 * loading and either calls the API at once or first refreshes the token, after which tokenListener
 * resends the request using the stored fields. Both callbacks hide loading and show a toast.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.content.Context;
import android.widget.Toast;

import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.CheckActionView;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;

public class FaultSubmitPresenter extends BasePresenter<CheckActionView> {

    /**
     * checkId and faultDesc are kept for the replay in tokenListener.
     */
    private long checkId;
    private String faultDesc;

    public FaultSubmitPresenter(CheckActionView view, Context context) {
        super(view, context);
    }

    public void submitFault(long checkId, String fault) {
        this.checkId = checkId;
        this.faultDesc = fault;
        view.showLoading();
        if(GetCurrentTime.isTime())ApiDataFactory.submitFault(0,checkId,fault,this);
        else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), this, tokenListener);
        }
    }

    private ITokenListener tokenListener=new ITokenListener() {
        @Override
        public void refreshRequest() {
            ApiDataFactory.submitFault(0,checkId,faultDesc, FaultSubmitPresenter.this);
        }
    };

    @Override
    public void onSuccess(int requestType, Object response) {
        super.onSuccess(requestType, response);
        ToastHelper.makeText(context, "维修内容提交成功！", Toast.LENGTH_SHORT).show();
        view.hideLoading();
        // Only a successful submission refreshes the list; a failure leaves it unchanged.
        view.refreshList();
    }

    @Override
    public void onFail(int requestType, String response) {
        super.onFail(requestType, response);
        ToastHelper.makeText(context, "维修内容提交失败！", Toast.LENGTH_SHORT).show();
        view.hideLoading();
    }
}
