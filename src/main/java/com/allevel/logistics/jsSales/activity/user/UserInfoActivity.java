/*
 * Shows one staff member's detail page. initView sets the layout, sets the LoadViewFactory on
 * MVCHelper, and wraps the scroll view in an MVCNormalHelper fed by a CompanyStaffInfoSource. It
 * then attaches a UserInfoAdapter and calls refresh. The loaded record reaches the adapter through
 * notifyDataChanged, which fills the basic fields, the status icon and three certificate sections.
 * The adapter keeps the last record it bound, and isEmpty reports whether one has arrived yet.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.CompanyStaffInfo;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.CompanyStaffInfoSource;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.ImageUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity2 {

    /**
     * Drives the single-record load; it is created and refreshed in initView.
     */
    private MVCHelper<CompanyStaffInfo> dataHelper;
    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_user_info);
        setTranslucentStatus(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"人员详情");
        // Called on the class rather than on one helper, and before the helper below is created.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        // This scroll view is both the helper's content view and the root for every findViewById
        // the adapter makes.
        rootView = findViewById(R.id.sv_scrollView);
        dataHelper = new MVCNormalHelper<CompanyStaffInfo>(rootView);
        CompanyStaffInfoSource dataSource = new CompanyStaffInfoSource();

        dataHelper.setDataSource(dataSource);
        dataHelper.setAdapter(new UserInfoAdapter());
        dataHelper.refresh();

    }

    /**
     * Assigned in initView before refresh, which the adapter depends on because all of its lookups
     * start here.
     */
    View rootView;

    /**
     * An inner class so that it can reach rootView and the activity's context while binding.
     */
    class UserInfoAdapter implements IDataAdapter<CompanyStaffInfo>{

        /**
         * Null until the first bind; isEmpty relies on this to tell "no data yet" apart from
         * loaded data.
         */
        private CompanyStaffInfo info;

        /**
         * Writes every field straight into rootView. The driver and escort sections are shown or
         * hidden as a whole, while the other-certificate section is always filled.
         */
        public void bindData(CompanyStaffInfo info, boolean isRefresh) {
            this.info = info;
            ViewHelper.setTextById(rootView,R.id.driverName,info.getDriverName());
            ViewHelper.setTextById(rootView,R.id.driverTypeDesc,info.getDriverTypeDesc());
            // Sex and contact are joined with " / ", so "A" and "B" give "A / B". If only one is
            // present, that one is shown alone. If neither is present, tv_info keeps whatever text
            // it already had.
            if( info.getSex()!=null&& info.getContact()!=null) {
                ViewHelper.setTextById(rootView, R.id.tv_info, info.getSex()+" / "+info.getContact());
            }else if( info.getSex()!=null){
                ViewHelper.setTextById(rootView, R.id.tv_info, info.getSex());
            }else if( info.getContact()!=null){
                ViewHelper.setTextById(rootView, R.id.tv_info, info.getContact());
            }
            ViewHelper.setTextById(rootView,R.id.idCardNumber,  info.getIdCardNo());
            //身份证时长
            if(!AppStateUtil.isEmpty(info.getIdCardStartDate())&&!AppStateUtil.isEmpty(info.getIdCardEndDate())){
                // Shown only when AppStateUtil.isEmpty rejects both dates; otherwise idCardDate
                // keeps its previous text.
                ViewHelper.setTextById(rootView,R.id.idCardDate, (info.getIdCardStartDate()+" — "+info.getIdCardEndDate()));
            }
            // Only NORMAL, ON_SCHEDULE and INVALID set an icon. Any other status, including null,
            // leaves the icon the layout or an earlier bind put there.
            ImageView iv_state = rootView.findViewById(R.id.iv_state);
            if("NORMAL".equals(info.getQualifyStatus())){
                iv_state.setImageResource(R.mipmap.sic_zz_yx);
            }else if("ON_SCHEDULE".equals(info.getQualifyStatus())){
                iv_state.setImageResource(R.mipmap.sic_zz_lq);
            }else if("INVALID".equals(info.getQualifyStatus())){
                iv_state.setImageResource(R.mipmap.sic_zz_sx);
            }
            //驾驶证
            View ll_driver = rootView.findViewById(R.id.ll_driver);
            // An empty driver card number hides the whole driver section. The dates inside are
            // checked only against null, so empty date strings still print as " 至 ".
            if(!AppStateUtil.isEmpty(info.getDriverCardNo())) {
                ViewHelper.setTextById(rootView, R.id.driverCardNo, info.getDriverCardNo());
                if (info.getDriverCardStartDate() != null && info.getDriverCardEndDate() != null) {
                    ViewHelper.setTextById(rootView, R.id.driverCardDate,info.getDriverCardStartDate()+" 至 "+info.getDriverCardEndDate());
                }
                ImageView driverCardUrl1 = rootView.findViewById(R.id.driverCardUrl1);
                ImageView driverCardUrl2 = rootView.findViewById(R.id.driverCardUrl2);
                if (info.getDriverCardUrl() != null) {
                    ImageUtil.loadImage(info.getDriverCardUrl(), driverCardUrl1);
                }
                if (info.getDriverCardCopyUrl() != null) {
                    ImageUtil.loadImage(info.getDriverCardCopyUrl(), driverCardUrl2);
                }

                // A fresh list for this section, so image previews are grouped per certificate
                // section rather than across the page.
                ArrayList<String> imgs = new ArrayList<>();
                AppStateUtil.bindImagePreview(context,imgs,info.getDriverCardUrl(),driverCardUrl1);
                ll_driver.setVisibility(View.VISIBLE);
            }else{
                ll_driver.setVisibility(View.GONE);
            }
            //押运证
            View ll_escort = rootView.findViewById(R.id.ll_escort);
            // Same pattern as the driver section: the escort number decides visibility, and both
            // escort images join one preview list.
            if(!AppStateUtil.isEmpty(info.getEscortNo())){
                ViewHelper.setTextById(rootView, R.id.escortNo,info.getEscortNo());
                if(info.getEscortStartDate()!=null&&info.getEscortEndDate()!=null){
                    ViewHelper.setTextById(rootView, R.id.escortDate,info.getEscortStartDate()+" 至 "+info.getEscortEndDate());
                }
                ImageView escortUrl = rootView.findViewById(R.id.escortUrl);
                ImageView escortCopyUrl = rootView.findViewById(R.id.escortCopyUrl);
                if(info.getEscortUrl()!=null){
                    ImageUtil.loadImage(info.getEscortUrl(),escortUrl);
                }
                if(info.getEscortCopyUrl()!=null){
                    ImageUtil.loadImage(info.getEscortCopyUrl(),escortCopyUrl);
                }
                ArrayList<String> imgs = new ArrayList<>();
                AppStateUtil.bindImagePreview(context,imgs,info.getEscortUrl(),escortUrl);
                AppStateUtil.bindImagePreview(context,imgs,info.getEscortCopyUrl(),escortCopyUrl);
                ll_escort.setVisibility(View.VISIBLE);
            }else{
                ll_escort.setVisibility(View.GONE);
            }
            //其他证件
            ViewHelper.setTextById(rootView, R.id.dangerLicenseNo, info.getDangerLicenseNo());
            // This section has no visibility toggle, so its fields are written whether or not a
            // license number exists.
            if(info.getDangerLicenseStartDate()!=null&&info.getDangerLicenseEndDate()!=null){
                ViewHelper.setTextById(rootView, R.id.dangerLicenseDate,info.getDangerLicenseStartDate()+" 至 "+info.getDangerLicenseEndDate());
            }
            ViewHelper.setTextById(rootView, R.id.dangerLicense, info.getDangerLicense());
            ImageView dangerLicenseUrl = rootView.findViewById(R.id.dangerLicenseUrl);
            ImageView dangerLicenseCopyUrl = rootView.findViewById(R.id.dangerLicenseCopyUrl);
            if(info.getDangerLicenseUrl()!=null){
                ImageUtil.loadImage(info.getDangerLicenseUrl(),dangerLicenseUrl);
            }
            if(info.getDangerLicenseCopyUrl()!=null){
                ImageUtil.loadImage(info.getDangerLicenseCopyUrl(),dangerLicenseCopyUrl);
            }
            // Both danger-license images share this list, so a preview opened from either one is
            // built from this section's list.
            ArrayList<String> imgs = new ArrayList<>();
            AppStateUtil.bindImagePreview(context,imgs,info.getDangerLicenseUrl(),dangerLicenseUrl);
            AppStateUtil.bindImagePreview(context,imgs,info.getDangerLicenseCopyUrl(),dangerLicenseCopyUrl);
        }

        /**
         * isRefresh is passed on, but bindData does not read it, so the first load and later
         * refreshes bind in the same way.
         */
        @Override
        public void notifyDataChanged(CompanyStaffInfo data, boolean isRefresh) {
            bindData(data, isRefresh);
        }
        @Override
        public CompanyStaffInfo getData() {
            return getInfo();
        }
        @Override
        public boolean isEmpty() {
            // True only before the first successful bind, because info is never reset to null
            // afterwards.
            return info == null;
        }

        public CompanyStaffInfo getInfo() {
            return info;
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
}
