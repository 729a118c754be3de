/*
 * Collects free-text feedback and posts it as JSON to the createFeedback endpoint. initView finds
 * the text field and the counter. initListener routes the submit button to this activity's onClick
 * and adds a TextWatcher that keeps an "n/500" counter current. onClick hides the keyboard, then
 * calls submitFeedback, which rejects empty text, shows the shared loading dialog and sends the
 * request. Both callbacks dismiss the dialog, and only a successful result closes the screen.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity2 {

    EditText contentEdit;
    /**
     * Shows the current character count of contentEdit in the form "count/500".
     */
    TextView lengthText;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_feedback);
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"提交反馈");

        contentEdit = findViewById(R.id.et_content);
        lengthText = findViewById(R.id.tv_length);
    }

    @Override
    protected void initListener() {
        ViewHelper.bindHideKeyboardById(this,R.id.activity_main);

        // The activity itself is the listener, so clicks reach onClick, which dispatches by view
        // id.
        findViewById(R.id.tv_submit).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole text rather than the changed part; for example, after
                // typing "hello" the counter reads "5/500".
                String ct=contentEdit.getText().toString();
                lengthText.setText(ct.length()+"/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the id check.
        ViewHelper.hideKeyboard(this);

        if(v.getId()==R.id.tv_submit){
            submitFeedback();
        }
    }


    private void submitFeedback(){
        String content=contentEdit.getText().toString();
        // Only an exactly empty string is rejected; whitespace-only text such as "  " passes and
        // is sent.
        if("".equals(content)){
            ToastUtil.showToast(context,"提交反馈内容不能为空");
            return;
        }

        // Shown before the request is built; each callback below dismisses it.
        loadingHelper.show("加载中...");

        // The map becomes the JSON body {"content": ...} through AppStateUtil.toJsonObject.
        Map<String,Object> map = new HashMap();
        map.put("content", content);
        JSONObject json = AppStateUtil.toJsonObject(map);

        String url= "https://api.example/refined-js/app-driver/center/createFeedback";
        // The request is tagged with this activity and carries the JSON as its body; the
        // StringCallback handles the reply.
        OkHttpUtil.post(url)
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        loadingHelper.dismiss();
                        // The body is parsed as BaseData. isOk() decides between showing the
                        // server's message and confirming success.
                        BaseData result= JsonUtil.fromJson(body,BaseData.class);
                        if(!result.isOk()){
                            ToastUtil.showToast(context,result.getMsg());
                            return;
                        }

                        ToastUtil.showToast(context,"提交成功！");
                        // The screen closes only after a successful result, so after a failed
                        // result the typed text stays for another try.
                        finish();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super.onError runs first, then the dialog is dismissed and a generic
                        // failure toast appears; the field keeps its content.
                        super.onError(call, response, e);
                        loadingHelper.dismiss();
                        ToastUtil.showToast(context,"提交失败！");
                    }
                });
    }

}
