/*
 * Shows the details of one waybill and starts loading on view creation through an MVCUltraHelper
 * with an OrderDetailDataSource keyed by the intent's "orderCode". When data arrives, the adapter
 * fills the header: the current and next status nodes, the urgent flag, the order fields and the
 * driver. It then rebuilds ll_info with load and then unload proof photos and toggles the host
 * activity's bottom bar by order status. refreshData lets the host re-run the load, and the host
 * must be a WaybillInfoActivity because bind casts to it.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.WaybillInfo;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.allevel.logistics.oilDeposit.datasource.OrderDetailDataSource;
import com.allevel.logistics.oilDeposit.util.DensityUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.ImageLoaderUtil;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 运单详情fragment
 */
@SuppressLint("InflateParams")
public class WaybillInfoFragment extends Fragment {

    private View rootView;
    MVCHelper<WaybillInfo> helper;
    PtrClassicFrameLayout frameLayout;
    String orderCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ofragment_waybill_info, null);
        initView();
        return rootView;
    }

    public void initView() {
        orderCode = getActivity().getIntent().getStringExtra("orderCode");
        frameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());
        helper = new MVCUltraHelper<WaybillInfo>(frameLayout);
        helper.setDataSource(new OrderDetailDataSource(orderCode));
        helper.setAdapter(new WaybillInfoAdapter());
        helper.refresh();
    }

    /**
     * After onDestroyView has cleared the helper this does nothing, so a call from the host while
     * the view is gone is ignored.
     */
    public void refreshData() {
        if (helper != null) {
            helper.refresh();
        }
    }


    @Override
    public void onDestroyView() {
        if (helper != null) {
            helper.destory();
            helper = null;
        }
        super.onDestroyView();
    }

    class WaybillInfoAdapter implements IDataAdapter<WaybillInfo> {
        private WaybillInfo waybill;

        @Override
        public WaybillInfo getData() {
            return getWaybill();
        }

        @Override
        public void notifyDataChanged(WaybillInfo data, boolean requireFilter) {
            bind(data, requireFilter);
        }

        /**
         * The parameter hides the field of the same name; the node click listener captures the
         * parameter. It opens the node list only when orderNodes is non-empty, passing the whole
         * waybill as "bean".
         */
        public void bind(WaybillInfo waybill, boolean append) {
            this.waybill = waybill;
            frameLayout.findViewById(R.id.ll_node).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waybill.getOrderNodes() != null && waybill.getOrderNodes().size() > 0) {
                        Intent intent = new Intent(getContext(), OrderNodeListActivity.class);
                        intent.putExtra("bean", waybill);
                        startActivity(intent);
                    }
                }
            });
            // A node block is written only when that node exists; otherwise its views keep
            // whatever they showed before.
            if (waybill.getOrderNode() != null) {
                HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_state_1, waybill.getOrderNode().getStatusDesc());
                HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_time1, waybill.getOrderNode().getStatusTime());
            }
            if (waybill.getNextOrderNode() != null) {
                HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_state_2, waybill.getNextOrderNode().getStatusDesc());
                HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_time2, waybill.getNextOrderNode().getStatusTime());
                ((TextView) frameLayout.findViewById(R.id.tv_time2)).setTextColor(Color.parseColor("#FF808080"));
                // A null glow flag counts as false, which selects the "n" icon and keeps the
                // connecting line visible.
                if (waybill.getNextOrderNode().getAglow() != null && waybill.getNextOrderNode().getAglow()) {
                    ((ImageView) frameLayout.findViewById(R.id.iv_image1)).setImageResource(R.mipmap.ic_ydxq_state_s);
                    frameLayout.findViewById(R.id.tv_line).setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) frameLayout.findViewById(R.id.iv_image1)).setImageResource(R.mipmap.ic_ydxq_state_n);
                    frameLayout.findViewById(R.id.tv_line).setVisibility(View.VISIBLE);
                }
            }
            // Only an urgent status of exactly 1 shows the icon; null or any other value hides it.
            if(waybill.getUrgentStatus()!=null && waybill.getUrgentStatus()==1){
                frameLayout.findViewById(R.id.iv_urgentStatus).setVisibility(View.VISIBLE);
            }else{
                frameLayout.findViewById(R.id.iv_urgentStatus).setVisibility(View.GONE);
            }
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_waybill, waybill.getOrderCode());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_planNo, waybill.getPlanNo());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_company, waybill.getApplyCompanyName());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_user, waybill.getUserName());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_time, waybill.getGmtCreate());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_carNo, waybill.getPlateNumber());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_belongsOrg, waybill.getCompany());
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_fleet, waybill.getConvoys());
            String name = "";
            if (waybill.getDriverName() != null) {
                name += waybill.getDriverName();
            }
            if (waybill.getDriverPhone() != null) {
                name += "　" + waybill.getDriverPhone();
            }
            HeadUtils.setTextOrEmpty(frameLayout, R.id.tv_driverName, name);
            ViewGroup viewGroup = frameLayout.findViewById(R.id.ll_info);
            // The container is cleared before rebuilding so a refresh does not duplicate the photo
            // sections.
            viewGroup.removeAllViews();
            // A section is attempted only when the load or unload object is non-null, and it still
            // adds nothing if that object has no photos.
            if (waybill.getOrderLoad() != null) {
                addCertificateSection(viewGroup, waybill, 0);
            }
            if (waybill.getOrderUnload() != null) {
                addCertificateSection(viewGroup, waybill, 1);
            }

            // Comparing against the literal also handles a null status: the bottom bar is shown
            // only for "WAIT_RECEIPT" and hidden in every other case.
            final WaybillInfoActivity activity = (WaybillInfoActivity) getActivity();
            if("WAIT_RECEIPT".equals(waybill.getOrderStatus())){
                activity.setBottomVisible(true);
            }else{
                activity.setBottomVisible(false);
            }
        }


        public WaybillInfo getWaybill() {
            return waybill;
        }

        @Override
        public boolean isEmpty() {
            return waybill == null;
        }
    }

    // 装货信息   卸货信息
    private void addCertificateSection(ViewGroup viewGroup, final WaybillInfo waybill, final int type) {
        // Type 0 takes the load object's photos and any other value takes the unload object's. The
        // type and the whole waybill also go to the pager, so the pager knows which section was
        // opened.
        String titleLoad = null;
        List<String> loadImg = null;
        if (type == 0) {
            titleLoad = "装货完成凭证";
            loadImg = waybill.getOrderLoad().getLoadImg();
        } else {
            titleLoad = "卸货完成凭证";
            loadImg = waybill.getOrderUnload().getUnloadImg();

        }
        if (loadImg != null && loadImg.size() > 0) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.oitem_waybill_image_list, null);
            HeadUtils.setTextOrEmpty(item, R.id.tv_name, titleLoad);

            ViewGroup l1 = item.findViewById(R.id.ll_img_center);
            //动态控制凭证图片高度
            int imgSize = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 44.0F)) / 3;
            l1.getLayoutParams().height = imgSize;
            // The count is capped at three to match the three image slots. For example, four
            // photos yield three thumbnails and a three-entry pager list.
            int size = loadImg.size() >= 3 ? 3 : loadImg.size();
            final ArrayList<String> imgList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                final int index = i;
                ImageView img = (ImageView) l1.getChildAt(index);
                img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage2(loadImg.get(index), img);
                imgList.add(loadImg.get(index).trim());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
                        intent.putStringArrayListExtra("imgList", imgList);
                        intent.putExtra("index", index);
                        intent.putExtra("type", type);
                        intent.putExtra("bean", waybill);
                        startActivity(intent);
                    }
                });
            }
            viewGroup.addView(item);
        }
    }
}
