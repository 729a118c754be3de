/*
 * Shows a pull-to-refresh list of waybill check records, filtered through a three-slot tab bar.
 * Slot 0 opens a bottom date picker, and slots 1 and 2 open a drop-down grid of options. Every
 * filter choice writes into the shared WaybillCheckListSource (plan date, warn type or status) and
 * then calls mvcHelper.refresh, so that source is the state shared by the picker, the grid and the
 * list. selectedTab records which slot's panel is open, or -1 when none is. setType has to be
 * called before the view is created, because initViews passes type into both the source and the
 * adapter.
 */
package com.allevel.logistics.jsSales.activity.violation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.TabbarAdapter;
import com.allevel.logistics.jsSales.adapter.WaybillCheckAdapter;
import com.allevel.logistics.jsSales.bean.Tabbar;
import com.allevel.logistics.jsSales.bean.WaybillCheckList;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.WaybillCheckListSource;
import com.allevel.logistics.jsSales.util.DateUtil;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class ViolationListFragment extends Fragment {
    //下拉面板的选项
    final List<Tabbar> tabs = new ArrayList<>();
    //当前选中的
    int selectedTab = -1;
    //筛选栏
    private ViewGroup tabBar;
    //下拉面板
    private ViewGroup filterPanel;
    private MVCHelper<List<WaybillCheckList>> mvcHelper;
    private TimePickerView pickerView;
    /**
     * Passed unchanged to the data source and the adapter in initViews; it is null if setType was
     * not called before onCreateView.
     */
    Integer type;
    private View rootView;
    private RecyclerView recyclerView;
    TabbarAdapter tabAdapter;
    WaybillCheckListSource dataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment system attach the view to container itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_violation_list, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        PtrClassicFrameLayout ptrLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // Static setter, called before the helper below is constructed.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Wrapping the PtrClassicFrameLayout ties pull-down gestures to reloading from the data
        // source.
        mvcHelper = new MVCUltraHelper<List<WaybillCheckList>>(ptrLayout);
        dataSource = new WaybillCheckListSource(this.type);
        mvcHelper.setDataSource(dataSource);
        mvcHelper.setAdapter(new WaybillCheckAdapter(getActivity(), this.type));
        // The first load runs at once, before any filter has been set on the source.
        mvcHelper.refresh();
        tabBar = rootView.findViewById(R.id.ll_main);
        filterPanel = rootView.findViewById(R.id.ll_hide);
        // A tap on the panel outside any grid item closes it and clears every slot's highlight.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllTabs();
            }
        });
        // Highlights slot 0 and then shows the date picker; pickerView is built further down in
        // this same initViews call, so it exists before any click can arrive.
        tabBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                pickerView.show();
            }
        });
        tabBar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        tabBar.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        initTimePicker();

        GridView gridView = rootView.findViewById(R.id.gridview);
        tabAdapter = new TabbarAdapter(getContext(), tabs);
        gridView.setAdapter(tabAdapter);
        //点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's highlight index is updated first so the grid redraws with the
                // tapped option marked.
                tabAdapter.setSelectedIndex(position);
                tabAdapter.notifyDataSetChanged();
                Tabbar tabbar = tabs.get(position);
                // selectedTab still names the slot whose panel is open here; resetTab further down
                // sets it back to -1.
                ViewGroup parentTabbar = (ViewGroup) tabBar.getChildAt(selectedTab);
                TextView textView = (TextView) parentTabbar.getChildAt(0);
                // Slot 1 drives the warn-type filter. Any other slot goes to the status filter,
                // and in practice that is slot 2, because slot 0's panel grid is left empty by
                // setTabs.
                if(selectedTab==1){
                    textView.setText("违规类型");
                    dataSource.setWarnType(tabbar.getState());
                }else {
                    textView.setText("处理状态");
                    dataSource.setStatus(tabbar.getState());
                }
                // Position 0 is the "all" option with a null state, so the label keeps its default
                // heading and the null clears the filter. For example, position 2 in slot 1 sets
                // warn type "CONTRABAND" and shows that option's name.
                if(position!=0) {
                    textView.setText(tabbar.getName());
                }
                //缓存
                textView.setTag(position);
                // The position tagged on the label just above is read back by selectTab, so
                // reopening the panel highlights the last choice; resetTab closes the panel before
                // refresh reloads the list.
                resetTab(selectedTab);
                //刷新
                mvcHelper.refresh();
            }
        });
    }

    /**
     * Has an effect only before onCreateView, since the source and adapter capture type when they
     * are built.
     */
    public void setType(Integer type){
        this.type = type;
    }

    /**
     * Refills the options for slot index and highlights option curr (-1 for none): index 1 gives
     * five violation types, index 2 gives four statuses, and any other index leaves the grid
     * empty. In both filled cases the first option carries a null state meaning no filter.
     */
    public void setTabs(int index, int curr){
        tabs.clear();
        if (index == 1) {
            //违规类型
            tabs.add(new Tabbar("全部",null));
            tabs.add(new Tabbar("证照异常","LICENSE"));
            tabs.add(new Tabbar("违禁品异常","CONTRABAND"));
            tabs.add(new Tabbar("车辆异常","ABNORMAL_VEHICLE"));
            tabs.add(new Tabbar("人员异常","PERSONAL"));
        }else if(index==2){
            //处理状态
            tabs.add(new Tabbar("全部",null));
            tabs.add(new Tabbar("已合格","0"));
            tabs.add(new Tabbar("未整改","1"));
            tabs.add(new Tabbar("已整改","2"));
        }
        // The first notify shows the new options; the second, after setSelectedIndex, redraws the
        // highlight.
        tabAdapter.notifyDataSetChanged();
        //当前
        tabAdapter.setSelectedIndex(curr);
        tabAdapter.notifyDataSetChanged();
    }
    //选中
    private void selectTab(int index) {
        // Tapping the slot whose panel is already open closes it, so each slot acts as a toggle.
        if (selectedTab == index) {
            resetTab(index);
            return;
        }
        // Clears the other slots' highlights and sets selectedTab to -1 before this slot is
        // marked.
        resetAllTabs();
        ViewGroup parent = (ViewGroup) tabBar.getChildAt(index);
        TextView textView = (TextView) parent.getChildAt(0);
        ImageView img = (ImageView) parent.getChildAt(1);
        //设置选中颜色
        textView.setTextColor(Color.parseColor("#0066FF"));
        img.setImageResource(R.mipmap.sic_arrow_up);
        //弹出下拉面板
        filterPanel.setVisibility(View.VISIBLE);
        // The tag is the option position saved by the grid handler; it is null before the first
        // choice and is mapped to -1, meaning no highlight.
        Object tag = textView.getTag();
        //设置下拉面板内容
        setTabs(index, tag!=null?(Integer)tag:-1);

        // Assigned last because resetAllTabs above cleared it.
        selectedTab = index;
    }

    //复位
    private void resetTab(int index) {
        // Clears selectedTab whatever index is passed, and hides the single shared panel, so
        // resetting any one slot closes the panel.
        selectedTab = -1;
        ViewGroup parent = (ViewGroup) tabBar.getChildAt(index);
        TextView textView = (TextView) parent.getChildAt(0);
        ImageView img = (ImageView) parent.getChildAt(1);
        //设置默认颜色
        textView.setTextColor(Color.parseColor("#000000"));
        img.setImageResource(R.mipmap.sic_arrow_down);
        //隐藏下拉面板
        filterPanel.setVisibility(View.GONE);
    }

    //复位
    private void resetAllTabs() {
        // Restores the default color and down arrow on all three slots.
        resetTab(0);
        resetTab(1);
        resetTab(2);
    }

    private void initTimePicker() {
        // Shows year, month and day columns only; the six flags follow the picker's year, month,
        // day, hour, minute, second order.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        Date date = new Date();
        Calendar currD = Calendar.getInstance();
        currD.setTime(date);

        pickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted string becomes both the label and the planDate filter, so the
                // source receives exactly what is shown.
                String time = DateUtil.formatDate(date);
                ViewGroup parent = (ViewGroup) tabBar.getChildAt(0);
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setText(time);
                resetTab(0);
                //更新数据
                dataSource.setPlanDate(time);
                mvcHelper.refresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            // The cancel button is labelled as "all dates": it clears the date filter and restores
            // the default label before reloading.
            @Override
            public void onClick(View v) {
                resetTab(0);
                ViewGroup parent = (ViewGroup) tabBar.getChildAt(0);
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setText("计划日期");
                //更新数据
                dataSource.setPlanDate(null);
                mvcHelper.refresh();
            }
        }).setCancelText("全部日期").setTitleText("选择日期")
                .setType(type)
                .isDialog(true)
                .build();

        // The dialog is obtained only because isDialog(true) was set; the null check guards the
        // layout changes that follow.
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            // Stretches the picker container to full width and anchors it at the bottom of the
            // dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //修改动画样式
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            //关闭时复位
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetTab(0);
                }
            });
        }
    }
}
