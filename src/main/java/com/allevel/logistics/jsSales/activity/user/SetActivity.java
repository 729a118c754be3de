/*
 * Settings screen for password change, cache clearing, update checking and logout. initView finds
 * the views and initListener routes four rows to onClick. initData shows the installed version
 * name and the cache size in megabytes, then runs a silent version check. checkVersion compares
 * the server's app version with the installed version code and toggles a red dot and a "new
 * version" label; only a manual check (status 1) starts the update flow or reports that the app is
 * current. Logout here only sends a broadcast with action BROADCAST_REFRESH_LOGIN_OUT.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.AppConfig;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IVersionData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.FileUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.allevel.logistics.jsSales.util.update.UpdateChecker;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class SetActivity extends BaseActivity2 {

    TextView fileSizeText;
    TextView versionText;
    /**
     * Made visible when the server reports a version different from the installed one, and hidden
     * otherwise.
     */
    View redDot;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_set);
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"设置");

        redDot=findViewById(R.id.v_red);
        fileSizeText = findViewById(R.id.tv_file);
        versionText = findViewById(R.id.tv_version);
    }

    @Override
    protected void initListener() {
        ViewHelper.bindHideKeyboardById(this,R.id.activity_main);

        findViewById(R.id.ll_pwd).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        findViewById(R.id.ll_upload).setOnClickListener(this);
        findViewById(R.id.tv_out).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((TextView)findViewById(R.id.tv_version)).setText("v"+AppStateUtil.getVersionName(this));

        // The size is turned into a string and parsed back so it can be divided as a double.
        String cs=FileUtil.getSize(new File(AppConfig.cachePath))+"";
        // Dividing twice by 1024 treats the size as bytes and yields megabytes; for example,
        // 3145728 gives 3.0, which formatDecimal and the "M" suffix turn into the label.
        double cache=Double.parseDouble(cs)/1024/1024;
        String fs=AppStateUtil.formatDecimal(cache)+"M";
        ViewHelper.setTextOrEmpty(fileSizeText,fs);
        // status 0 keeps the check silent: it only updates the red dot and label, with no update
        // prompt and no "latest version" toast, though a server message or a request error still
        // shows a toast.
        checkVersion(0);
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        int id=v.getId();
        if(id==R.id.ll_pwd){
            startActivity(new Intent(context, UpdatePwdActivity.class));
        }else if(id==R.id.ll_clear){
            // After clearing, the label is set to "0M" directly rather than measuring the folder
            // again.
            FileUtil.clear(AppConfig.cachePath,true);
            ToastUtil.showToast(context,"清除缓存成功！");
            ViewHelper.setTextOrEmpty(fileSizeText,"0M");
        }else if(id==R.id.ll_upload){
            // status 1 marks a check the user asked for, so the outcome is always reported, either
            // by starting the update flow or by a toast.
            checkVersion(1);
        }else if(id==R.id.tv_out){
            confirmLogout();
        }
    }
    /****退出登录****/
    private void confirmLogout(){
        // logout runs only when the user confirms in the dialog.
        ToastUtil.showConfirmDialog(context, "提示", "是否退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
    }
    private void logout(){
        // The broadcast carries no extras; only its action string identifies the request.
        Intent intent = new Intent();
        intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
        sendBroadcast(intent);
    }

    // status为1时由用户手动检查更新
    private void checkVersion(final int status){
        // initParams is applied to a URL that already carries appType and appChannel as query
        // parameters.
        String url= OkHttpUtil.initParams("https://api.example/refined-js/base/app/getCfg?appType=ANDROID&appChannel=DRIVER");
        OkHttpUtil.post(url)
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        BaseData result= JsonUtil.fromJson(body,BaseData.class);
                        // A null parse result is dropped without any message, even on a manual
                        // check.
                        if(result==null){
                            return;
                        }
                        if(!result.isOk()){
                            ToastUtil.showToast(context,result.getMsg());
                            return;
                        }
                        // The same body is parsed a second time as IVersionData to reach its data
                        // payload.
                        IVersionData vd= JsonUtil.fromJson(body,IVersionData.class);
                        if(vd==null||vd.getData()==null){
                            return;
                        }
                        // The installed version code is compared with the server's appVersion as
                        // strings, so any difference counts as a new version, not only a higher
                        // one; for example, "11" against "10" and "10" against "11" both light the
                        // red dot.
                        String appVersion = UpdateChecker.getVersionCode(context);
                        // A null server version falls through to the else branch and counts as up
                        // to date.
                        if(vd.getData().getAppVersion()!=null && !appVersion.equals(vd.getData().getAppVersion())){
                            redDot.setVisibility(View.VISIBLE);
                            versionText.setText("发现新版本");
                            if(status==1){
                                UpdateChecker.checkUpdate(SetActivity.this, null);
                            }
                        }else{
                            redDot.setVisibility(View.GONE);
                            if(status==1){
                                ToastUtil.showToast(context,"已经更新到最新版本");
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // This toast appears for both silent and manual checks.
                        ToastUtil.showToast(context,"获取版本信息失败!");
                    }
                });
    }

}
