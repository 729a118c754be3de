/*
 * Screen for recording that a vehicle has returned to the yard, or for a self-check. The user
 * types a plate and a parking lot into the EditTexts. Each change is debounced 500 ms and then
 * passed to CheckOrderPresenter as a search, and the presenter calls back showPlates to fill a
 * drop-down popup. Picking a row copies it into the paired TextView, and the submit path reads
 * only these TextViews. On commit the vehicle id is resolved and the server is asked about the
 * car; after an optional confirmation dialog, submitAddCar posts a return order itself or has the
 * presenter create a check order.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.contract.AddCarView;
import com.allevel.logistics.refinedOil.check.presenter.CheckOrderPresenter;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;
import com.allevel.logistics.refinedOil.check.comm.Globals;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.utils.AndroidHelper;
import com.allevel.logistics.refinedOil.check.utils.OrderAbandonChecker;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.allevel.logistics.refinedOil.check.view.IosDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements AddCarView so the presenter can toggle the loading dialog, deliver search matches and
 * close the screen.
 */
public class AddCarActivity extends BaseActivity implements AddCarView {


    /**
     * Holds the chosen plate; commit and submit read this rather than mCarEdit.
     */
    @BindView(R.id.new_add_car_text)
    TextView mCarText;
    @BindView(R.id.new_add_should_address_text)
    TextView mShouldAddressText;
    @BindView(R.id.add_car_check_yes)
    RadioButton mCheckYes;
    @BindView(R.id.add_car_check_no)
    RadioButton mCheckNo;
    @BindView(R.id.new_add_address_text)
    TextView mAddressText;
    @BindView(R.id.new_add_car_edit)
    EditText mCarEdit;
    @BindView(R.id.new_add_address_edit)
    EditText mAddressEdit;
    @BindView(R.id.new_add_should_address_edit)
    EditText mShouldAddressEdit;
    @BindView(R.id.new_add_should_address_title)
    TextView tv_left;
    @BindView(R.id.ll_ck)
    View ll_ck;
    @BindView(R.id.new_add_car_type)
    TextView mCarType;
    @BindView(R.id.tv_notice)
    TextView tv_notice;


    /**
     * Created anew by showPopupwindow whenever results arrive and no popup is showing.
     */
    private PopupWindow popupWindow;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list shared with the popup adapter; it holds parking names as well as plates,
     * depending on which field is searching. showPlates refills it in place so the adapter sees
     * the change.
     */
    private List<String> plates = new ArrayList<>();

    /**
     * Set by the text watcher to the field last edited; it decides where the popup anchors and
     * which edit/text pair receives a picked row.
     */
    private EditText currentEdit;
    private TextView currentText;
    /**
     * At most one search is pending; it is cancelled on every new keystroke and when results
     * arrive.
     */
    private Timer timer;
    /**
     * Set to 1 just before a picked row is written into an edit, so the afterTextChanged that
     * follows skips searching; every afterTextChanged resets it to 0.
     */
    private int suppressSearch = 0;
    private CheckOrderPresenter presenter;
    // 判断是否自检
    private boolean isSelf;
    //判断是否从申请归场那里过来
    private boolean fromChooseAct;
    /**
     * Bundle passed in by the calling screen when fromChooseAct is true; row picks overwrite its
     * vehicle and parking entries, and submitAddCar posts from it.
     */
    private Bundle b;
    private int mTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        ButterKnife.bind(this);
        initToolBar();
        // Without extras the screen runs as a self-check that was not opened from the
        // return-application screen.
        isSelf = getIntent().getBooleanExtra("isSelf", true);
        mTypes = getIntent().getIntExtra("mTypes", 3);
        fromChooseAct = getIntent().getBooleanExtra("fromChooseAct", false);
        mTitle.setText(R.string.return_yard_message_title);
        presenter = new CheckOrderPresenter(this, mContext);
        // In the non-self mode the "no" option is hidden, so only the returned-to-yard case can be
        // chosen.
        if (!isSelf){
            mCheckNo.setVisibility(View.GONE);
            tv_notice.setText("操作提示：\n" +
                    "1. 车辆必须和归检员属于同一二级单位，否则找不到。\n" +
                    "2. 车牌号一般是用数字、字母进行检索，且必须从出现的下拉表中选择。\n" +
                    "3. 归场地点一般是用关键字进行检索，且必须从出现的下拉表中选择。\n" +
                    "4. 归检员需要在WEB系统“复检地点设置”功能里绑定负责的停车场。");
        }else {
            tv_notice.setText("操作提示：\n" +
                    "       1. 车辆必须和驾驶员属于同一科级单位，否则找不到。\n" +
                    "       2. 需要输入车牌号时，一般是用数字、字母进行检索，且必须从出现的下拉表中选择。\n" +
                    "       3. 车辆归场的选“是”，之后，归场地点一般是用关键字进行检索，且必须从出现的下拉表中选择。\n" +
                    "       4. 车辆未归场的选“否”，之后，自检地点按实际输入临时停车点，应归场地点一般是用关键字进行检索，且必须从出现的下拉表中选择。");
        }
        // Prefills plate and parking from the bundle, into both the edits and the texts, and hands
        // the vehicle id and plate to the presenter's addVehicle.
        if (fromChooseAct){
            mCheckNo.setVisibility(View.GONE);
            b=getIntent().getBundleExtra("bundle");
            Log.e("b",b.toString());
            mAddressText.setText(b.getString("parking"));
            mShouldAddressEdit.setText(b.getString("parking"));
            mShouldAddressText.setText(b.getString("parking"));
            String vehicleId=b.getString("vehicleId");
            String vehiclePlate=b.getString("vehiclePlate");
            mCarEdit.setText(vehiclePlate);
            mCarText.setText(vehiclePlate);
            presenter.addVehicle(vehicleId,vehiclePlate);
        }
        // 添加输入监听不同的监听器
        watchInput(mCarEdit, mCarText);
        // Watchers are attached after the prefill above, so those setText calls do not start
        // searches.
        watchInput(mShouldAddressEdit, mShouldAddressText);
        // Globals.getAddCar() holds the last submitted plate at index 0 and its id at index 1 (see
        // setAddCar in submitAddCar); showing the plate lets a repeat commit work without typing.
        if (!fromChooseAct && !Globals.getAddCar()[0].equals("")){
            mCarEdit.setHint(Globals.getAddCar()[0]);
            mCarText.setText(Globals.getAddCar()[0]);
        }
    }

    @OnClick({R.id.new_add_should_address_text, R.id.new_add_car_text, R.id.new_add_commit})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            // Tapping the chosen plate switches back to typing and clears the text, so commit is
            // refused until a new row is picked.
            case R.id.new_add_car_text:
                mCarEdit.setVisibility(View.VISIBLE);
                mCarEdit.setHint("");
                mCarText.setText("");
                mCarText.setVisibility(View.GONE);
                mCarType.setText("");
                mCarType.setVisibility(View.GONE);
                break;
            case R.id.new_add_should_address_text:
                mShouldAddressEdit.setVisibility(View.VISIBLE);
                mShouldAddressEdit.setHint("");
                mShouldAddressText.setText("");
                mShouldAddressText.setVisibility(View.GONE);
                break;
            // Validates the plate, resolves its id, then hands off to checkCarStatus, which may
            // confirm before submitting.
            case R.id.new_add_commit:
                if (TextUtils.isEmpty(mCarText.getText())){
                    Toast.makeText(mContext, "车辆不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                String id;

                // The id comes from the presenter's lookup by plate. On an exception, an empty
                // result or 0, it falls back to the stored id, for example when the plate came
                // from the Globals prefill and no search has loaded it.
                try {
                    id = "" + presenter.findVehicleKeyId(mCarText.getText().toString());
                } catch (Exception e) {
                    id = Globals.getAddCar()[1];
                }
                if (OrderAbandonChecker.isEmpty(id) || id.equals("0")) {
                    id = Globals.getAddCar()[1];
                }
                checkCarStatus(id);
                break;
        }
    }

    // 提交归场
    private void submitAddCar() {
        // 校验车辆非空
        if (TextUtils.isEmpty(mCarText.getText())){
            ToastHelper.makeText(mContext, "车辆不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // 查找车辆id，取不到时使用上次保存的车辆id
        String id;
        try {
            id = "" + presenter.findVehicleKeyId(mCarText.getText().toString());
        } catch (Exception e) {
            id = Globals.getAddCar()[1];
        }
        if (OrderAbandonChecker.isEmpty(id) || id.equals("0")) {
            id = Globals.getAddCar()[1];
        }

        // 自检地点
        String address = "";
        // The self-check place comes from the free-text edit when "no" is checked and from the
        // mirrored text when "yes" is checked. If neither is visible, address stays empty.
        if (mAddressEdit.getVisibility() == View.VISIBLE){
            // 校验自检地点非空
            if (TextUtils.isEmpty(mAddressEdit.getText())){
                ToastHelper.makeText(mContext, "自检地点不能为空！",Toast.LENGTH_SHORT).show();
                return;
            }
            address = mAddressEdit.getText().toString();
        }else if (mAddressText.getVisibility() == View.VISIBLE){
            // 校验自检地点非空
            if (TextUtils.isEmpty(mAddressText.getText())){
                ToastHelper.makeText(mContext, "自检地点不能为空！",Toast.LENGTH_SHORT).show();
                return;
            }
            address = mAddressText.getText().toString();
        }

        // 校验应归场地点
        if (TextUtils.isEmpty(mShouldAddressText.getText())){
            ToastHelper.makeText(mContext, "应归场地点不能为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // 应归场停车场ID
        String shouldAddress = mShouldAddressText.getText().toString();
        // Resolves the parking id from the name shown in the text.
        long shouldAddressId = presenter.findParkingKeyId(shouldAddress);

        // 申请归场
        if (fromChooseAct){
            Map<String, Object> map = new HashMap<>();
            map.put("vehicleId", b.getString("vehicleId"));           // 车辆id
            map.put("returnVehId", b.getString("returnVehId"));       // 车辆归场id
            map.put("isReturn", true);
            map.put("checkPlace", b.getString("parking"));            // 自检停车场
            map.put("parkLot", b.getString("parking"));               // 应归停场名称
            map.put("parkLotId", b.getString("parkId"));              // 应归停场id
            map.put("userId", UserManager.getUserId());  // 归检员id
            map.put("type", b.getString("mTypes"));
            map.put("returnMsgId", b.getString("returnMsgId"));       // 申请归场编号
            HttpHelper.getInstance().post("fuse/create/order", map, new ResultReady() {
                @Override
                public void doready(JSONObject respJSONObject) {
                    if (HttpHelper.isSuccess(respJSONObject)) {
                        // On success the screen closes; otherwise the server's errorMessage is
                        // shown and the screen stays open.
                        finish();
                    } else {
                        Toast.makeText(mContext, respJSONObject.optString("errorMessage"),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else { // 稽查/自检

            // The mode is sent as 0 for a self-check and 1 otherwise, and the yes/no radio state
            // says whether the car is back.
            presenter.createOrder(
                    Long.parseLong(id),
                    null,
                    mCheckYes.isChecked(),
                    address,
                    shouldAddress,
                    shouldAddressId,
                    UserManager.getUserId(),
                    isSelf ? 0L : 1L,
                    null
            );
            // Saves the plate and id for the next visit's prefill, right after the order request
            // is issued.
            Globals.setAddCar(mCarText.getText().toString(), id + "");
        }

    }

    // radio选择监听
    @OnCheckedChanged({R.id.add_car_check_yes, R.id.add_car_check_no})
    public void onRadioCheck(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // "No" means the car is not back, so a free-text self-check place and the ll_ck
            // section are shown.
            case R.id.add_car_check_no:
                if (isChecked) {
                    mAddressEdit.setVisibility(View.VISIBLE);
                    mAddressText.setVisibility(View.GONE);
                    ll_ck.setVisibility(View.VISIBLE);
                }
                break;
            // "Yes" means the check place is the return lot, so the read-only address mirrors the
            // chosen parking name and the labels change to the return wording.
            case R.id.add_car_check_yes:
                if (isChecked) {
                    mAddressEdit.setVisibility(View.GONE);
                    mAddressText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mShouldAddressText.getText())) {
                        mAddressText.setText(mShouldAddressText.getText());
                    }
                    tv_left.setText("归场地点：");
                    mAddressEdit.setHint("(归场时无需输入)");
                    mShouldAddressEdit.setHint("输入归场地点");
                    ll_ck.setVisibility(View.GONE);
                }else {
                    tv_left.setText("应归场地点：");
                    mAddressEdit.setHint("输入自检地点");
                    mShouldAddressEdit.setHint("输入应归场地点");
                }
                break;
        }
    }

    /**
     * Both watched fields share one timer, so typing in either replaces any search pending for the
     * other.
     */
    private void watchInput(final EditText edit, final TextView text) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                currentEdit = edit;
                currentText = text;
                // Debounce: typing "A12" quickly cancels each earlier timer, and only one search
                // runs, 500 ms after the last key.
                if (timer != null) {
                    timer.cancel();
                }
                // Empty text starts no search, and neither does the setText that follows a row
                // pick.
                if (!TextUtils.isEmpty(edit.getText().toString()) && suppressSearch == 0) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer fires on a background thread, so the view reads and
                            // presenter calls are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (currentEdit.equals(mCarEdit)) {
                                            // The isSelf flag is read again from the intent and
                                            // passed along to the vehicle search.
                                            presenter.searchVehicle(mCarEdit.getText().toString(), getIntent().getBooleanExtra("isSelf", true));
                                        } else if (currentEdit.equals(mShouldAddressEdit)) {
                                            presenter.searchParking(mShouldAddressEdit.getText().toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 500L);
                }
                // Reset after every change, so only the single change caused by a pick is skipped.
                suppressSearch = 0;
            }
        });

    }


    /**
     * 显示搜索结果
     */
    public void showPopupwindow(View view) {
        View view_popup = View.inflate(mContext, R.layout.listview_common, null);
        // Width is the screen width minus 150 dp; height is 500 pixels.
        popupWindow = new PopupWindow(view_popup, AndroidHelper.getScreenWidth((Activity) mContext) - AndroidHelper.dp2px(mContext, 150), 500);
        view_popup.measure(0,0);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // On API level 24 the popup is placed by hand from the anchor's screen position; other
        // levels use showAsDropDown.
        if (Build.VERSION.SDK_INT != 24) {
            popupWindow.showAsDropDown(view);
        } else {
            // 按控件在屏幕上的位置，显示在控件正下方
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y + view.getHeight());
        }
        // 设置动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);

        listView = view_popup.findViewById(R.id.common_listview);
        // The adapter wraps the shared plates list, so showPlates can refresh it with
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_data_item, R.id.spinner_disaster_text, plates);
        listView.setAdapter(adapter);
        //设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Must be set before setText below, or the pick would start a new search and
                // reopen the popup.
                suppressSearch = 1;
                currentEdit.setText(plates.get(position));
                // Swaps the edit for its read-only text, which is the value submit reads.
                currentEdit.setVisibility(View.GONE);
                currentText.setVisibility(View.VISIBLE);
                currentText.setText(plates.get(position));
                if (currentEdit.equals(mCarEdit)) {
                    mCarType.setVisibility(View.VISIBLE);
                    // Shows the vehicle type that the presenter reports for the picked plate.
                    mCarType.setText(presenter.findVehicleType(plates.get(position)));
                    // Keeps the bundle in step with the pick, because the return-application post
                    // reads the vehicle id and plate from it.
                    if (fromChooseAct){
                        b.putString("vehiclePlate", plates.get(position));
                        b.putString("vehicleId", "" + presenter.findVehicleKeyId(plates.get(position)));
                        Log.e(plates.get(position), "" + presenter.findVehicleKeyId(plates.get(position)));
                        Log.e("bundle", b.toString());
                    }
                } else if (currentEdit.equals(mShouldAddressEdit)) {
                    // With "yes" checked, the check place follows the chosen return lot.
                    if (mCheckYes.isChecked()) {
                        mAddressText.setText(plates.get(position));
                    }
                    if (fromChooseAct){
                        b.putString("parking", plates.get(position));
                        b.putString("parkId", "" + presenter.findParkingKeyId(plates.get(position)));
                        Log.e(plates.get(position), "" + presenter.findParkingKeyId(plates.get(position)));
                        Log.e("bundle", b.toString());
                    }
                }

            }
        });
    }


    @Override
    public void showPlates(List<String> newPlates) {
        // Drops any search still pending so a stale query cannot replace these results.
        if (timer != null) {
            timer.cancel();
        }
        plates.clear();
        plates.addAll(newPlates);
        // 检查popupWindow是否存在，存在则刷新数据
        if (popupWindow != null && popupWindow.isShowing()) {
            adapter.notifyDataSetChanged();
        } else {
            showPopupwindow(currentEdit); // 显示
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
    public void closeView() {
        finish();
    }

    // 通过检查车辆是否归场
    private void checkCarStatus(String id) {
        // Sends a GET with the user's token. Unless data comes back as the text null, its text is
        // shown in a dialog and submission waits for the button; otherwise it submits at once.
        HttpHelper.getInstance().get("fuse/is/check/" + id + "?a_token=" + UserManager.getToken(), new ResultReady() {
            @Override
            public void doready(JSONObject respJSONObject) {
                if (!respJSONObject.optString("data").equals("null")) {
                    final IosDialog dialog = new IosDialog((Activity)mContext);
                    dialog.setMessage(respJSONObject.optString("data"))
                            .setButtons(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    submitAddCar();
                                }
                            }).show();
                }else {
                    submitAddCar();
                }
            }
        });
    }
}
