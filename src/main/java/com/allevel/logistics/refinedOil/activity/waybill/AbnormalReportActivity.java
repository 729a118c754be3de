/*
 * Lets a driver report a waybill exception: pick a type from a fixed grid, describe it, attach
 * photos, and post it with the current location. A photo starts in selectImageSlot, which records
 * the target index in pendingSlot and runs the permission chain (requestCameraPermission, then
 * settings and a retry if a permission is denied for good) before openImagePicker. Each chosen or
 * captured file goes through compressImage and then uploadImage, which inserts the returned URL
 * into images at pendingSlot. The images list, shared with AbnormalImageAdapter, holds uploaded
 * entries of type 1 plus an add-slot entry of type 0 that deleteImage restores and uploadImage
 * trims at index maxImages. submitReport gathers the type, the text and the type-1 image URLs,
 * posts them, then broadcasts a refresh and finishes.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

import com.baidu.location.BDLocation;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.AbnormalImageAdapter;
import com.allevel.logistics.refinedOil.adapter.TabbarAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IUploadImg;
import com.allevel.logistics.refinedOil.bean.Tabbar;
import com.allevel.logistics.refinedOil.bean.UpImg;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 类名称：异常上报页面
 */
public class AbnormalReportActivity extends BaseActivity2{
    /**
     * 异常类型适配器
     */
    TabbarAdapter tabAdapter;
    /**
     * 图片列表适配器
     */
    AbnormalImageAdapter imageAdapter;
    EditText contentEdit;
    TextView lengthText;
    /**
     * List index the next uploaded image is inserted at; set by selectImageSlot and read only when
     * an upload succeeds, so it must be set before any pick or capture.
     */
    int pendingSlot;
    /**
     * 异常图片列表
     */
    List<UpImg> images = new ArrayList<UpImg>();
    /**
     * Photo limit: it caps the picker's selection count and the length of images after an insert.
     */
    int maxImages = 3;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_abnormal_report);
        setTranslucentStatusBar(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "异常上报");
    }

    @Override
    protected void initListener() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
    }

    @Override
    protected void initData() {
        // Each Tabbar pairs a shown label with the code that submitReport sends as exceptionType.
        List<Tabbar> types = new ArrayList<Tabbar>();
        types.add(new Tabbar("配送延误", "TYPE_1"));
        types.add(new Tabbar("无法联系", "TYPE_2"));
        types.add(new Tabbar("故障抛锚", "TYPE_3"));
        types.add(new Tabbar("交通事故", "TYPE_4"));
        types.add(new Tabbar("交通拥堵", "TYPE_5"));
        types.add(new Tabbar("道路封闭", "TYPE_6"));
        types.add(new Tabbar("货物泄漏", "TYPE_7"));
        types.add(new Tabbar("货物遗失", "TYPE_8"));
        types.add(new Tabbar("交警查车", "TYPE_9"));
        types.add(new Tabbar("天气恶劣", "TYPE_10"));
        types.add(new Tabbar("车辆没油", "TYPE_11"));
        types.add(new Tabbar("迷失方向", "TYPE_12"));
        types.add(new Tabbar("货物纠纷", "TYPE_13"));
        types.add(new Tabbar("其他", "TYPE_15"));
        GridView gridview = findViewById(R.id.gridview);
        tabAdapter = new TabbarAdapter(this, types);
        gridview.setAdapter(tabAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives in the adapter; submitReport reads it back through
                // getSelectedState.
                tabAdapter.toggleSelection(position);
                tabAdapter.notifyDataSetChanged();
            }
        });

        // Starts the photo grid with one empty UpImg, the entry that deleteImage treats as the add
        // slot (type 0).
        images.add(new UpImg());
        imageAdapter = new AbnormalImageAdapter(this, images);
        GridView gv = findViewById(R.id.grid_view);
        gv.setAdapter(imageAdapter);

        lengthText = findViewById(R.id.tv_length);
        contentEdit = findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 100; for example, 37 characters
                // shows 37/100.
                int length = s.toString().length();
                lengthText.setText(length + "/100");
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Submit is routed to this activity's onClick, which dispatches by view id.
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        ViewHelper.hideKeyboard(AbnormalReportActivity.this);
        switch(view.getId()){
            case R.id.tv_submit:
                submitReport();
                break;
        }
    }

    private void submitReport(){
        // null means no type is selected, which blocks submission.
        String type = tabAdapter.getSelectedState();
        if (type == null){
            DialogUtil.showToast(context, "请选择异常类型！");
            return;
        }

        String content = contentEdit.getText().toString();
        if ("".equals(content.trim())) {
            DialogUtil.showToast(context, "请描述异常原因");
            return;
        }

        // Only type-1 entries (uploaded images) contribute URLs, so the type-0 add slot is
        // skipped.
        List<String> urls = new ArrayList<String>();
        for(UpImg image : images){
            if(image.getType() == 1){
                urls.add(image.getUrl());
            }
        }
        progressHud.showWithStatus("加载中...");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("exceptionReason", content);
        params.put("exceptionType", type);
        // The images key is sent only when at least one photo was uploaded, and then as a JSON
        // array of URLs.
        if(urls.size() > 0){
            params.put("images", new JSONArray(urls));
        }
        // The waybill number comes from the launching intent's "id" extra.
        params.put("waybillNo", getIntent().getStringExtra("id"));
        BDLocation loc = CommonUtil.getLocation();
        // Without a cached location the report is still sent, with both coordinates set to 0.
        if(loc != null){
            params.put("startLat", loc.getLatitude());
            params.put("startLon", loc.getLongitude());
        }else{
            params.put("startLat", 0);
            params.put("startLon", 0);
        }


        JSONObject jsonParams = CommonUtil.mapToJson(params);

        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/driver/waybill/add")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonParams);

        // The loading HUD shown above is dismissed in both callbacks; a response whose BaseData is
        // not ok shows the server message and keeps the page open.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                progressHud.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if(!baseData.isOk()){
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                DialogUtil.showToast(context, "异常上报成功!");
                Intent intent = new Intent();
                // On success, a BROADCAST_REFRESH_INFO broadcast lets other screens reload before
                // this page closes.
                intent.setAction("BROADCAST_REFRESH_INFO");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressHud.dismiss();
                DialogUtil.showToast(context, "上报失败!" + e.getMessage());
            }
        });
    }

    /**
     * 点击图片，打开图片选取页
     */
    public void selectImageSlot(int position){
        ViewHelper.hideKeyboard(AbnormalReportActivity.this);
        // Kept until the upload finishes, because uploadImage inserts at this index after the
        // asynchronous pick, compress and upload steps.
        this.pendingSlot = position;
        requestCameraPermission();
    }
    /**
     * 删除当前的图片
     * @param position
     */
    public void deleteImage(final int position){
        ViewHelper.hideKeyboard(AbnormalReportActivity.this);
        DialogUtil.showTipDialog(AbnormalReportActivity.this, "确认删除该图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    // Removing an entry shifts later ones down; if the removed entry was the only
                    // type-0 add slot, a fresh UpImg is appended so the grid can still add photos.
                    // For example, with three uploaded photos and no add slot, deleting one leaves
                    // two photos plus a new add slot.
                    images.remove(position);
                    boolean hasAdd = false;
                    for(UpImg image : images){
                        if(image.getType() == 0){
                            hasAdd = true;
                            break;
                        }
                    }
                    if(!hasAdd){
                        images.add(new UpImg());
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 判断是否有相机权限
     */
    private void requestCameraPermission() {
        String[] permissionList = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,//写入或读取SD卡
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Requests camera and storage together; a grant leads to the picker, while a denial
        // prompts only when some permission is permanently denied, and otherwise nothing happens.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(permissionList)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onPermissionGranted();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showPermissionDeniedDialog(context, permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * 对话框：相机权限未打开，点击去设置或返回
     *
     */
    public void showPermissionDeniedDialog(Context context, List<String> permissions) {
        // Lists the denied permissions one per line inside the message_permission_always_failed
        // string.
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, permissions)));
        DialogUtil.showGoOpenDialog(this, message, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissionsAgain();
            }
        });
    }
    /**
     * 去设置页面后再次申请权限
     */
    private void requestPermissionsAgain() {
        // Opens the app's settings page and starts requestCameraPermission again on return, so the
        // grant is checked again rather than assumed.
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

    /**
     * 权限允许后打开图片选取页
     */
    public void onPermissionGranted() {
        openImagePicker();
    }
    /**
     * 相机返回后，压缩图片后上传
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 19001：拍照请求码
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            // The captured photo is read from the gallery library's fileImagePath and takes the
            // same compress-then-upload path as a gallery pick, landing at pendingSlot.
            String path = cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath.getPath();
            compressImage(path);//压缩并上传图片
            cn.finalteam.rxgalleryfinal.utils.Logger.i("拍照OK，图片路径:" + path);
            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
                    .openZKCameraForResult(this, new cn.finalteam.rxgalleryfinal.utils.MediaScanner.ScanCallback() {
                        @Override
                        public void onScanCompleted(String[] paths) {
                            cn.finalteam.rxgalleryfinal.utils.Logger.i(String.format("拍照成功,图片存储路径:%s", paths[0]));
                            cn.finalteam.rxgalleryfinal.utils.Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.cropScannerForResult(AbnormalReportActivity.this,
                                    cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.getModelPath(), paths[0]);
                        }
                    });

        }else {
            cn.finalteam.rxgalleryfinal.utils.Logger.i("失敗");
        }
    }
    /**
     * 打开图片选取页
     */
    private void openImagePicker() {
        // Counts the entries that are not the type-0 add slot, so the picker may choose only the
        // remaining room: with two uploaded photos, maxImages-size = 3-2 = 1.
        int size = 0;
        if(images!=null && !images.isEmpty()){
            for(UpImg img : images){
                if(img.getType() != 0){
                    size++;
                }
            }
        }
        cn.finalteam.rxgalleryfinal.RxGalleryFinal.with(this)
                .image()
                .radio()
                .maxSize(maxImages-size)
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable() {
                    @Override
                    protected void onEvent(Object o) throws Exception {
                        // Radio mode returns one image per pick, delivered here as an
                        // ImageRadioResultEvent.
                        onImagesSelected((cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent) o);
                    }

                    protected void onImagesSelected(cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent imageMultipleResultEvent) throws Exception {
                        MediaBean mediaBean = imageMultipleResultEvent.getResult();
                        // Only the original file path is used; it is compressed and uploaded the
                        // same way as a camera shot.
                        compressImage(mediaBean.getOriginalPath());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Toast.makeText(getBaseContext(), "OVER", Toast.LENGTH_SHORT).show();
                    }
                })
                .openGallery();
    }
    private void compressImage(String path){
        File img = new File(path);
        // Luban leaves files of 100 KB or less uncompressed, and the filter skips empty paths and
        // GIFs; on success the resulting file is handed to uploadImage.
        Luban.with(this)
                .load(img)
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("lubanLog", "new／图片的大小为：" + file.length() / 1024 + "KB");
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure shows a toast and skips the upload.
                        DialogUtil.showToast(context, "图片压缩上传失败");
                        handleFailure();
                    }
                }).launch();
    }
    /**
     * 上传图片至服务端
     * @param file
     */
    private void uploadImage(File file){
        progressHud.showWithStatus("上传中...");
        // Sends the file as a multipart field named file; the response is parsed twice, first as
        // BaseData for the status and then as IUploadImg for the URL.
        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/file/upload")
                .tag(this)
                .isMultipart(true)
                .cacheMode(CacheMode.DEFAULT)
                .params("file", file);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                progressHud.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if(!baseData.isOk()){
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                IUploadImg iupload = GsonUtil.fromJson(s, IUploadImg.class);
                if(iupload != null && iupload.getData() != null){
                    // Inserting at pendingSlot pushes that slot's entry and later ones to the
                    // right; if the list then exceeds maxImages, the entry at index maxImages is
                    // dropped. For example, with two photos plus the add slot at index 2, picking
                    // slot 2 gives four entries and removes index 3, the add slot, leaving three
                    // photos.
                    images.add(pendingSlot, new UpImg(iupload.getData().getUrl()));
                    if(images.size() > maxImages){
                        images.remove(maxImages);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressHud.dismiss();
                // An upload error leaves images unchanged.
                DialogUtil.showToast(context, "上传失败");
            }
        });
    }


}
