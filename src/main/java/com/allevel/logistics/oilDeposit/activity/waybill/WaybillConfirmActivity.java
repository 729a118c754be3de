/*
 * Collects a signature image and up to three on-site photos for one waybill, uploading each image
 * as soon as it is picked, then submits a status change for the order. Intent extras supply the
 * order code, status, keepSecret and loadAndUnloadId; the status chooses the loading or unloading
 * wording and the next status sent. Images return through onActivityResult, are usually
 * compressed, then uploaded, and the shared uploadTarget field decides whether the returned URL
 * becomes the signature view's tag or a new imageList entry. submitOrder reads only those two
 * places, posts JSON, deletes local files, broadcasts a refresh and closes.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.UpImgAdapter;
import com.allevel.logistics.oilDeposit.activity.CameraActivity;
import com.allevel.logistics.oilDeposit.activity.SignActivity;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.IUploadImg;
import com.allevel.logistics.oilDeposit.bean.UpImg;
import com.allevel.logistics.oilDeposit.custom.PageListener;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.DateUtil;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.allevel.logistics.oilDeposit.util.FileUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.ImageLoaderUtil;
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

/**
 * 货单确认
 */
public class WaybillConfirmActivity extends BaseActivity2 implements PageListener {

    /**
     * Read from the intent with default 0 and forwarded unchanged in the submit body.
     */
    Integer keepSecret;
    private String orderCode;
    /**
     * Only "WAIT_LOAD" and "WAIT_UNLOAD" are recognised; any other value leaves the title prefix
     * empty and sends no orderStatus parameter.
     */
    private String orderStatus;//status

    GridView gridView;
    UpImgAdapter adapter;
    /**
     * Grid position last tapped through onPageSelected; the next uploaded photo is inserted here.
     */
    int insertIndex;
    /**
     * Grid items: entries with type 1 are uploaded photos that get submitted, and the add-photo
     * tile is recognised by type 0.
     */
    List<UpImg> imageList = new ArrayList<>();

    TextView selectTypeView;
    ImageView signImageView;
    ImageView deleteSignButton;
    /**
     * Local copy of the current signature file; passed back to the gallery as a preselection and
     * deleted after a successful submit.
     */
    String signImagePath;
    /**
     * True opens SignActivity to draw a signature; false picks a signature photo through the
     * gallery with request code 300.
     */
    boolean localSignMode = true;
    private int signRequestCode = 106;

    /**
     * Set before each pick and read only when the upload response arrives, so it routes the
     * returned URL to the signature view or to the photo grid.
     */
    int uploadTarget = 0;//0-qianming  1-xianchang
    /**
     * Upper bound on imageList size, enforced after each photo insert in uploadImage.
     */
    int maxPhotoCount = 3;
    /**
     * Original paths of picked photos, used as the gallery preselection and deleted after a
     * successful submit.
     */
    ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_waybill_confirm);
        initStatusBar(true);
        HeadUtils.initHeadLeftBack(this);
        orderCode = getIntent().getStringExtra("orderCode");
        orderStatus = getIntent().getStringExtra("orderStatus");
        keepSecret =getIntent().getIntExtra("keepSecret",0);
        String tv = "";
        // The single character chosen here also fills two labels in the layout, so both stay
        // consistent with the title.
        if ("WAIT_LOAD".equals(orderStatus)) {
            tv = "装";
        } else if ("WAIT_UNLOAD".equals(orderStatus)) {
            tv = "卸";
        }
        HeadUtils.showHeadCenterText(this, tv + "货完成凭证");
        HeadUtils.setTextOrEmpty(this, R.id.tv_text1, tv);
        HeadUtils.setTextOrEmpty(this, R.id.tv_text2, tv);

        // Seeds the grid with one add tile; the adapter reports taps and removals back through the
        // PageListener methods of this activity.
        imageList.add(new UpImg());
        adapter = new UpImgAdapter(this, this, imageList);
        gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

        selectTypeView = findViewById(R.id.tv_select_type);
        signImageView = findViewById(R.id.iv_image);
        deleteSignButton = findViewById(R.id.iv_close);

    }

    @Override
    protected void initListener() {
        selectTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching mode clears the tag, which discards any uploaded signature because
                // submitOrder requires a non-null tag; the button text names the other mode.
                localSignMode = !localSignMode;
                signImageView.setTag(null);
                deleteSignButton.setVisibility(View.GONE);
                if (localSignMode) {
                    HeadUtils.setTextOrEmpty(selectTypeView, "切换为本地上传");
                    signImageView.setImageResource(R.mipmap.oic_zxqz);
                } else {
                    HeadUtils.setTextOrEmpty(selectTypeView, "切换为在线签字");
                    signImageView.setImageResource(R.mipmap.ic_photo);
                }
            }
        });
        signImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the coming upload as a signature before either picker starts.
                uploadTarget = 0;
                if (localSignMode) {
                    startActivityForResult(new Intent(context, SignActivity.class), signRequestCode);
                } else {
                    Intent intent = new Intent(context, ImageGridActivity.class);
                    intent.putExtra("type",1);
                    // Preselects the existing signature file in the gallery when one is known.
                    if(signImagePath!=null){
                        ArrayList<String> strArr = new ArrayList<>();
                        strArr.add(signImagePath);
                        intent.putStringArrayListExtra("files", strArr);
                    }
                    // Request code 300 is handled in onActivityResult as a signature picked from
                    // the gallery.
                    startActivityForResult(intent,300);

                }
            }
        });
        deleteSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtil.showMessageDialog(context, "确认删除签字图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the tag is what removes the signature; the local file in
                        // signImagePath is left in place.
                        signImageView.setTag(null);
                        deleteSignButton.setVisibility(View.GONE);
                        if (localSignMode) {
                            signImageView.setImageResource(R.mipmap.oic_zxqz);
                        } else {
                            signImageView.setImageResource(R.mipmap.ic_photo);
                        }
                    }
                });
            }
        });
        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageSelected(int position) {
        HeadUtils.hideSoftInput(this);
        insertIndex = position;
        uploadTarget = 1;
        requestCameraPermissions();
    }

    @Override
    public void onPageRemoved(final int position) {
        HeadUtils.hideSoftInput(this);
        UiUtil.showMessageDialog(this, "确认删除该图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 is the value of DialogInterface.BUTTON_POSITIVE, so only the confirm button
                // deletes.
                if (which == -1) {//删除
                    imageList.remove(position);
                    //如果没有包含添加图片的页面，则需要显示添加图片界面
                    boolean flag = false;
                    // Restores the add tile when none is left; for example, removing one photo
                    // from [p1, p2, p3] gives [p1, p2], no type 0 item, so a tile is appended to
                    // give [p1, p2, add].
                    for (UpImg upImg : imageList) {
                        if (upImg.getType() == 0) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        imageList.add(new UpImg());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks for camera and storage access; on grant the pick dialog opens, and on denial the
     * settings dialog appears only for permanent denials, otherwise nothing happens.
     */
    private void requestCameraPermissions() {
        String[] permissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(permissions).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                showImagePickDialog();
            }
        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                    // 这些权限被用户总是拒绝。
                    onPermissionDenied(context, permissions);
                }
            }
        }).start();
    }

    /**
     * 权限申请被拒绝
     *
     * @param context           上下文
     * @param deniedPermissions 被拒绝的权限
     */
    public void onPermissionDenied(Context context, List<String> deniedPermissions) {

        // Lists the denied permissions as readable text, one per line, and offers to open the
        // system settings.
        UiUtil.showGoToMapDialog(this, context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, deniedPermissions))),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户同意去设置：
                        requestSettingPermissions();
                    }
                });
    }

    /**
     * Returning from the settings screen runs the permission request again, so the cycle repeats
     * until access is granted or the user backs out.
     */
    private void requestSettingPermissions() {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // 设置完成后会回调这个接口。
                        requestCameraPermissions();
                    }
                })
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A drawn signature is uploaded uncompressed with a null imagePath, which the signature
        // branch never reads; it is then copied into the app directory under a timestamp name, and
        // a failed copy is ignored while signImagePath keeps the new name.
        if (requestCode == signRequestCode && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");

            uploadImage(new File(path), null);
            signImagePath = FileUtil.getDirPath(context,1)+"/"+System.currentTimeMillis();

            try {
                com.yalantis.ucrop.util.FileUtils.copyFile(path,signImagePath);
            }catch (Exception e){

            }
        }else if (requestCode == 100 && resultCode == CameraActivity.resultCode) {
            String path = data.getStringExtra("filePath");
            compressImage(path);
            photoPaths.add(path);
        }else if (requestCode == 200 && resultCode == ImageGridActivity.resultCode) {
            String path = data.getStringExtra("filePath");
            compressImage(path);
            photoPaths.add(path);
        }else if(requestCode == 300 && resultCode ==ImageGridActivity.resultCode){
            // A gallery signature keeps its own path as signImagePath and goes through the same
            // compress-then-upload path as photos.
            signImagePath = data.getStringExtra("filePath");
            compressImage(signImagePath);
        }
    }

    private void compressImage(final String path) {
        File file = new File(path);
        // Luban skips compression for files under 100 KB and for GIF or empty paths rejected by
        // the filter below; success hands the compressed file plus the original path to
        // uploadImage, so the original file name is still available.
        top.zibin.luban.Luban.with(WaybillConfirmActivity.this).load(file).ignoreBy(100).filter(new top.zibin.luban.CompressionPredicate() {
            //不压缩gif图像
            @Override
            public boolean apply(String path) {
                return !TextUtils.isEmpty(path) && !(path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressedFile) {
                Log.d("lubanLog", "new／图片的大小为：" + (compressedFile.length() / 1024) + "KB");
                uploadImage(compressedFile, path);
            }

            @Override
            public void onError(Throwable e) {
                UiUtil.showShortToast(context, "图片压缩上传失败");
                hideLoading();
            }
        }).launch();
    }

    /**
     * Multipart upload of a single file; the loading dialog stays up until one of the callbacks
     * dismisses it.
     */
    private void uploadImage(File file, final String imagePath) {
        loadingDialog.show("上传中...");
        PostRequest postRequest = OkHttpUtil.post("http://203.0.113.1:7001/api/app-driver/comb/file/fileUpload").tag(WaybillConfirmActivity.this);
        postRequest.isMultipart(true).cacheMode(CacheMode.DEFAULT);
        postRequest.params("file", file).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                loadingDialog.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                // The body is parsed twice: once as BaseData for the status and message, then as
                // IUploadImg for the returned URL; a missing data object ends silently.
                if (baseData.isOk()) {
                    IUploadImg uploadImg = GsonUtil.fromJson(s, IUploadImg.class);
                    if (uploadImg == null || uploadImg.getData() == null) {
                        return;
                    }
                    if (uploadTarget == 0) {
                        // The tag holds the remote URL, and submitOrder sends it as signImg, so
                        // the tag is the only record of an uploaded signature.
                        ImageLoaderUtil.displayImage2(uploadImg.getData().getUrl(), signImageView);
                        signImageView.setTag(uploadImg.getData().getUrl());
                        deleteSignButton.setVisibility(View.VISIBLE);
                    } else if (uploadTarget == 1) {
                        // 文件名格式：时间戳,用户,经度,纬度（CameraActivity.buildPhotoName）
                        String fileName = new File(imagePath).getName();
                        // For example, "123,u,1.5,2.5" splits into four parts with a numeric first
                        // part, giving a date from 123 ms, lon "1.5" and lat "2.5"; any other name
                        // keeps the current time and empty coordinates.
                        String[] split = fileName.split(",");
                        String date = DateUtil.formatDate(System.currentTimeMillis());
                        String lon = "";
                        String lat = "";
                        if (split.length >= 4 && split[0].matches("\\d+")) {
                            date = DateUtil.formatDate(Long.parseLong(split[0]));
                            lon = split[2];
                            lat = split[3];
                        }
                        String address = "";
                        // Inserting at the tapped index shifts later items right; with [p1, p2,
                        // add] and index 2 this gives [p1, p2, p3, add], size 4 exceeds 3, and
                        // index 3, the add tile, is removed.
                        imageList.add(insertIndex, new UpImg(uploadImg.getData().getUrl(), imagePath, date, lon, lat, address));
                        if (imageList.size() > maxPhotoCount) {
                            imageList.remove(maxPhotoCount);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    UiUtil.showShortToast(context, baseData.getMsg());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                UiUtil.showShortToast(context, "上传失败");
            }
        });
    }

    /**
     * Stops at the first missing requirement, signature first and then photos, before any request
     * is sent.
     */
    private void submitOrder() {
        List<Map<String, Object>> photoItems = new ArrayList<>();
        if (signImageView.getTag() == null) {
            UiUtil.showShortToast(context, "请上传签字图片");
            return;
        }
        String status = "";
        // Only type 1 items are sent, in grid order, and the date of the first photo becomes the
        // top-level date parameter.
        for (UpImg upImg : imageList) {
            if (upImg.getType() == 1) {
                Map<String, Object> item = new HashMap<>();
                item.put("date", upImg.getDate());
                item.put("imgUrl", upImg.getUrl());
                item.put("lat", upImg.getLat());
                item.put("lon", upImg.getLon());
                photoItems.add(item);
                if ("".equals(status)) {
                    status = upImg.getDate();
                }
            }
        }
        if (photoItems.size() == 0) {
            UiUtil.showShortToast(context, "请上传现场照片");
            return;
        }


        loadingDialog.show("加载中...");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("orderCode", orderCode);
        parameters.put("loadAndUnloadId",getIntent().getStringExtra("loadAndUnloadId"));
        // Loading completion moves the order to WAIT_UNLOAD, unloading completion to
        // WAIT_CONFIRM_APPLY_COMPANY.
        if ("WAIT_LOAD".equals(orderStatus)) {
            parameters.put("orderStatus", "WAIT_UNLOAD");
        } else if ("WAIT_UNLOAD".equals(orderStatus)) {
            parameters.put("orderStatus", "WAIT_CONFIRM_APPLY_COMPANY");
        }
        parameters.put("date",status);
        parameters.put("keepSecret",keepSecret);
        parameters.put("signImg", signImageView.getTag().toString());
        // Wrapping the list in a JSONArray keeps it an array when the map is turned into a
        // JSONObject.
        parameters.put("photoItems", new JSONArray(photoItems));
        JSONObject jsonObject = CommonUtil.toJsonObject(parameters);

        // The current location query from CommonUtil is appended to the request address.
        PostRequest postRequest = OkHttpUtil.post("http://203.0.113.1:7001/api/app-driver/app/order/updateStatus" + CommonUtil.getLocationQuery())
                .tag(WaybillConfirmActivity.this);
        postRequest.cacheMode(CacheMode.DEFAULT).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                WaybillConfirmActivity.this.loadingDialog.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (baseData.isOk()) {
                    UiUtil.showShortToast(context, "提交成功");
                    // Local files are deleted only after the server accepts, so a failed submit
                    // can be retried with the same images.
                    FileUtil.deleteFile(signImagePath);
                    for(String photoPath:photoPaths){
                        FileUtil.deleteFile(photoPath);
                    }

                    //刷新
                    Intent intent = new Intent();
                    // Other screens listening for this action reload their data before this one
                    // closes.
                    intent.setAction("BROADCAST_REFRESH_INFO");
                    sendBroadcast(intent);

                    finish();
                } else {
                    UiUtil.showShortToast(context, baseData.getMsg());
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                WaybillConfirmActivity.this.loadingDialog.dismiss();
                UiUtil.showShortToast(context, "提交失败");
            }
        });
    }



    public void showImagePickDialog() {
        UiUtil.showActionSheet(this, "上传图片", new String[]{"拍照", "从相册中选择"}, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                Intent intent;
                // Position 0 opens the camera with request code 100, and position 1 opens the
                // gallery with request code 200, preselecting photos already picked.
                switch (position) {
                    case 0:
                        intent = new Intent(context, CameraActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    case 1:
                        intent = new Intent(context, ImageGridActivity.class);
                        if (photoPaths.size() > 0) {
                            intent.putExtra("files", photoPaths);
                        }
                        startActivityForResult(intent, 200);
                        break;
                }
            }
        }, true);

    }
}
