/*
 * Shows the alarm monitoring list with pull-to-refresh and two filter tabs, a date tab and an
 * alarm-type tab, plus a search icon that opens AlarmSearchListActivity. Each filter choice is
 * written onto the shared AlarmListSource and followed by helper.refresh(), so the list reloads
 * with the current date and type. Both tabs share one open state, selectedTab, and one dim layer;
 * showTab and hideTab switch a tab's colour, its arrow icon and the layer. The type choices come
 * from the tabs list shown in a GridView, while the date tab opens a date picker dialog anchored
 * at the bottom and built once in initView.
 */
package com.allevel.logistics.jsSales.activity.alarm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.allevel.logistics.jsSales.adapter.AlarmAdapter;
import com.allevel.logistics.jsSales.adapter.TabbarAdapter;
import com.allevel.logistics.jsSales.bean.AlarmList;
import com.allevel.logistics.jsSales.bean.Tabbar;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.AlarmListSource;
import com.allevel.logistics.jsSales.util.DateUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预警管理
 */
@SuppressLint("InflateParams")
public class AlarmFragment extends Fragment {
    private View rootView;

    private RecyclerView recyclerView;
    private MVCHelper<List<AlarmList>> helper;
    private ViewGroup tabBar;
    private ViewGroup hideLayer;

    /**
     * Built once by initTimePicker; the date tab's click handler calls show() on it, so
     * initTimePicker must have run before that tab is tapped.
     */
    private TimePickerView pickerView;

    TabbarAdapter tabAdapter;
    /**
     * Filter choices for the type tab; it is handed to TabbarAdapter once, and loadTabs refills it
     * in place and then notifies the adapter.
     */
    final List<Tabbar> tabs = new ArrayList<>();

    /**
     * Index of the tab whose dropdown is open: 0 for date, 1 for type, -1 when none. hideTab
     * always resets it to -1.
     */
    int selectedTab = -1;

    /**
     * Holds the active filters; the date and type handlers set them here before calling
     * helper.refresh().
     */
    AlarmListSource dataSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_alarm, container, false);
        initView();

        return rootView;
    }

    public void initView() {
        HeadUtils.setHeadCenterText(rootView, "监控报警");
        HeadUtils.setHeadRightIcon(rootView, R.mipmap.sic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AlarmSearchListActivity.class));
            }
        });

        PtrClassicFrameLayout mPtrFrame = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // The load-view factory is a static setting on MVCHelper, and it is set here before the
        // helper for this list is created.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());


        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        helper = new MVCUltraHelper<>(mPtrFrame);

        dataSource = new AlarmListSource();
        helper.setDataSource(dataSource);
        helper.setAdapter(new AlarmAdapter(getActivity()));

        // The first load runs before any filter is chosen, so no date or type has been set on the
        // data source yet.
        helper.refresh();

        //tab筛选
        tabBar = rootView.findViewById(R.id.ll_main);
        hideLayer = rootView.findViewById(R.id.ll_hide);
        hideLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllTabs();
            }
        });

        // The first child of the tab bar is the date tab. showTab(0) highlights it and loads an
        // empty choice list, because loadTabs fills choices only for type 1, and then the picker
        // dialog opens.
        tabBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
                pickerView.show();
            }
        });

        // The second child is the alarm-type tab. showTab(1) fills the grid with its three
        // choices, or closes the tab if it is already open.
        tabBar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });

        initTimePicker();

        GridView grid = rootView.findViewById(R.id.gridview);
        tabAdapter = new TabbarAdapter(getContext(), tabs);
        grid.setAdapter(tabAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Marks the tapped choice in the grid, then applies it to whichever tab is open.
                // That tab is read from selectedTab, which must still be 0 or 1 here.
                tabAdapter.setSelectedIndex(position);
                tabAdapter.notifyDataSetChanged();
                Tabbar tabbar = tabs.get(position);

                ViewGroup tab = (ViewGroup) tabBar.getChildAt(selectedTab);
                TextView text = (TextView) tab.getChildAt(0);

                // For the type tab, the label is first reset to 全部类型 and the entry's state becomes
                // the alarm-type filter. A non-zero position then overwrites the label: position 2
                // shows 停车超时 and passes the state built with PARKING_TIMEOUT, while position 0
                // keeps 全部类型.
                if (selectedTab == 1) {
                    text.setText("全部类型");
                    dataSource.setAlarmType(tabbar.getState());
                }
                if (position != 0) {
                    text.setText(tabbar.getName());
                }
                // The position is stored on the label so that reopening the tab in showTab
                // restores the grid highlight.
                text.setTag(position);

                // Closes the open tab, which also resets selectedTab to -1, before reloading the
                // list.
                hideTab(selectedTab);

                helper.refresh();
            }
        });
    }

    /**
     * Rebuilds the choice list for a tab: type 1 gets 全部 plus two alarm types, and any other type
     * leaves the list empty. selected is the grid position to highlight, or -1 when the tab has
     * never had a choice.
     */
    public void loadTabs(int type, int selected) {
        tabs.clear();
        if (type == 1) {
            tabs.add(new Tabbar("全部", null));
            tabs.add(new Tabbar("线路偏移", "ROUTE_ERROR"));
            tabs.add(new Tabbar("停车超时", "PARKING_TIMEOUT"));
        }

        tabAdapter.notifyDataSetChanged();

        tabAdapter.setSelectedIndex(selected);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Tapping the tab that is already open closes it instead. Otherwise every tab is reset first,
     * so only one tab is highlighted when the dim layer is shown.
     */
    private void showTab(int index) {
        if (selectedTab == index) {
            hideTab(index);
            return;
        }
        hideAllTabs();
        ViewGroup tab = (ViewGroup) tabBar.getChildAt(index);
        TextView text = (TextView) tab.getChildAt(0);
        ImageView image = (ImageView) tab.getChildAt(1);

        text.setTextColor(Color.parseColor("#0066FF"));
        image.setImageResource(R.mipmap.sic_arrow_up);

        hideLayer.setVisibility(View.VISIBLE);

        // Recovers the last chosen position from the label tag set by the grid click handler; with
        // no tag it stays -1.
        Object tag = text.getTag();
        int t = -1;
        if (tag != null) {
            t = (int) tag;
        }
        loadTabs(index, t);

        // Assigned last because hideAllTabs above has set selectedTab back to -1.
        selectedTab = index;
    }

    /**
     * Clears selectedTab whatever index is passed, restores the black label and the down arrow,
     * and hides the dim layer.
     */
    private void hideTab(int index) {
        selectedTab = -1;

        ViewGroup tab = (ViewGroup) tabBar.getChildAt(index);
        TextView text = (TextView) tab.getChildAt(0);
        ImageView image = (ImageView) tab.getChildAt(1);

        text.setTextColor(Color.parseColor("#000000"));
        image.setImageResource(R.mipmap.sic_arrow_down);
        hideLayer.setVisibility(View.GONE);
    }

    /**
     * Resets both tabs; it runs before a tab opens and when the dim layer is tapped.
     */
    private void hideAllTabs() {
        hideTab(0);
        hideTab(1);
    }

    /**
     * Builds the date picker as a dialog with only the year, month and day columns enabled.
     * Picking a date writes it to the date tab label and to the data source, while the cancel
     * button, labelled 全部日期, clears the date filter instead.
     */
    private void initTimePicker() {
        Date date = new Date();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(date);

        pickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The same formatted string is shown on the tab and passed to the data source as
                // the date filter.
                String dateStr = DateUtil.formatDate(date);


                ViewGroup tab = (ViewGroup) tabBar.getChildAt(0);
                TextView text = (TextView) tab.getChildAt(0);
                text.setText(dateStr);

                hideTab(0);

                dataSource.setAlarmDate(dateStr);
                helper.refresh();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).addOnCancelClickListener(new View.OnClickListener() {
            // Cancel shows 当日日期 on the tab but sets the date filter to null.
            @Override
            public void onClick(View v) {
                hideTab(0);

                ViewGroup tab = (ViewGroup) tabBar.getChildAt(0);
                TextView text = (TextView) tab.getChildAt(0);
                text.setText("当日日期");

                dataSource.setAlarmDate(null);
                helper.refresh();
            }
        }).setCancelText("全部日期")
                .setTitleText("选择日期")
                .setType(new boolean[]{true, true, true, false, false, false}).isDialog(true).build();


        // Stretches the dialog to full width at the bottom of the screen with the slide animation.
        // This runs only when the picker was built as a dialog.
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }

            // Any dismissal, including one that bypasses select and cancel, returns the date tab
            // to its closed look and clears selectedTab.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideTab(0);
                }
            });
        }
    }
}
