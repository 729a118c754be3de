/*
 * Feeds waybill rows to a RecyclerView and also acts as the data adapter for the shizhefei MVC
 * helper, whose getData and notifyDataChanged calls go to getWaybills and refreshWaybills. A
 * refresh replaces the rows and any other load appends to them, and then the whole list is
 * redrawn. Each row shows a name and phone line, a divider line that the first row hides, and a
 * call icon that dials through CommonUtil.
 */
package com.allevel.logistics.oilDeposit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaybillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {
    private LayoutInflater inflater;
    private List<WaybillListData> waybills = new ArrayList<>();
    int offset = 0;
    boolean loading = false;
    BaseActivity2 activity;
    public SVProgressHUD progressHud;
    Map<Integer, String> positionTexts = new HashMap<Integer, String>();

    @Override
    public Object getData() {
        return getWaybills();
    }

    @Override
    public void notifyDataChanged(Object data, boolean isRefresh) {
        refreshWaybills((List<WaybillListData>) data, isRefresh);
    }

    public WaybillListAdapter(BaseActivity2 activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        // The progress HUD is taken from the activity when the adapter is built and is the same
        // instance the activity holds.
        this.progressHud = activity.progressHud;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.oitem_waybill_driver_list, viewGroup, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row; the
        // row's views are looked up again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        WaybillListData waybillInfo = waybills.get(i);
        // The name and phone texts are built from fixed prefixes followed by the row index i.
        HeadUtils.setTextOrEmpty(viewHolder.itemView, R.id.tv_name, "张氏"+i);
        HeadUtils.setTextOrEmpty(viewHolder.itemView, R.id.tv_phone, "1000000000"+i);
        View iconView = viewHolder.itemView.findViewById(R.id.iv_call_phone);
        View vLine = viewHolder.itemView.findViewById(R.id.v_line);
        // INVISIBLE instead of GONE hides the first row's divider while keeping the row the same
        // height as the others.
        if(i == 0){
            vLine.setVisibility(View.INVISIBLE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.dialPhone(activity, "123"+"456");
            }
        });

    }

    @Override
    public int getItemCount() {
        return waybills.size();
    }

    /**
     * With isRefresh the old rows are dropped first: 10 rows followed by a refresh with 5 leaves
     * 5, while a load of 5 more leaves 15. The list passed in must not be null, because addAll
     * reads it.
     */
    public void refreshWaybills(List<WaybillListData> waybills, boolean isRefresh) {
        if (isRefresh)
            this.waybills.clear();
        this.waybills.addAll(waybills);
        notifyDataSetChanged();
    }

    public List<WaybillListData> getWaybills() {
        return waybills;
    }

    @Override
    public boolean isEmpty() {
        // Reports emptiness from the same list that getItemCount counts.
        return waybills.isEmpty();
    }
}
