/*
 * Shows the handling details of one waybill. On view creation it reads "orderCode" from the host
 * activity's intent and builds an MVCUltraHelper on the pull-to-refresh frame, with a
 * HandlingInfoDataSource and the inner adapter, then starts a refresh. When data arrives, the
 * adapter rebuilds the ll_info container. It adds one card per load stop and then one per unload
 * stop, each followed by its proof-photo row, and then the waybill-level load and unload photo
 * rows. Tapping a card opens the goods list screen and tapping a photo opens the image pager; the
 * helper is released in onDestroyView.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.GoodsVO;
import com.allevel.logistics.oilDeposit.bean.LoadInfoVO;
import com.allevel.logistics.oilDeposit.bean.UnloadInfoVO;
import com.allevel.logistics.oilDeposit.bean.WaybillInfoHanding;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.allevel.logistics.oilDeposit.datasource.HandlingInfoDataSource;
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
 * @Description 经办详情fragment
 */
@SuppressLint("InflateParams")
public class WaybillHandlingFragment extends Fragment {

    private View rootView;
    MVCHelper<WaybillInfoHanding> helper;
    PtrClassicFrameLayout frameLayout;
    String orderCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflate uses the activity's inflater with no parent, which is why the class
        // suppresses the InflateParams lint warning.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.ofragment_waybill_handling, null);
        initView();
        return rootView;
    }

    public void initView() {
        orderCode = getActivity().getIntent().getStringExtra("orderCode");
        frameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // This is a static setting on MVCHelper, so it is applied before the helper instance below
        // is built.
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());
        helper = new MVCUltraHelper<WaybillInfoHanding>(frameLayout);
        helper.setDataSource(new HandlingInfoDataSource(orderCode));
        helper.setAdapter(new WaybillHandlingAdapter());
        // The refresh comes last because it needs both the data source that supplies the data and
        // the adapter that receives it.
        helper.refresh();
    }

    @Override
    public void onDestroyView() {
        // The null check and reset make a repeated destroy harmless; after this the fragment does
        // not use the helper until initView runs again.
        if (helper != null) {
            helper.destory();
            helper = null;
        }
        super.onDestroyView();
    }


    private View createGoodsItem(int imgResource, String orgName, String orgAddress, String contact, String contactPhone, List<GoodsVO> goodsVOS) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.oitem_waybill_info_handling_list, null);
        ((ImageView) item.findViewById(R.id.iv_image)).setImageResource(imgResource);
        HeadUtils.setTextOrEmpty(item, R.id.tv_name, orgName);
        HeadUtils.setTextOrEmpty(item, R.id.tv_address, orgAddress);
        if (orgAddress == null) {
            item.findViewById(R.id.tv_address).setVisibility(View.GONE);
        }
        String name = "";
        if (contact != null) {
            name += contact;
        }
        if (contactPhone != null) {
            name += "　" + contactPhone;
        }
        HeadUtils.setTextOrEmpty(item, R.id.tv_name_phone, name);
        View view = item.findViewById(R.id.ll_goods);

        // The goods are copied into an ArrayList so the whole list can be put into the intent as a
        // single Serializable extra.
        final ArrayList<GoodsVO> goodsList = new ArrayList<>();
        goodsList.addAll(goodsVOS);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WaybillInfoGoodsListActivity.class);
                intent.putExtra("data", goodsList);
                startActivity(intent);
            }
        });
        return item;
    }

    // 装货完成凭证, 卸货完成凭证
    private void addImageSection(ViewGroup viewGroup, List<String> loadImg, final int type) {
        // Type 0 selects the load title; any other value selects the unload title.
        String title = type == 0 ? "装货完成凭证" : "卸货完成凭证";
        if (loadImg != null && loadImg.size() > 0) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.oitem_waybill_image_list, null);
            HeadUtils.setTextOrEmpty(item, R.id.tv_name, title);

            ViewGroup l1 = item.findViewById(R.id.ll_img_center);
            //动态控制图片高度
            int imgSize = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 44.0F)) / 3;
            l1.getLayoutParams().height = imgSize;
            // At most three photos are shown, one per child of ll_img_center, so that layout must
            // hold at least three ImageView children. With five URLs, only the first three are
            // shown and passed to the pager.
            int size = loadImg.size() >= 3 ? 3 : loadImg.size();
            final ArrayList<String> imgList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // The loop index is copied to a final local so each click listener opens the pager
                // at its own photo.
                final int index = i;
                ImageView img = (ImageView) l1.getChildAt(index);
                img.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage2(loadImg.get(index), img);
                // The pager list gets trimmed URLs while the loader gets the raw ones. All
                // listeners share this one list, which is full before any click can happen.
                imgList.add(loadImg.get(index).trim());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
                        intent.putStringArrayListExtra("imgList", imgList);
                        intent.putExtra("index", index);
                        startActivity(intent);
                    }
                });
            }
            viewGroup.addView(item);
        }
    }

    /**
     * Keeps the last bound waybill; isEmpty reports true only while none has been bound or null
     * was delivered.
     */
    class WaybillHandlingAdapter implements IDataAdapter<WaybillInfoHanding> {
        private WaybillInfoHanding waybill;

        @Override
        public WaybillInfoHanding getData() {
            return getWaybill();
        }

        @Override
        public void notifyDataChanged(WaybillInfoHanding data, boolean requireFilter) {
            bind(data, requireFilter);
        }

        /**
         * The append flag is ignored: every call clears ll_info and rebuilds it from the given
         * waybill.
         */
        public void bind(WaybillInfoHanding waybill, boolean append) {
            this.waybill = waybill;
            ViewGroup viewGroup = frameLayout.findViewById(R.id.ll_info);
            // Clearing first keeps a refresh from stacking a second copy of the cards under the
            // old ones.
            viewGroup.removeAllViews();
            if (this.waybill != null) {
                if (this.waybill.getOrderLoad() != null && this.waybill.getOrderLoad().size() > 0) {
                    for (int i = 0; i < this.waybill.getOrderLoad().size(); i++) {
                        LoadInfoVO vo = this.waybill.getOrderLoad().get(i);
                        viewGroup.addView(createGoodsItem(R.mipmap.oic_zhd, vo.getLoadLocalName(), vo.getLoadLocalAddress(), vo.getLoadLocalCon(), vo.getLoadLocalConP(), vo.getGoods()));
                        // addImageSection adds nothing when the stop's photo list is null or
                        // empty, so a stop may have no photo row.
                        addImageSection(viewGroup, vo.getLoadImg(), 0);
                    }
                }
                if (this.waybill.getOrderUnload() != null && this.waybill.getOrderUnload().size() > 0) {
                    for (int i = 0; i < this.waybill.getOrderUnload().size(); i++) {
                        UnloadInfoVO vo = this.waybill.getOrderUnload().get(i);
                        viewGroup.addView(createGoodsItem(R.mipmap.oic_xhd, vo.getUnloadLocalName(), vo.getUnloadLocalAddress(), vo.getUnloadLocalCon(), vo.getUnloadLocalConP(), vo.getGoods()));
                        addImageSection(viewGroup, vo.getUnloadImg(), 1);
                    }
                }
                // Waybill-level photos come after all stop cards: load proofs first, then unload
                // proofs.
                if (this.waybill.getLoadImg() != null && this.waybill.getLoadImg().size() > 0) {
                    addImageSection(viewGroup, this.waybill.getLoadImg(), 0);
                }
                if (this.waybill.getUnloadImg() != null && this.waybill.getUnloadImg().size() > 0) {
                    addImageSection(viewGroup, this.waybill.getUnloadImg(), 1);
                }
            }
        }

        public WaybillInfoHanding getWaybill() {
            return waybill;
        }

        @Override
        public boolean isEmpty() {
            return waybill == null;
        }
    }
}
