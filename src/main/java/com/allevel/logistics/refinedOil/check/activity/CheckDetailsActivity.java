/*
 * Runs a vehicle self-check as a CheckDetailsView driven by CheckDetailsPresenter. The presenter
 * loads the check data and hands back the item lists through showResults and the list adapter
 * through setAdapter. It asks for a photo through setCounts, which opens the camera. The photo
 * comes back to onActivityResult, where it is watermarked with the item name, plate, time and
 * parking text and passed to presenter.addPicture. Submitting validates the adapter's photos,
 * check marks and reasons, then shows a summary dialog whose confirm button calls
 * presenter.submitOrder. Each finish runs saveLocally first.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsAdapter2;
import com.allevel.logistics.refinedOil.check.bean.CheckItemDetailModel;
import com.allevel.logistics.refinedOil.check.bean.ReturnCheckBean;
import com.allevel.logistics.refinedOil.check.comm.BaseActivity;
import com.allevel.logistics.refinedOil.check.comm.Globals;
import com.allevel.logistics.refinedOil.check.comm.MyDialog;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.presenter.CheckDetailsPresenter;
import com.allevel.logistics.refinedOil.check.utils.BitmapUtils;
import com.allevel.logistics.refinedOil.check.contract.CheckDetailsView;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckDetailsActivity extends BaseActivity implements CheckDetailsView {

    //listView
    @BindView(R.id.inspect_check_details)
    ListView mCheckDetails;
    @BindView(R.id.inspect_check_unqualified)
    TextView inspectCheckUnqualified;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Filled by showResults. Its size sets how many rows submitSelfCheck validates.
     */
    private List<CheckItemDetailModel> checkItems = new ArrayList<>();//检查项目
    /**
     * Indexed by currentPosition to get the item name for the watermark.
     */
    private List<ReturnCheckBean> returnChecks = new ArrayList<>();
    private CheckDetailsPresenter presenter;

    private long orderId;
    private String vehiclePlate;
    /**
     * The output Uri of the pending camera capture. onActivityResult reads it back, so it must
     * survive until the result arrives.
     */
    private Uri imageUri;
    /**
     * Time of the last submit attempt that passed the three-second gate in submitSelfCheck.
     */
    private long lastSubmitTime = 0;
    private CheckDetailsAdapter2 adapter = null;
    private int currentPosition = 0;//当前拍照或浏览的项
    /**
     * Start time of the check, used to compute the elapsed span shown in the result dialog.
     */
    String time;
    private List<String> photoPaths = new ArrayList<>();

    @Override
    public void finish() {
        // Overriding finish routes every exit, including refreshList, through saveLocally.
        saveLocally();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_details);
        ButterKnife.bind(this);
        // The vehicleId extra is passed to loadCheck as the stop id, with 0 when the extra is
        // absent.
        long stopId = getIntent().getLongExtra("vehicleId", 0);
        orderId = getIntent().getLongExtra("orderId", 0L);
        vehiclePlate = getIntent().getStringExtra("vehiclePlate");
        time = getIntent().getStringExtra("time");
        // Without a time extra, the check is treated as starting now.
        if (time == null)
            time = DateUtil.getCurrentTime();

        mTitle.setText(vehiclePlate);

        new MyDialog(mContext)
                .setTitleSize(16)
                .setTitleCenter(false)
                .setTitle("●    请在确保安全的前提下进行拍摄")
                .setTitleColor(Color.parseColor("#ff1111"))
                .setMessageCenter(false)
                .setMessage("●    检查项目无先后之分，可自行确定检查、操作顺序")
                .setMessageSize(16)
                .setMessageColor(Color.BLACK)
                .setNegativeTextColor(Color.parseColor("#000000"))
                .setPositiveTextColor(Color.parseColor("#000000"))
                .setButtonCenter(false)
                .setButtonSize(14)
                .setCancleable(true)
                .create(MyDialog.CONFIRM).show();

        initToolBar();
        initToolBar();
        initToolBar();
        // Lets focusable widgets inside list rows receive focus.
        mCheckDetails.setItemsCanFocus(true);

        presenter = new CheckDetailsPresenter(this, mContext);
        inspectCheckUnqualified.setVisibility(View.GONE);
        // Only a positive checker type loads the check and shows the unqualified button. Otherwise
        // the lists stay empty.
        if (UserManager.getCheckerType() > 0) {
            mIssue.setText("自检完成");
            presenter.loadCheck(stopId, orderId, vehiclePlate);
            inspectCheckUnqualified.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(CheckDetailsAdapter2 adapter) {
        this.adapter = adapter;
        mCheckDetails.setAdapter(adapter);
    }

    @Override
    public void refreshList() {
        finish();
    }

    @Override
    public void setCounts(int id, int itemId) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imageUri = Uri.fromFile(createPhotoFile(id, itemId));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Log.e("uri", imageUri.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent,10);
    }

    @Override
    public void showResults(List<CheckItemDetailModel> myCheckItems, List<ReturnCheckBean> returnChecks) {
        this.checkItems = myCheckItems;
        this.returnChecks = returnChecks;
    }

    /**
     * Builds the prefix "part1-part2". For id 2 whose item has FK 57 and itemId 3, the prefix is
     * "57-3", and createTempFile adds random digits before ".jpg". Row 0 always uses "0".
     */
    private File createPhotoFile(int id, int itemId) throws IOException {
        currentPosition = id;
        String part1 = id != 0 ? checkItems.get(id).getFK_CheckItem() + "" : "0";
        String part2 = itemId + "";
        String fileName = part1 + "-" + part2;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last directory level. If it fails, the IOException makes
        // setCounts skip the capture.
        if (!storageDir.exists()) {
            boolean mkdir = storageDir.mkdir();
            if (!mkdir) {
                throw new IOException();
            }
        }
        // The prefix is always at least three characters, as createTempFile requires, because both
        // parts are non-empty around the dash.
        return File.createTempFile(fileName, ".jpg", storageDir);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Globals.OVERLAY_PERMISSION_REQ_CODE) {
            // canDrawOverlays exists only from API 23, which is why the method carries
            // @TargetApi(23).
            if (!Settings.canDrawOverlays(mContext)) {
                Toast.makeText(mContext, "悬浮窗权限未被允许", Toast.LENGTH_SHORT).show();
            } else {
                presenter.showBallProgress();
            }
        } else if (requestCode == 10) {
            // The media scan broadcast makes the new photo visible to other apps.
            Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent2.setData(imageUri);
            this.sendBroadcast(intent2);
            String pic = this.imageUri.toString().substring(7, this.imageUri.toString().length());
            photoPaths.add(pic);

            // The watermark has four lines: the item name, the plate, the capture time, and the
            // parking extra, joined with CRLF.
            String info1 = returnChecks.get(currentPosition).getItemName() + "\r\n";
            String info2 = vehiclePlate + "\r\n";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String info3 = sdf.format(new Date()) + "\r\n";
            String info4 = getIntent().getStringExtra("parking");
            String info = info1 + info2 + info3 + info4;
            BitmapUtils.addWatermarkToFile(pic, info);
            presenter.addPicture(pic);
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


    @OnClick({R.id.back, R.id.issue, R.id.inspect_check_unqualified})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                break;
            case R.id.issue:
                String action = mIssue.getText().toString();//判断执行哪种提交类型
                // Submits when the button text contains either keyword; onCreate sets text
                // containing the second one.
                if (action.contains("复检") || action.contains("自检")) {
                    submitSelfCheck();
                }
                break;
            case R.id.inspect_check_unqualified:
                submitSelfCheck();
                break;
        }
    }

    private void submitSelfCheck() {
        // Attempts within 3000 ms of the last accepted one are ignored, which blocks double
        // submission.
        if ((System.currentTimeMillis() - lastSubmitTime) < 3 * 1000) {
            return;
        }
        lastSubmitTime = System.currentTimeMillis();
        Integer itemID = 0;
        int imageCount = 0, unqualifiedCount = 0;
        long checkRes = 1;
        long picNo;
        for (itemID = 0; itemID < checkItems.size(); itemID++) {
            Long picCount = ((ReturnCheckBean) adapter.getItem(itemID)).getPicCount();
            picNo = picCount == null ? 0 : picCount;
            // Each row's photo list must be non-empty, or reading its last entry throws.
            String add = adapter.photoPaths.get(itemID).get(adapter.photoPaths.get(itemID).size() - 1);
            imageCount += (adapter.photoPaths.get(itemID).size());
            // A trailing "add" entry is a placeholder slot. It is taken out of imageCount, and
            // picNo is raised to match. With picCount 2 and [p1, "add"], 3 > 2 fails; with [p1,
            // p2, "add"], 3 > 3 passes and adds 2 images.
            if ("add".equals(add)) {
                picNo++;
                imageCount--;
            }

            if (picNo > adapter.photoPaths.get(itemID).size()) {
                // The toast reports the zero-based row index.
                Toast.makeText(mContext, "第" + itemID + "项不合格，图片数量不够", Toast.LENGTH_SHORT).show();
                mCheckDetails.smoothScrollToPosition(itemID);
                return;
            }
            // A row that is not checked marks the whole result 0 and must carry a non-empty reason
            // before the submit can go on.
            if (!adapter.checkedPositions.contains(itemID)) {
                checkRes = 0;
                String reason = adapter.reasons.get(itemID);
                if (reason == null || reason.length() <= 0) {
                    Toast.makeText(mContext, "第" + itemID + "项不合格，请填写描述", Toast.LENGTH_SHORT).show();
                    mCheckDetails.smoothScrollToPosition(itemID);
                    return;
                }
                unqualifiedCount++;
            }
        }
        final String itemTitle = vehiclePlate + "自检-" + (unqualifiedCount == 0 ? "合格" : "不合格");
        String time2 = DateUtil.getTimeSpan(time, DateUtil.getCurrentTime());
        // Copied into a final local so the dialog's click listener can capture it.
        final long finalCheckRes = checkRes;

        // Nothing is sent until the user confirms in the summary dialog.
        DialogUtil.showCheckResultDialog(this, itemTitle, adapter.getDataType(), checkItems.size(), unqualifiedCount, imageCount, time2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submitOrder(orderId, finalCheckRes);
            }
        });
    }

    private void saveLocally() {
        Log.e("Log", "保存数据在本地");
        // Saving is delegated to the presenter's onFail handler with code 999 and an empty
        // message.
        presenter.onFail(999, "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This explicit finish goes through the overridden finish, so saveLocally runs on back.
        finish();
    }
}
