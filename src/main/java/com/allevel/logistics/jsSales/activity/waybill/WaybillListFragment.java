/*
 * Shows a pull-to-refresh list of waybills, filtered by order status and plan date. initView
 * builds the list from the current listType: a WaybillListSource feeds an MVCUltraHelper, and a
 * WaybillListAdapter receives this fragment as a Reloadable. Two header bars edit the shared
 * dataSource. One toggles a grid of status tabs over a dimming overlay, and the other opens a date
 * picker dialog. Each filter change writes into dataSource and then calls helper.refresh. onResume
 * reloads every time the fragment becomes visible, which also gives the first load.
 */
package com.allevel.logistics.jsSales.activity.waybill;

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
import com.allevel.logistics.jsSales.adapter.TabbarAdapter2;
import com.allevel.logistics.jsSales.adapter.WaybillListAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.Tabbar;
import com.allevel.logistics.jsSales.bean.WaybillList;
import com.allevel.logistics.jsSales.custom.Reloadable;
import com.allevel.logistics.jsSales.datasource.WaybillListSource;
import com.allevel.logistics.jsSales.util.DateUtil;
import com.allevel.logistics.oilDeposit.custom.CustomLoadViewFactory;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public class WaybillListFragment extends Fragment implements Reloadable {
    private View rootView;

    private RecyclerView recyclerView;
    private MVCHelper<List<WaybillList>> helper;
    /**
     * Shared filter state; the tab grid and the date picker set their filter on it before each
     * refresh.
     */
    WaybillListSource dataSource;


    private TimePickerView timePicker;

    ViewGroup hideLayout;
    ViewGroup timeLayout;
    ViewGroup stateLayout;
    ImageView timeIcon;
    ImageView stateIcon;
    TextView timeText;
    TextView stateText;

    TabbarAdapter2 tabbarAdapter;

    /**
     * Read only inside initView, so setListType must be called before the view is created to take
     * effect.
     */
    int listType = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container
        // itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_waybill_list, container, false);
        initView();
        return rootView;
    }

    public void initView() {
        hideLayout = rootView.findViewById(R.id.ll_hide);
        timeLayout = rootView.findViewById(R.id.ll_time);
        stateLayout = rootView.findViewById(R.id.ll_state);
        timeIcon = rootView.findViewById(R.id.iv_time);
        stateIcon = rootView.findViewById(R.id.iv_state);
        timeText = rootView.findViewById(R.id.tv_time);
        stateText = rootView.findViewById(R.id.tv_state);

        PtrClassicFrameLayout ptrClassicFrameLayout = rootView.findViewById(R.id.rotate_header_list_view_frame);
        // Set through a static method on MVCHelper, so the load-view factory is not limited to
        // this fragment's helper.
        MVCHelper.setLoadViewFractory(new CustomLoadViewFactory());

        recyclerView = rootView.findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        helper = new MVCUltraHelper<>(ptrClassicFrameLayout);
        dataSource = new WaybillListSource(listType);
        helper.setDataSource(dataSource);
        helper.setAdapter(new WaybillListAdapter((BaseActivity2) getActivity(), this, listType));

        setupListeners();
        // Builds timePicker before any header click can reach the time listener, which calls
        // timePicker.show.
        setupData();
    }

    @Override
    public void reload() {
        if (helper != null) {
            helper.refresh();
        }
    }

    /**
     * initView does not refresh by itself, so this reload also performs the first fetch.
     */
    @Override
    public void onResume() {
        super.onResume();

        reload();
    }

    protected void setupListeners() {
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStateMenu();
            }
        });

        // Opening the date picker also closes the status menu, so only one header is highlighted
        // at a time.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.show();
                timeText.setTextColor(Color.parseColor("#0066FF"));
                timeIcon.setImageResource(R.mipmap.sic_arrow_up);
                hideStateMenu();
            }
        });

        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStateMenu();
            }
        });
    }

    protected void setupData() {
        initTimePicker();

        final List<Tabbar> tabbars = new ArrayList<>();
        // The first tab carries a null state, so choosing it clears the status filter. Position 5,
        // for example, filters on OIL_DEPOT_CHECK_ERROR.
        tabbars.add(new Tabbar("全部", null));
        tabbars.add(new Tabbar("待接单", "APPOINT"));
        tabbars.add(new Tabbar("已接单", "TAKE_ORDER"));
        tabbars.add(new Tabbar("已发车", "DEPART"));
        tabbars.add(new Tabbar("库检通过", "OIL_DEPOT_CHECK_SUCCESS"));
        tabbars.add(new Tabbar("库检异常", "OIL_DEPOT_CHECK_ERROR"));
        tabbars.add(new Tabbar("配送中", "DELIVERY"));
        tabbars.add(new Tabbar("站检通过", "GAS_STATION_CHECK_SUCCESS"));
        tabbars.add(new Tabbar("站检异常", "GAS_STATION_CHECK_ERROR"));
        tabbars.add(new Tabbar("配送完成", "FINISHED"));

        GridView gridView = rootView.findViewById(R.id.gridview);
        tabbarAdapter = new TabbarAdapter2(getActivity(), tabbars);
        gridView.setAdapter(tabbarAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                tabbarAdapter.toggleSelection(position);
                tabbarAdapter.notifyDataSetChanged();
                Tabbar tabbar = tabbars.get(position);
                // Position 0 restores the default header label instead of showing the "all" tab
                // name.
                if (position == 0) {
                    stateText.setText("调运执行状态");
                } else {
                    stateText.setText(tabbar.getName());
                }
                dataSource.setOrderStatus(tabbar.getState());
                helper.refresh();
                hideStateMenu();
            }
        });
    }

    /**
     * Tracks whether the status menu is open; hideStateMenu resets it, so the next header tap
     * opens the menu again whatever closed it.
     */
    boolean stateExpanded = false;

    private void toggleStateMenu() {
        stateExpanded = !stateExpanded;
        if (stateExpanded) {
            stateText.setTextColor(Color.parseColor("#0066FF"));
            stateIcon.setImageResource(R.mipmap.sic_arrow_up);
            hideLayout.setVisibility(View.VISIBLE);
        } else {
            hideStateMenu();
        }
    }

    /**
     * Shared close path for the overlay tap, the time header and a tab selection; it resets the
     * flag, colour, arrow and overlay together.
     */
    private void hideStateMenu() {
        stateExpanded = false;
        stateText.setTextColor(Color.parseColor("#000000"));
        stateIcon.setImageResource(R.mipmap.sic_arrow_down);
        hideLayout.setVisibility(View.GONE);
    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        //时间选择器
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The same formatted string is shown in the header and sent as the date filter.
                String time = DateUtil.formatDate(date);
                timeText.setText(time);
                timeText.setTextColor(Color.parseColor("#000000"));
                timeIcon.setImageResource(R.mipmap.sic_arrow_down);
                dataSource.setOrderTime(time);
                helper.refresh();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeText.setTextColor(Color.parseColor("#000000"));
                        timeIcon.setImageResource(R.mipmap.sic_arrow_down);
                        // The cancel button, labelled as "all dates", resets the header text and
                        // sets the date filter to null before refreshing, so the list is no longer
                        // limited to one date.
                        timeText.setText("计划日期");
                        dataSource.setOrderTime(null);
                        helper.refresh();
                    }
                }).setCancelText("全部日期")
                .setTitleText("选择日期")
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .build();

        // The picker is built with isDialog(true), but the null check still guards the
        // bottom-sheet styling.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
            // Resets the time header's colour and arrow on any dismissal, including a back press,
            // not only on select or cancel.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timeText.setTextColor(Color.parseColor("#000000"));
                    timeIcon.setImageResource(R.mipmap.sic_arrow_down);
                }
            });
        }
    }

    /**
     * Only stores the value; it must run before onCreateView, because initView reads it once to
     * build the source and adapter.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }
}
