/*
 * Shows one submitted refueling report read from the "bean" intent extra: creation date, refueling
 * date, car number, fuel amount and up to three receipt thumbnails. A report with status 1 gets an
 * edit link that opens OilReportActivity with the same report. A receiver registered in
 * initListener and unregistered in onDestroy closes this screen when the refresh broadcast
 * arrives.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.waybill.ViewPagerActivity;
import com.allevel.logistics.refinedOil.base.BaseActivity;
import com.allevel.logistics.refinedOil.bean.OilReport;
import com.allevel.logistics.refinedOil.bean.UpImg;
import com.allevel.logistics.refinedOil.util.DisplayUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class OilReportInfoActivity extends BaseActivity {
    View scrollView;
    List<UpImg> images = new ArrayList<>();
    /**
     * Null until initListener registers it, and reset to null after unregistering, so a repeated
     * onDestroy skips the unregister call.
     */
    RefreshReceiver receiver;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_oil_report_info);
        setImmersive(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(OilReportInfoActivity.this, "上报详情");
        scrollView = findViewById(R.id.sv_scrollView);
    }

    @Override
    protected void initListener() {
        //这里注册接收器
        if (receiver == null) {
            receiver = new OilReportInfoActivity.RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            // Priority 1000 ranks this receiver early among receivers of ordered broadcasts with
            // the same action.
            filter.setPriority(1000);
            filter.addAction("BROADCAST_REFRESH_OIL_REPORT");
            registerReceiver(receiver, filter);
        }
    }


    @Override
    protected void initData() {
        // Expects a non-null report with a non-null status; both are read below without checks.
        OilReport report = (OilReport) getIntent().getSerializableExtra("bean");
        ViewHelper.setTextById(scrollView, R.id.tv_date_up, report.getGmtCreate());
        ViewHelper.setTextById(scrollView, R.id.tv_date, report.getRefuelingDate());
        ViewHelper.setTextById(scrollView, R.id.tv_car, report.getCarNum());
        ViewHelper.setTextById(scrollView, R.id.tv_value, report.getFuelCharge());

        if(report.getStatus().intValue()==1){
            //显示修改按钮
            ViewHelper.setRightText(OilReportInfoActivity.this, "修改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OilReportActivity.class);
                    intent.putExtra("bean", report);
                    startActivity(intent);
                }
            });
        }
        if (report.getImages() != null && report.getImages().size() > 0) {
            ViewGroup layout = scrollView.findViewById(R.id.ll_img_center);
            // Tile size is the screen width minus 23 dp of margin on each side, split in three,
            // e.g. a 1080 px screen where 46 dp is 138 px gives (1080 - 138) / 3 = 314 px, used as
            // the row height.
            int w = DisplayUtil.getScreenWidth(mContext) -
                    DisplayUtil.dpToPx(mContext, 23f * 2);
            w/=3;
            layout.getLayoutParams().height = w;
            // At most the first three URLs are shown, one per child ImageView of the container;
            // any further URLs are ignored.
            int showSize = report.getImages().size() < 3 ? report.getImages().size() : 3;
            // Filled during the loop but shared by every click listener, so by the time a tile is
            // tapped it holds all the shown URLs, trimmed.
            ArrayList<String> imageList=new ArrayList<>();
            for (int i = 0; i < showSize; i++) {
                ImageView imageView = (ImageView) layout.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.displayImage3(report.getImages().get(i), imageView);
                imageList.add(report.getImages().get(i).trim());
                // A final copy of the loop index is needed for the listener, which opens the
                // viewer at the tapped image's position.
                int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, ViewPagerActivity.class);
                        intent.putStringArrayListExtra("imgList", imageList);
                        intent.putExtra("index", finalI);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
    /**
     * 广播接受者
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if (intent != null) {
                String action = intent.getAction();
                if ("BROADCAST_REFRESH_OIL_REPORT".equals(action)) {
                    //关闭界面
                    OilReportInfoActivity.this.finish();
                }
            }
        }
    }
}
