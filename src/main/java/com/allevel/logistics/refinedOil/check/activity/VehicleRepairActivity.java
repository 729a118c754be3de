/*
 * Screen for sending a vehicle repair. It shows fault details, lets the user attach photos, and
 * has them pick a repair order number from search results. It is the view side of two presenters:
 * RepairPresenter loads details, searches numbers and submits, calling back through showPlates,
 * showMessage and the loading methods, while ImgPresenter runs the photo grid through setAdapter
 * and setMediaStore. Typing in mEdit is debounced into searches. Picking a result hides mEdit,
 * shows the number in mText and records selectedOrderNo, which submit needs.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;
import com.allevel.logistics.refinedOil.check.comm.BaseImgItemAdapter;
import com.allevel.logistics.refinedOil.check.comm.GridViewForScrollView;
import com.allevel.logistics.refinedOil.check.comm.IImgAction;
import com.allevel.logistics.refinedOil.check.comm.ImgPresenter;
import com.allevel.logistics.refinedOil.check.contract.PlateSearchView;
import com.allevel.logistics.refinedOil.check.presenter.RepairPresenter;
import com.allevel.logistics.refinedOil.check.utils.CameraUriHelper;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VehicleRepairActivity extends BaseActivity implements PlateSearchView, IImgAction {


    @BindView(R.id.vehicle_repair_content)
    TextView mContent;
    @BindView(R.id.vehicle_repair_edit)
    EditText mEdit;
    @BindView(R.id.vehicle_repair_grid_view)
    GridViewForScrollView mGridView;
    @BindView(R.id.vehicle_repair_text)
    TextView mText;

    private ImgPresenter imgPresenter;
    private Uri photoUri;
    private RepairPresenter presenter;
    /**
     * Shared backing list for the popup adapter; showPlates changes it in place so an open popup
     * can simply refresh.
     */
    private List<String> orderNumbers = new ArrayList<>();
    private String vehiclePlate;
    /**
     * Both ids default to 0 when the intent lacks them.
     */
    private long orderId;
    private long vehicleId;
    /**
     * Set only by a popup pick; submit refuses while it is empty.
     */
    private String selectedOrderNo;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private PopupWindow popupWindow;

    private Timer searchTimer;
    /**
     * Set to 1 by a popup pick, so the next text change starts no search, after which the watcher
     * sets it back to 0.
     */
    private int pickedFromList = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_repair);
        ButterKnife.bind(this);
        initToolBar();
        mIssue.setText(R.string.vehicle_repair_sumbit);

        vehiclePlate = getIntent().getStringExtra("vehiclePlate");
        mTitle.setText(vehiclePlate);
        orderId = getIntent().getLongExtra("orderId",0);
        vehicleId = getIntent().getLongExtra("vehicleId",0);

        imgPresenter = new ImgPresenter(this, this, 9);
        presenter = new RepairPresenter(this, this);
        mGridView.setOnItemClickListener(imgPresenter);
        presenter.loadFaultDetails(orderId);
        addSearchWatcher(mEdit);
        if (savedInstanceState != null) {
            // Restores the camera output URI in case the activity was recreated while the camera
            // was open.
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    private void addSearchWatcher(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Any change cancels the pending search, even a change that clears the field.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
                // The first change after a pick is skipped. If the user reopens mEdit and types
                // "1" then "2", only the "2" change schedules a search.
                if (!TextUtils.isEmpty(s.toString()) && pickedFromList == 0) {
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread cannot touch views, so the checks and the presenter
                            // call run on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The empty-text warning is only given when a vehicle id
                                        // is known.
                                        if (vehicleId != 0) {
                                            if (TextUtils.isEmpty(editText.getText())) {
                                                ToastHelper.makeText(VehicleRepairActivity.this, "没有任何输入或者没有获取到车牌号！", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        // Needs at least 5 characters: "1234" shows a hint, while
                                        // "12345" asks the presenter for codes.
                                        if (editText.getText().toString().length() < 5) {
                                            ToastHelper.makeText(VehicleRepairActivity.this, "请输入更多的工单号进行查询！", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        presenter.loadRepairCodes(orderId, vehicleId, editText.getText().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 500);
                }
                pickedFromList = 0;
            }
        });
    }

    /**
     * Builds the dropdown of order numbers under the given view; the adapter is tied to
     * orderNumbers, so later showPlates calls only need notifyDataSetChanged.
     */
    public void showPopupwindow(View view) {
        View popupview = View.inflate(this, R.layout.listview_common, null);
        popupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measures the inflated content with unspecified size before it is shown.
        popupview.measure(0, 0);
        popupWindow.setFocusable(true);
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // On API 24 the popup is placed by screen position, one view height below the anchor's
        // top.
        if (Build.VERSION.SDK_INT != 24) {
            popupWindow.showAsDropDown(view);
        } else {
            //API 24 上按屏幕坐标显示在view下方
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + view.getHeight());
        }
        popupWindow.showAsDropDown(view);
        popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
        listView = popupview.findViewById(R.id.common_listview);
        adapter = new ArrayAdapter<>(this, R.layout.spinner_data_item, R.id.spinner_disaster_text, orderNumbers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The pick hides the edit box and shows the number as plain text; tapping that
                // text in onViewClicked brings the edit box back.
                pickedFromList = 1;
                mEdit.setVisibility(View.GONE);
                mText.setVisibility(View.VISIBLE);
                mText.setText(orderNumbers.get(position));
                selectedOrderNo = orderNumbers.get(position);
            }
        });
    }

    @Override
    public void showPlates(List<String> plates) {
        // Results have arrived, so any search still waiting is cancelled.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // Clear and addAll keep the same list object that the adapter holds.
        orderNumbers.clear();
        orderNumbers.addAll(plates);
        if (popupWindow != null && popupWindow.isShowing()) {
            adapter.notifyDataSetChanged();
        } else {
            showPopupwindow(mEdit);
        }
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public void showMessage(String msg) {
        mContent.setText(msg);
    }

    @Override
    public void setAdapter(BaseImgItemAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    @Override
    public void setMediaStore() {
        // 判断是否有SD卡
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = CameraUriHelper.createImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            Uri uri = null;
            // The URI returned by the camera is used first; if there is none, the URI created
            // before launch is used.
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri == null) {
                if (photoUri != null) {
                    uri = photoUri;
                }
            }
            imgPresenter.setImgPath(uri.toString());
        }
    }

    @OnClick({R.id.issue, R.id.vehicle_repair_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Brings back the edit box for a new search; selectedOrderNo keeps the last pick until
            // another item is chosen.
            case R.id.vehicle_repair_text:
                mEdit.setVisibility(View.VISIBLE);
                mText.setVisibility(View.GONE);
                mEdit.setHint("");
                break;
            case R.id.issue:
                // A repair is submitted only after an order number has been picked from the popup.
                if (TextUtils.isEmpty(selectedOrderNo)) {
                    ToastHelper.makeText(this, "请选择工单后再进行提交！", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.submitRepair(orderId,selectedOrderNo);
                }
                break;
        }
    }

}
