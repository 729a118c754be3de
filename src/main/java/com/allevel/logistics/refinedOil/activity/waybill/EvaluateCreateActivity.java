/*
 * Collects a star rating for overall impression, work efficiency and service attitude, plus a
 * free-text remark, about the loading or unloading point of a waybill, and posts them as JSON to
 * the appraisal endpoint. The type extra picks both the title and the type field sent, with 0
 * giving LOAD and any other value giving UN_LOAD. Rating listeners copy each bar's value into its
 * score label. submit refuses to send while any bar is at zero, and a successful post sends a
 * BROADCAST_REFRESH_INFO broadcast and closes the screen.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class EvaluateCreateActivity extends BaseActivity2 {

    EditText contentEdit;
    TextView lengthView;
    int type;
    //星级打分
    ScaleRatingBar combinedRatingBar;
    ScaleRatingBar workRatingBar;
    ScaleRatingBar serviceRatingBar;
    //打分显示
    TextView combinedScoreView;
    TextView workScoreView;
    TextView serviceScoreView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_create);
        enableBack(true);
        ViewHelper.showLeftBack(this);
        // Read before the title is set, since the title depends on it; submit reads the same field
        // again.
        type = getIntent().getIntExtra("type", 0);
        ViewHelper.setActivityTitle(this, type == 0 ? "评价装货点" : "评价卸货点");
        contentEdit = findViewById(R.id.et_content);
        lengthView = findViewById(R.id.tv_length);

        combinedRatingBar = findViewById(R.id.simpleRatingBar0);
        workRatingBar = findViewById(R.id.simpleRatingBar1);
        serviceRatingBar = findViewById(R.id.simpleRatingBar2);
        combinedScoreView = findViewById(R.id.tv_score0);
        workScoreView = findViewById(R.id.tv_score1);
        serviceScoreView = findViewById(R.id.tv_score2);
    }

    @Override
    protected void initListener() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = contentEdit.getText().toString();
                // Shows the current length against 500, for example 12 characters gives 12/500;
                // the counter only displays the number.
                lengthView.setText(content.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /** 星级测评界面 */
        combinedRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                // After any change this bar is held to at least one star.
                combinedRatingBar.setMinimumStars(1);
                // The label shows the rating through CommonUtil.formatInteger, followed by the 分
                // suffix.
                ViewHelper.setTextSafe(combinedScoreView,CommonUtil.formatInteger(rating) + "分");
            }
        });
        // Same handling as the overall bar, for the work-efficiency rating.
        workRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                workRatingBar.setMinimumStars(1);
                ViewHelper.setTextSafe(workScoreView, CommonUtil.formatInteger(rating) + "分");
            }
        });
        // Same handling again, for the service-attitude rating.
        serviceRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                serviceRatingBar.setMinimumStars(1);
                ViewHelper.setTextSafe(serviceScoreView,CommonUtil.formatInteger(rating) + "分");
            }
        });
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }

    private void submit() {

        float combinedScore = combinedRatingBar.getRating();
        float workScore = workRatingBar.getRating();
        float serviceScore = serviceRatingBar.getRating();

        // A zero rating means the bar was never set; the checks run in order, so only the first
        // unrated aspect is reported and nothing is sent.
        if(combinedScore == 0.0){
            DialogUtil.showToast(context,"综合印象请打分");
            return;
        }else  if(workScore == 0.0 ){
            DialogUtil.showToast(context,"装货效率请打分");
            return;
        }else  if(serviceScore == 0.0 ){
            DialogUtil.showToast(context,"服务态度请打分");
            return;
        }

        String content = contentEdit.getText().toString();

        // The progress HUD is dismissed in both the success and the error callback.
        progressHud.showWithStatus("加载中...");
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("combinedScore",combinedScore);
        // The work and service ratings are sent under the keys score11 and score12.
        paramsMap.put("score11",workScore);
        paramsMap.put("score12",serviceScore);
        paramsMap.put("remark",content);
        if(type == 0){
            paramsMap.put("type","LOAD");
        }else{
            paramsMap.put("type","UN_LOAD");
        }
        // waybillNo comes from the launch intent at submit time, and a missing extra goes in as
        // null.
        paramsMap.put("waybillNo",getIntent().getStringExtra("waybillNo"));
        // The map becomes a JSONObject and is sent as the request body through upJson.
        JSONObject object = CommonUtil.mapToJson(paramsMap);
        OkHttpUtil.post("https://api.example/refined_driver/appraisal/appraisalGas")//
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .upJson(object)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {//
                        progressHud.dismiss();
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(context, baseData.getMsg());

                        } else {
                            DialogUtil.showToast(context, "评价成功！");
                            Intent intent = new Intent();
                            // Sent only after a successful post, just before the screen closes.
                            intent.setAction("BROADCAST_REFRESH_INFO");
                            sendBroadcast(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressHud.dismiss();
                        // Shows a fixed failure text, not the exception's message.
                        DialogUtil.showToast(context, "评价失败！");
                    }
                });
    }

}
