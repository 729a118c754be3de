/*
 * Lists points by name with a single selection: tapping a row stores its position and redraws the
 * list, so only the row at selectedPosition shows its select icon. getSelectedPosition returns -1
 * while nothing has been picked, and each tap replaces the previous choice.
 */
package com.allevel.logistics.oilDeposit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.PointInfoVO;

import java.util.ArrayList;
import java.util.List;

public class PointListAdapter extends BaseAdapter {
    private Activity activity;
    private List<PointInfoVO> points = new ArrayList<PointInfoVO>();
    int selectedPosition = -1;

    public PointListAdapter(Activity activity, List<PointInfoVO> points){
        this.activity = activity;
        this.points = points;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int i) {
        return points.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a new row instead of reusing the one passed in, so every row gets its
        // own holder and a click listener bound to its own position.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.oitem_point_list, null);
        PointHolder holder = new PointHolder();
        holder.bindViews(convertView);
        convertView.setTag(holder);
        PointInfoVO pointInfoVO = points.get(position);
        if (position == selectedPosition) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(pointInfoVO.getName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Redrawing runs getView again for the visible rows, which moves the icon from the
                // old row to the tapped one.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class PointHolder{
        public View container;
        public ImageView selectIcon;
        public TextView nameText;

        private void bindViews(View view){
            container = view.findViewById(R.id.ll_main);
            selectIcon = view.findViewById(R.id.iv_select);
            nameText = view.findViewById(R.id.tv_name);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
