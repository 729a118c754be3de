/*
 * Lets the user attach a waybill document photo and then report the unloading as finished. The
 * images list backs the grid adapter; a new UpImg() serves as the add slot, which the delete path
 * checks as type 0, while entries of type 1 are the ones submitted as uploaded URLs. Picking runs
 * from choosePhoto(index) through the camera and storage permission request to openGallery, then
 * compressAndUpload and uploadImage, whose success inserts the returned URL at the stored
 * insertIndex and trims the list to maxImages. The submit button asks for confirmation, posts the
 * URLs with the waybill number and status taken from the launching intent, then broadcasts two
 * refresh actions and finishes.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.WaybillImageGridAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IUploadImg;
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

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaybillUploadBillActivity extends BaseActivity2 {

    /**
     * Starts with a single add-slot entry that initViews inserts.
     */
    List<UpImg> images = new ArrayList<>();
    WaybillImageGridAdapter adapter;
    /**
     * With a limit of 1, one uploaded image fills the grid and pushes out the add slot.
     */
    int maxImages = 1;
    /**
     * Set by choosePhoto and read only when an upload succeeds; a second pick made before the
     * first upload ends overwrites it.
     */
    int insertIndex;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_upload_bill);
        initStatusBar(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "单据上传");
    }

    @Override
    protected void initRootLayout() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
    }

    @Override
    protected void initViews() {
        // The grid must always show something to tap, so it starts with the add slot alone.
        images.add(new UpImg());
        adapter = new WaybillImageGridAdapter(this, images);
        GridView gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        // The click is handled by this activity's onClick override.
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        if (v.getId() == R.id.tv_submit) {
            // The status update is sent only after the user confirms in the dialog.
            DialogUtil.showConfirmDialog(context, "卸货完成", "确定卸货完成，离开吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitUpdateStatus();
                }
            });

        }
    }

    private void submitUpdateStatus() {
        List<String> urls = new ArrayList<>();
        // Only type 1 entries are sent, so the add slot is never submitted.
        for (UpImg item : images) {
            if (item.getType() == 1) {
                urls.add(item.getUrl());
            }
        }
        loadingDialog.show("加载中...");
        Map<String, Object> params = new HashMap<>();
        // With no uploaded image, the waybillImg key is left out entirely rather than sent as an
        // empty array.
        if (urls.size() > 0) {
            params.put("waybillImg", new JSONArray(urls));
        }
        // The launching intent must carry the extras "id" and "orderStatusEnum"; both are sent as
        // they are, even when null.
        params.put("waybillNo", getIntent().getStringExtra("id"));
        params.put("orderStatusEnum", getIntent().getStringExtra("orderStatusEnum"));
        JSONObject jsonObject = CommonUtil.mapToJson(params);
        PostRequest request = OkHttpUtil
                .post("https://server.example/refined_driver/driver/waybill/updateStatus").tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                parseResponse(result, call, response);
            }

            public void parseResponse(String s, okhttp3.Call call, Response response) {
                loadingDialog.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                } else {
                    // On success the first broadcast carries the status that was just submitted,
                    // the second only asks receivers to refresh, and the screen then closes.
                    Intent playIntent = new Intent();
                    playIntent.setAction("BROADCAST_REFRESH_PLAY");
                    playIntent.putExtra("orderStatus",
                            WaybillUploadBillActivity.this.getIntent().getStringExtra("orderStatusEnum"));
                    WaybillUploadBillActivity.this.sendBroadcast(playIntent);
                    Intent infoIntent = new Intent();
                    infoIntent.setAction("BROADCAST_REFRESH_INFO");
                    WaybillUploadBillActivity.this.sendBroadcast(infoIntent);
                    WaybillUploadBillActivity.this.finish();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                // On a network error the activity stays open, so the user can submit again.
                DialogUtil.showToast(context, "上报失败!" + e.getMessage());
            }
        });
    }

    public void choosePhoto(int insertIndex) {
        ViewHelper.hideKeyboard(this);
        // Stored so the upload callback knows which grid position to fill.
        this.insertIndex = insertIndex;
        requestCameraPermission();
    }

    public void confirmDeleteImage(final int position) {
        ViewHelper.hideKeyboard(this);
        DialogUtil.showTipDialog(this, "确认删除该图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button deletes.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Example: images holds [url]; deleting it leaves [], no type 0 entry is
                    // found, so the add slot is appended, giving [slot].
                    images.remove(position);
                    boolean isContailAdd = false;
                    for (UpImg item : images) {
                        if (item.getType() == 0) {
                            isContailAdd = true;
                        }
                    }
                    if (!isContailAdd) {
                        images.add(new UpImg());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions are requested together; only a full grant opens the gallery.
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
                        // A plain denial does nothing; the settings prompt appears only when the
                        // denial is permanent.
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showPermissionDenied(context, permissions);
                        }
                    }
                })
                .start();
    }

    public void showPermissionDenied(Context context, List<String> deniedPermissions) {
        // The readable permission names are joined with newlines into the
        // message_permission_always_failed string.
        List<String> deniedPermissionNames = Permission.transformText(context, deniedPermissions);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", deniedPermissionNames));

        DialogUtil.showGoOpenDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissionAgain();
            }
        });
    }

    private void requestPermissionAgain() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // Coming back from the system settings runs the whole permission request
                        // again, which opens the gallery if access is now granted.
                        requestCameraPermission();
                    }
                }).start();
    }

    public void onPermissionGranted() {
        openGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photo taken with the camera
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            String imagePath = cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath.getPath();
            compressAndUpload(imagePath);
            cn.finalteam.rxgalleryfinal.utils.Logger.i("拍照OK，图片路径:" + imagePath);
            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.openZKCameraForResult(this, new MediaScanner.ScanCallback() {
                @Override
                public void onScanCompleted(String[] paths) {
                    cn.finalteam.rxgalleryfinal.utils.Logger.i(String.format("拍照成功,图片存储路径:%s", paths[0]));
                    cn.finalteam.rxgalleryfinal.utils.Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.cropScannerForResult(WaybillUploadBillActivity.this,
                            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.getModelPath(), paths[0]);
                }
            });
        } else {
            // Every other request code or result is only logged.
            cn.finalteam.rxgalleryfinal.utils.Logger.i("失敗");
        }
    }

    private void openGallery() {
        // Counts entries that are not the add slot, so the gallery limit shrinks as images are
        // added.
        int selectedCount = 0;
        if (images != null && !images.isEmpty()) {
            for (UpImg item : images) {
                if (item.getType() != 0) {
                    selectedCount++;
                }
            }
        }
        // Single-choice picker with maxSize = maxImages - selectedCount; for example, an empty
        // grid gives 1 - 0 = 1.
        cn.finalteam.rxgalleryfinal.RxGalleryFinal.with(this).image().radio().maxSize(maxImages - selectedCount).imageLoader(ImageLoaderType.UNIVERSAL).subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable() {
            @Override
            protected void onEvent(Object o) throws Exception {
                cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent event = (cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent) o;
                MediaBean mediaBean = event.getResult();
                // The original file of the picked image is compressed before it is uploaded.
                compressAndUpload(mediaBean.getOriginalPath());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Toast.makeText(getBaseContext(), "OVER", Toast.LENGTH_SHORT).show();
            }
        }).openGallery();
    }

    private void compressAndUpload(String path) {
        final File file = new File(path);

        // ignoreBy(100) sets Luban's threshold in KB, below which files are not compressed.
        top.zibin.luban.Luban.with(this).load(file).ignoreBy(100).filter(new top.zibin.luban.CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                // Empty paths and GIF files, matched case-insensitively, are excluded from
                // compression.
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                long length = file.length() / 1024;
                Log.d("lubanLog", "new／图片的大小为：" + length + "KB");
                // The compressed file is what gets uploaded, not the original.
                uploadImage(file);
            }

            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
                DialogUtil.showToast(context, "图片压缩上传失败");
                handleFailure();
            }
        }).launch();
    }

    private void uploadImage(File file) {
        // The dialog is dismissed in both the success and the error callback.
        loadingDialog.show("上传中...");
        PostRequest request = OkHttpUtil
                .post("https://server.example/refined_driver/file/upload").tag(this)
                .isMultipart(true)
                .cacheMode(CacheMode.DEFAULT)
                .params("file", file);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                parseResponse(result, call, response);
            }

            public void parseResponse(String s, okhttp3.Call call, Response response) {
                loadingDialog.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                } else {
                    IUploadImg data = GsonUtil.fromJson(s, IUploadImg.class);
                    // If the body has no data, the grid stays unchanged and no message is shown.
                    if (data != null && data.getData() != null) {
                        // Example: images is [slot] with insertIndex 0; inserting gives [url,
                        // slot], size 2 > 1, so index 1 is removed, leaving [url].
                        images.add(insertIndex, new UpImg(data.getData().getUrl()));
                        if (images.size() > maxImages) {
                            images.remove(maxImages);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                // The grid is left unchanged, so the user can pick the photo again.
                DialogUtil.showToast(context, "上传失败");
            }
        });
    }
}
