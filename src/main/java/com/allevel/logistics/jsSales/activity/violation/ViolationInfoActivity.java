/*
 * Shows the detail of one violation check record, identified by the checkLogId and checkType
 * intent extras. A MVCNormalHelper on the scroll view loads it through ViolationInfoSource and
 * hands it to ViolationInfoAdapter. The adapter fills the waybill and vehicle fields and the
 * warning tags. When the record has change logs, the adapter calls showLogs, which rebuilds the
 * log list with up to three images per entry.
 */
package com.allevel.logistics.jsSales.activity.violation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.ChangeData;
import com.allevel.logistics.jsSales.bean.ViolationInfo;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.ViolationInfoSource;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.ImageUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class ViolationInfoActivity extends BaseActivity2 {

    MVCHelper<ViolationInfo> helper;
    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_violation_info);
        setTranslucentStatus(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"违章记录");
        String checkLogId = getIntent().getStringExtra("checkLogId");
        // Falls back to 1 when the extra is missing.
        Integer checkType = getIntent().getIntExtra("checkType", 1);
        rootView = findViewById(R.id.sv_scrollView);
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        // The scroll view serves both as the helper's content view and as the root for all lookups
        // in the adapter and in showLogs.
        helper  = new MVCNormalHelper<ViolationInfo>(rootView);
        helper.setDataSource(new ViolationInfoSource(checkLogId,checkType));
        helper.setAdapter(new ViolationInfoAdapter());
        helper.refresh();
    }

    View rootView;

    /**
     * An inner class so that it can reach rootView, context and showLogs.
     */
    class ViolationInfoAdapter implements IDataAdapter<ViolationInfo>{
        private ViolationInfo info;
        public void bindData(ViolationInfo info, boolean isRefresh) {
            this.info = info;
            ViewHelper.setTextById(rootView,R.id.tv_date,info.getOrderTime());
            ViewHelper.setTextById(rootView,R.id.tv_number,info.getWaybill());
            ViewHelper.setTextById(rootView,R.id.tv_carNo, info.getCarNo());
            ViewHelper.setTextById(rootView,R.id.tv_state, info.getDesc());
            ViewHelper.setTextById(rootView,R.id.tv_name, info.getCarrierName());
            ViewHelper.setTextById(rootView,R.id.tv_load, info.getLoadLocalName());
            ViewHelper.setTextById(rootView,R.id.tv_unload, info.getUnLoadLocalName());
            // The weight is followed by the "吨" suffix: goods "X" with weight 12.5 shows "X
            // 12.5吨".
            ViewHelper.setTextById(rootView,R.id.tv_goods, info.getGoodsName()+" "+ info.getShipWt()+"吨");

            TagCloudView tagCloudView = rootView.findViewById(R.id.tag_cloud_view);
            // With no warning types, both the tag view and its surrounding ll_wg block are hidden.
            if(info.getWarnType()!=null&&info.getWarnType().size()>0){
                tagCloudView.setTags(info.getWarnType());
                tagCloudView.setVisibility(View.VISIBLE);
            }else{
                tagCloudView.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_wg).setVisibility(View.GONE);
            }

            ViewHelper.setTextById(rootView,R.id.tv_car,info.getCarNo());
            // The car count is added only when it is non-null: type "T" with 3 shows "T/3", and
            // with a null count it shows just "T".
            ViewHelper.setTextById(rootView,R.id.tv_center,info.getCarTypeDesc()+(info.getCarNums()==null?"":"/"+info.getCarNums()));
            ViewHelper.setTextById(rootView,R.id.tv_company,info.getBelongTeam());
            ImageView iv_state = rootView.findViewById(R.id.iv_state);
            // The status icon is always hidden on this screen.
            iv_state.setVisibility(View.GONE);
            View ll_main = rootView.findViewById(R.id.ll_main);
            //记录
            if(info!=null&& info.getLogs()!=null&& info.getLogs().size()>0){
                // The rectification person is written only when logs exist, because it sits inside
                // ll_main, which is hidden otherwise.
                ViewHelper.setTextById(rootView,R.id.tv_rectificationPeople, info.getRectificationPeople());
                showLogs(info.getLogs());
                ll_main.setVisibility(View.VISIBLE);
            }else{
                ll_main.setVisibility(View.GONE);
            }
        }

        @Override
        public void notifyDataChanged(ViolationInfo data, boolean isRefresh) {
            bindData(data, isRefresh);
        }
        @Override
        public ViolationInfo getData() {
            return getInfo();
        }
        @Override
        public boolean isEmpty() {
            // Stays false once any record has been bound, because info is never reset to null.
            return info == null;
        }

        public ViolationInfo getInfo() {
            return info;
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Replaces the children of ll_logs with one inflated row per log entry, in list order.
     */
    public void showLogs(List<ChangeData> logs){
        ViewGroup ll_logs = rootView.findViewById(R.id.ll_logs);
        // Cleared first so that repeated binds do not stack old rows, and so that an empty or null
        // list leaves the block empty.
        ll_logs.removeAllViews();
        if(logs==null||logs.size()==0){
         return;
        }
        for (ChangeData changeData : logs) {
            // Inflated without a parent and added to ll_logs at the end of the loop.
            View view = this.getLayoutInflater().inflate(R.layout.sitem_violation_info, null);
            ViewHelper.setTextById(view, R.id.tv_changeTime, changeData.getChangeTime());
            ViewHelper.setTextById(view, R.id.tv_desc, changeData.getDescription());
            ViewGroup ll_img = view.findViewById(R.id.ll_img);
            if(changeData.getImgs()!=null&&changeData.getImgs().size()>0){
                //设置图片
                int count = changeData.getImgs().size()>3?3:changeData.getImgs().size();
                // One list per log entry, so previews group the images of that entry only.
                ArrayList<String> imgs = new ArrayList<>();
                for (int i=0;i<count;i++){
                    String img = changeData.getImgs().get(i);
                    // Relies on the item layout: child i of ll_img must be a ViewGroup whose first
                    // child is the ImageView, with at least as many slots as count. Slots past
                    // count keep their layout content.
                    ImageView imageView = (ImageView) ((ViewGroup) ll_img.getChildAt(i)).getChildAt(0);
                    ImageUtil.loadImage(img,imageView);
                    AppStateUtil.bindImagePreview(context,imgs,img,imageView);
                }
                ll_img.setVisibility(View.VISIBLE);
            }else{
                ll_img.setVisibility(View.GONE);
            }
            // Added even when it has no images; only its image row is hidden.
            ll_logs.addView(view);
        }
    }
}
