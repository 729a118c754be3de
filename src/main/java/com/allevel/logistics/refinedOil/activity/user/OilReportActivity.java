/*
 * Lets a driver record one refueling (a date, a car number, a fuel amount and up to three receipt
 * images) and posts it as JSON to the refueling record endpoint. The images list backs the grid
 * adapter and mixes uploaded entries with an add tile, which the code recognises by type 0;
 * uploaded entries are type 1, and only those are submitted. Adding an image runs selectImage,
 * then the permission request, the gallery, Luban compression and a multipart upload, whose
 * returned URL is inserted at pendingIndex. When the intent carries a "bean" report, the form
 * opens prefilled for editing and the submit carries that report's id.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.OilReportImageAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IStringData;
import com.allevel.logistics.refinedOil.bean.IData.IUploadImg;
import com.allevel.logistics.refinedOil.bean.OilReport;
import com.allevel.logistics.refinedOil.bean.UpImg;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OilReportActivity extends BaseActivity {
    /**
     * Shared with the adapter, so every change to this list must be followed by
     * notifyDataSetChanged for the grid to match.
     */
    List<UpImg> images = new ArrayList<>();
    OilReportImageAdapter imageAdapter;
    TextView dateView;
    EditText carNumEdit;
    EditText fuelValueEdit;
    GridView imageGrid;
    /**
     * Cap on grid entries and so on receipt images; openGallery derives the gallery limit from it
     * and uploadImage trims the list back to it.
     */
    int maxImages = 3;
    private com.bigkoo.pickerview.view.TimePickerView timePicker;
    /**
     * Grid position stored by selectImage and read later, in uploadImage's success callback, as
     * the insert position for the new URL; a second pick before the upload returns replaces it.
     */
    int pendingIndex;
    /**
     * Non-null only in edit mode; its id is then added to the submitted JSON.
     */
    OilReport report;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_oil_report);
        setImmersive(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(OilReportActivity.this, "加油上报");
        // Right header link to the report history; initData hides it in edit mode.
        ViewHelper.setRightText(OilReportActivity.this, "上报记录", v -> {
            startActivity(new Intent(mContext, OilReportListActivity.class));
        });
    }

    @Override
    protected void initListener() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
    }

    @Override
    protected void initData() {
        // Starts with a single add tile so the grid offers an upload slot before any image exists.
        images.add(new UpImg());
        imageAdapter = new OilReportImageAdapter(this, images);
        imageGrid = findViewById(R.id.grid_view);
        imageGrid.setAdapter(imageAdapter);
        dateView = findViewById(R.id.tv_date);
        carNumEdit = findViewById(R.id.et_car);
        fuelValueEdit = findViewById(R.id.et_value);
        dateView.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // Must run before the edit-mode block, since initTimePicker writes today's date into
        // dateView and the block then overwrites it with the report's date.
        initTimePicker();
        // Edit mode: the date is locked, the other fields and the stored image URLs are prefilled,
        // and an add tile is appended only while fewer than maxImages images exist, e.g. two URLs
        // give [url, url, add] but three give no add tile.
        if (getIntent().getSerializableExtra("bean") != null) {
            report = (OilReport) getIntent().getSerializableExtra("bean");
            findViewById(R.id.head_right_text).setVisibility(View.GONE);
            ViewHelper.setTextSafe(dateView, report.getRefuelingDate());
            dateView.setEnabled(false);
            ViewHelper.setTextSafe(carNumEdit, report.getCarNum());
            ViewHelper.setTextSafe(fuelValueEdit, report.getFuelCharge());
            images.clear();
            for (String imgUrl : report.getImages()) {
                images.add(new UpImg(imgUrl));
            }
            if (images.size() < maxImages) {
                images.add(new UpImg());
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void initTimePicker() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String formatDate = DateUtil.formatDate(date);
        dateView.setText(formatDate);
        // Only a new report looks up the car for today; in edit mode the car number comes from the
        // report instead.
        if (getIntent().getSerializableExtra("bean") == null) {
            queryCarByDate(formatDate);
        }
        //时间选择器
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date1, v) -> {
            String formatDate1 = DateUtil.formatDate(date1);
            dateView.setText(formatDate1);
            queryCarByDate(formatDate1);
        }).setTimeSelectChangeListener(date1 -> {
            Log.i("pvTime", "onTimeSelectChanged");
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true).setRangDate(null, calendar).setDate(calendar).build();
        // Restyles the dialog to full width at the bottom of the screen with a slide animation;
        // nothing is changed if the picker built no dialog or window.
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
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard first so it neither covers the picker nor stays open while
        // submitting.
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_date:
                timePicker.show();//弹出时间选择器
                break;
            case R.id.tv_submit:
                submitReport();
                break;
        }

    }

    /**
     * Checks date, car number, fuel amount and at least one uploaded receipt in that order,
     * showing a toast and stopping at the first failure; whitespace-only input counts as empty. It
     * then posts the JSON and, on success, opens the history list and closes this form.
     */
    private void submitReport() {
        String date = dateView.getText().toString();
        if ("".equals(date.trim())) {
            DialogUtil.showToast(OilReportActivity.this.mContext, "请选择日期");
            return;
        }
        String carNum = carNumEdit.getText().toString();
        if ("".equals(carNum.trim())) {
            DialogUtil.showToast(OilReportActivity.this.mContext, "请输入车牌号");
            return;
        }
        String fuelValue = fuelValueEdit.getText().toString();
        if ("".equals(fuelValue.trim())) {
            DialogUtil.showToast(OilReportActivity.this.mContext, "请输入加油量");
            return;
        }
        List<String> imgs = new ArrayList<>();
        // Only type 1 entries are uploaded images; the add tile is skipped.
        for (UpImg upImg : images) {
            if(upImg.getType()==1){
                imgs.add(upImg.getUrl());
            }
        }
        if(imgs.size()<=0){
            DialogUtil.showToast(OilReportActivity.this.mContext, "请上传小票");
            return;
        }
        loadingDialog.show("加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("refuelingDate", date);
        map.put("carNum", carNum);
        map.put("fuelCharge", fuelValue);
        if (imgs.size() > 0) {
            map.put("receiptImages", new JSONArray(imgs));
        }
        // Editing: the existing record's id goes with the new values.
        if (report != null) {
            map.put("id", report.getId());
        }
        JSONObject jsonObject = CommonUtil.mapToJson(map);
        OkHttpUtil.post("https://oil.example/refined_driver/driver/refuelingRecord")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loadingDialog.dismiss();
                        // The body is parsed as BaseData first so a non-ok reply shows the server
                        // message and leaves the form open for another try.
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(OilReportActivity.this.mContext, baseData.getMsg());
                            return;
                        }
                        DialogUtil.showToast(OilReportActivity.this.mContext, "上报成功!");
                        startActivity(new Intent(mContext, OilReportListActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog is dismissed on both the success and the error path,
                        // so the form becomes usable again.
                        loadingDialog.dismiss();
                        DialogUtil.showToast(OilReportActivity.this.mContext, "上报失败!" + e.getMessage());
                    }
                });
    }

    /**
     * Keeps the tapped grid position for uploadImage, then starts the permission flow, which leads
     * on to openGallery once access is granted.
     */
    public void selectImage(int indexOf) {
        ViewHelper.hideKeyboard(this);
        pendingIndex = indexOf;
        requestCameraPermission();
    }

    /**
     * After the positive button, the entry is removed and an add tile is appended only if none
     * remains, e.g. deleting index 1 from [A, B, C] gives [A, C, add], while deleting from [A, B,
     * add] gives [A, add].
     */
    public void confirmDeleteImage(int indexOf) {
        ViewHelper.hideKeyboard(this);
        DialogUtil.showTipDialog(this, "确认删除该图片",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            images.remove(indexOf);
                            boolean hasPlus = false;
                            for (UpImg upImg : images) {
                                if (upImg.getType() == 0) {
                                    hasPlus = true;
                                }
                            }
                            if (!hasPlus) {
                                images.add(new UpImg());
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Asks for camera and storage access; success goes to onPermissionGranted, while a denial
     * prompts only when the permissions are marked as always denied, otherwise nothing happens and
     * the driver can tap again.
     */
    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onPermissionGranted();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            showPermissionDenied(mContext, permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * Lists the denied permissions in readable form and offers to open the app settings.
     */
    public void showPermissionDenied(Context context, List<String> permissions) {
        DialogUtil.showGoOpenDialog(this, context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, permissions))),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionAgain();
                    }
                });
    }

    /**
     * Opens the settings page and reruns the whole permission request on return, so openGallery
     * follows only if access was granted there.
     */
    private void requestPermissionAgain() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestCameraPermission();
                    }
                })
                .start();
    }

    public void onPermissionGranted() {
        openGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 19001 with an OK result: the picture at the library's fileImagePath
        // is compressed and uploaded, then openZKCameraForResult is called with a scan callback
        // that passes the first scanned path to cropScannerForResult.
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            String picturePath = cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath.getPath();
            compressAndUpload(picturePath);
            cn.finalteam.rxgalleryfinal.utils.Logger.i("拍照OK，图片路径:" + picturePath);
            //拍照后裁剪
            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.openZKCameraForResult(OilReportActivity.this,
                    new MediaScanner.ScanCallback() {
                        @Override
                        public void onScanCompleted(String[] pathList) {
                            cn.finalteam.rxgalleryfinal.utils.Logger.i(String.format("拍照成功,图片存储路径:%s", pathList[0]));
                            cn.finalteam.rxgalleryfinal.utils.Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.cropScannerForResult(OilReportActivity.this,
                                    cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.getModelPath(), pathList[0]);
                        }
                    });
        } else {
            // Any other request code, or a result that is not OK, is only logged.
            cn.finalteam.rxgalleryfinal.utils.Logger.i("失敗");
        }
    }

    /**
     * Counts entries that are not the add tile and caps the gallery at the remaining slots, e.g.
     * two uploads give maxSize 3 - 2 = 1; radio mode allows a single choice.
     */
    private void openGallery() {
        int i = 0;
        if (images != null && !images.isEmpty()) {
            for (UpImg img : images) {
                if (img.getType() != 0) {
                    i++;
                }
            }
        }
        cn.finalteam.rxgalleryfinal.RxGalleryFinal.with(this)
                .image()
                .radio()
                .maxSize(maxImages - i)
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable() {
                    @Override
                    protected void onEvent(Object o) throws Exception {
                        // The event is cast as a single-choice result because radio mode was set;
                        // the chosen image's original path goes to compression and upload.
                        handleImageEvent((ImageRadioResultEvent) o);
                    }

                    protected void handleImageEvent(ImageRadioResultEvent event) throws Exception {
                        MediaBean mediaBean = event.getResult();
                        compressAndUpload(mediaBean.getOriginalPath());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Toast.makeText(getBaseContext(), "OVER", Toast.LENGTH_SHORT).show();
                    }
                })
                .openGallery();
    }

    /**
     * Compresses with Luban and uploads the output; files of 100 KB or less are not compressed,
     * and the filter also skips empty paths and GIFs, so an animated image is uploaded as is.
     */
    private void compressAndUpload(String path) {
        final File file = new File(path);
        top.zibin.luban.Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .filter(new top.zibin.luban.CompressionPredicate() {  //设置忽略压缩的规则
                    @Override
                    public boolean apply(String path) {
                        boolean result = !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        return result;
                    }
                })
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.d("lubanLog", "new／图片的大小为：" + file.length() / 1024 + "KB");
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure ends the flow here; nothing is uploaded and the
                        // grid stays unchanged.
                        DialogUtil.showToast(OilReportActivity.this.mContext, "图片压缩上传失败");
                        hideLoading();
                    }

                    @Override
                    public void onStart() {

                    }
                })
                .launch();
    }

    /**
     * Sends the file as the multipart field "file" and shows a loading dialog until the reply
     * arrives; the server's URL, not the local path, is what goes into the grid.
     */
    private void uploadImage(File file) {
        loadingDialog.show("上传中...");
        OkHttpUtil.post("https://oil.example/refined_driver/file/upload")
                .tag(OilReportActivity.this)
                .isMultipart(true)
                .cacheMode(CacheMode.DEFAULT)
                .params("file", file)               //带参数名和文件名
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loadingDialog.dismiss();
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(OilReportActivity.this.mContext, baseData.getMsg());
                            return;
                        }
                        IUploadImg iUploadImg = GsonUtil.fromJson(s, IUploadImg.class);
                        if (iUploadImg != null && iUploadImg.getData() != null) {
                            // Inserts the returned URL at the tapped position, and if that pushes
                            // the list past maxImages, the entry at index maxImages is dropped,
                            // e.g. [A, B, add] with pendingIndex 2 becomes [A, B, C, add] and then
                            // [A, B, C].
                            images.add(pendingIndex, new UpImg(iUploadImg.getData().getUrl()));
                            //超过上限时移除多出的一项
                            if (images.size() > maxImages) {
                                images.remove(maxImages);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        // The list is left untouched, so the tapped slot stays available for
                        // another attempt.
                        DialogUtil.showToast(OilReportActivity.this.mContext, "上传失败");
                    }
                });
    }

    /**
     * Asks the waybill endpoint for the car matching the given order date and writes it into the
     * car field; a non-ok reply shows the server message, while empty data leaves the field
     * unchanged, and no loading dialog is shown.
     */
    private void queryCarByDate(String formatDate) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderTime", formatDate);
        JSONObject jsonObject = CommonUtil.mapToJson(map);
        OkHttpUtil.post("https://oil.example/refined_driver/driver/waybill/queryCarByDate")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(OilReportActivity.this.mContext, baseData.getMsg());
                            return;
                        }
                        IStringData iStringData = GsonUtil.fromJson(s, IStringData.class);
                        if (iStringData != null && iStringData.getData() != null) {
                            carNumEdit.setText(iStringData.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network errors are not shown to the driver; the car field simply keeps
                        // its current text.
                        super.onError(call, response, e);
                    }
                });
    }


}
