/*
 * Lists a waybill's goods, passed in as a serialized ArrayList under the "data" extra, by
 * inflating one name/quantity/unit row per item into a container.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.GoodsVO;
import com.allevel.logistics.oilDeposit.util.HeadUtils;

import java.util.ArrayList;

/***
 * 运单信息 - 货物明细
 */
public class WaybillInfoGoodsListActivity extends BaseActivity2 {


    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_waybill_goods_list);
        initStatusBar(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "货物明细");

        ArrayList<GoodsVO> goods = (ArrayList<GoodsVO>) getIntent().getSerializableExtra("data");

        ViewGroup contentview = findViewById(R.id.ll_info);
        // Clears any child views from the layout before the rows are added.
        contentview.removeAllViews();


        // An empty list adds no rows, so the container stays blank.
        if (goods.size() > 0) {
            for (int i=0; i<goods.size(); i++) {
                GoodsVO fill = goods.get(i);

                // Inflating with a null parent discards the row root's layout_ attributes; addView
                // then applies the container's default layout parameters.
                View itemView = LayoutInflater.from(this).inflate(R.layout.oitem_waybill_info_goods_list, null);
                HeadUtils.setTextOrEmpty(itemView, R.id.tv_name, fill.getGoodsName());
                HeadUtils.setTextOrEmpty(itemView, R.id.tv_value, fill.getQuantity());
                HeadUtils.setTextOrEmpty(itemView, R.id.tv_unit, fill.getUnit());

                contentview.addView(itemView);

            }
        }

    }

    @Override
    protected void initReceiver() {

    }

    @Override
    protected void initData() {

    }
}
