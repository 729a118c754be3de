/*
 * Logs a driver in by face in two chained requests. When the page starts, it uploads the saved
 * camera photo head_tmp.jpg to a face-search service. The user id and face token that come back
 * are then posted to the driver login endpoint. A successful login stores auto-login preferences
 * and the user info, then opens either the main screen or the mobile-binding screen. Every way of
 * leaving the page returns to LoginActivity.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Intent;
import android.view.View;

import com.baidu.aip.fl.Config;
import com.baidu.aip.fl.utils.ImageSaveUtil;
import com.allevel.logistics.App;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.base.AppConstants;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.FaceLogin;
import com.allevel.logistics.refinedOil.bean.IData.IFaceLogin;
import com.allevel.logistics.refinedOil.bean.IData.ILogin;
import com.allevel.logistics.refinedOil.bean.UserInfo;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.allevel.logistics.ui.login.LoginActivity;
import com.allevel.logistics.utils.PrefsUtils;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class FaceLoginActivity extends BaseActivity2 {

    /**
     * Failure panel found in initView. It stays hidden until either request reports a not-ok
     * result.
     */
    View errorView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_face_login);
        initTitleBar(true);
        // The title-bar back button, the system back key and tvLogin all start LoginActivity and
        // then finish this page. Leaving face login therefore always lands on the password login
        // screen.
        ViewHelper.setLeftClickListener(this, new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
        ViewHelper.setActivityTitle(this, "人脸登录");

        errorView = findViewById(R.id.ll_err);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The photo is found by the fixed name head_tmp.jpg, and the upload starts as soon as data
        // is initialised, with no tap from the user.
        String file = ImageSaveUtil.loadCameraBitmapPath(this, "head_tmp.jpg");
        uploadFace(new File(file));
    }

    /**
     * First step: the photo goes as the multipart "file" field, with the device uuid, system and
     * key headers. A not-ok result shows errorView. An ok result with data hands the FaceLogin to
     * loginByFace. An ok result without data just stops, with the spinner already hidden.
     */
    private void uploadFace(File pic) {
        loadingDialog.showLoading("登录中...");
        PostRequest postRequest = OkHttpUtil.post("https://face-ai.example/ai/searchFace")
                .tag(this).isMultipart(true).cacheMode(CacheMode.DEFAULT);
        postRequest.params("file", pic);
        postRequest.headers("uuid", OkHttpUtil.equipmentId);
        postRequest.headers("system", OkHttpUtil.equipment);
        postRequest.headers("key", Config.key);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The dialog is hidden before any branch, so each early return leaves no spinner
                // on screen.
                loadingDialog.hideLoading();
                BaseData data = GsonUtil.fromJson(body, BaseData.class);
                if (!data.isOk()) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // The same body is parsed twice: as BaseData for the status check, then as
                // IFaceLogin for the typed payload.
                IFaceLogin login = GsonUtil.fromJson(body, IFaceLogin.class);
                if (login == null || login.getData() == null){
                    return;
                }
                FaceLoginActivity.this.loginByFace(login.getData());
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                loadingDialog.hideLoading();
                // A network error only shows a toast; errorView stays hidden and the page stays
                // open.
                DialogUtil.showToast(context, "登录失败");
            }
        });
    }

    /**
     * Second step: posts the userId as "account" plus the faceToken as plain form fields, not
     * multipart, with the same three headers as the upload.
     */
    private void loginByFace(FaceLogin faceLogin) {
        loadingDialog.showLoading("登录中...");
        PostRequest postRequest = OkHttpUtil.post("https://driver-api.example/app/driver/loginByFaceToken")
                .tag(this).cacheMode(CacheMode.DEFAULT);
        postRequest.params("account", faceLogin.getUserId());
        postRequest.params("faceToken", faceLogin.getFaceToken());
        postRequest.headers("uuid", OkHttpUtil.equipmentId);
        postRequest.headers("system", OkHttpUtil.equipment);
        postRequest.headers("key", Config.key);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                loadingDialog.hideLoading();
                BaseData data = GsonUtil.fromJson(body, BaseData.class);
                if (!data.isOk()) {
                    DialogUtil.showToast(context, data.getMsg());
                    // a disabled account leaves the page instead of showing the error view
                    if (data.getMsg().indexOf("禁用") != -1){
                        finish();
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                ILogin login = GsonUtil.fromJson(body, ILogin.class);
                if (login == null || login.getData() == null){
                    return;
                }
                // The preferences are written before navigation: autoLogin true and businessType
                // 2.
                PrefsUtils.getInstance(getApplication()).put("autoLogin", true);
                PrefsUtils.getInstance(getApplication()).put("businessType", 2);
                UserInfo userInfo = login.getData();
                App.Companion.getInstance().setUserInfo(userInfo);
                // A null hasMobile is treated like false. In that case the user goes to
                // BindMobileActivity, this page is not finished, and the info is held only in App,
                // not saved with saveObject.
                if (userInfo.getHasMobile() != null && userInfo.getHasMobile()) {
                    startActivity(new Intent(context, MainActivity.class));
                    // The user info is written under USER_INFO_KEY only on this path, where a
                    // mobile number is bound.
                    CommonUtil.saveObject(context, userInfo, AppConstants.USER_INFO_KEY);
                    finish();
                } else {
                    startActivity(new Intent(context, BindMobileActivity.class));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                loadingDialog.hideLoading();
                DialogUtil.showToast(context, "登录失败");
            }
        });
    }
}
