/*
 * Reports an exception on a waybill with a required reason text and up to three photos, then posts
 * the report as JSON. The images list backs the grid adapter: an entry of type 0 acts as the add
 * button, and entries of type 1 are the uploaded photos that get submitted. Adding a photo runs a
 * chain: onImageSelected records pendingIndex, the permission request follows, then the gallery or
 * camera, Luban compression and a multipart upload. The returned URL is inserted at pendingIndex.
 * A successful submission sends a refresh broadcast and closes the screen.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.utils.Logger;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.adapter.WaybillExceptionImageAdapter;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IUploadImg;
import com.allevel.logistics.jsSales.bean.UpImg;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上报运单异常
 */
public class WaybillExceptionCreateActivity extends BaseActivity2 {
    EditText contentEdit;
    GridView imageGrid;
    //适配
    WaybillExceptionImageAdapter imageAdapter;
    //集合
    List<UpImg> images;
    //最大图片张数
    int maxImages;
    //等待添加
    int pendingIndex;

    /**
     * images must be created here, before initViews seeds it with the add button.
     */
    public WaybillExceptionCreateActivity() {
        images = new ArrayList<>();
        maxImages = 3;
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.sactivity_exception_create);
        //开启返回键
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        //设置标题
        ViewHelper.setCenterTitle(this, "运单异常上报");
    }
    @Override
    protected void initKeyboard() {
        //绑定点击空白处可以隐藏键盘
        ViewHelper.bindHideKeyboardById(this, R.id.sv_scrollView);
    }

    /**
     * Seeds images with one default UpImg, which is treated elsewhere as the type-0 add button.
     * The grid adapter is bound to this same list, so later inserts and removals show after
     * notifyDataSetChanged.
     */
    @Override
    protected void initViews() {
        //添加集合
        images.add(new UpImg());
        //GridView列表
        imageAdapter = new WaybillExceptionImageAdapter(this, images);
        imageGrid = findViewById(R.id.grid_view);
        imageGrid.setAdapter(imageAdapter);
        //备注
        contentEdit = findViewById(R.id.et_content);
        //按钮
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * Hides the keyboard on any click; only the submit button is acted on.
     */
    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        switch(v.getId()){
            case R.id.tv_submit:
                submitReport();
                break;
        }
    }

    //提交上报
    private void submitReport() {
        // A blank or whitespace-only reason stops here with a toast, before any network call.
        String content = contentEdit.getText().toString();
        if("".equals(content.trim())) {
            ToastUtil.showToast(context, "请输入运单异常原因");
            return;
        }
        //图片
        String imgUrl = "";
        List<String> list = new ArrayList<>();
        // Collects the URLs of type-1 entries into a comma-joined string with a trailing comma;
        // for photos a and b it builds "a,b,", and the substring below trims it to "a,b".
        for (UpImg img:images) {
            if(img.getType()==1) {
                list.add(img.getUrl());
                imgUrl += img.getUrl() + ",";
            }
        }
        loadingDialog.show("加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("exceptionReason", content);
        //是否有图片
        if(list.size()>0) {
            // Runs only when at least one URL was collected, so the trim never meets an empty
            // string; with no photos the images key is left out of the request.
            map.put("images", imgUrl.substring(0, imgUrl.length() - 1));
        }
        // The waybill to report against comes from the "id" intent extra.
        map.put("waybillId", getIntent().getStringExtra("id"));
        JSONObject json = AppStateUtil.toJsonObject(map);
        // tag(this) marks the request with this activity as its tag.
        PostRequest postRequest = OkHttpUtil.post("https://api.waybill.example/refined-js/app-driver/waybill/reportException")
                .tag(this).cacheMode(CacheMode.DEFAULT);

        postRequest.upJson(json).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                // A server-side failure shows the server's message and keeps the screen open for
                // another attempt.
                BaseData data = JsonUtil.fromJson(s, BaseData.class);
                if (!data.isOk()) {
                    ToastUtil.showToast(context, data.getMsg());
                    return;
                }
                //成功
                ToastUtil.showToast(context, "提交成功");
                //发送广播刷新信息
                Intent intent = new Intent();
                // Receivers registered for this action can reload their data after the report is
                // accepted.
                intent.setAction("BROADCAST_REFRESH_INFO");
                sendBroadcast(intent);
                //关闭
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                ToastUtil.showToast(context, "提交失败");
            }
        });
    }

    /**
     * 点击上传图片
     * @param index 即将上传的位置
     */
    public void onImageSelected(int index){
        // Called with the grid position that was tapped; once permissions are granted the flow
        // continues in openGalleryPicker.
        ViewHelper.hideKeyboard(this);
        pendingIndex = index;
        //先权限
        requestCameraPermission();
    }

    /**
     * 确认删除图片
     */
    public void confirmDeleteImage(final int index) {
        // On confirmation, removes the entry at index and appends a new add-button entry if none
        // is left. For example, three photos with no add button become two photos plus an add
        // button.
        ViewHelper.hideKeyboard(this);
        ToastUtil.showConfirmDialog(this, "提示", "确认删除该图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==DialogInterface.BUTTON_POSITIVE){
                    images.remove(index);
                    //检测是否存在添加按钮
                    boolean hashAddButton = false;
                    for (UpImg img:images) {
                        if(img.getType()==0){
                            hashAddButton = true;
                        }
                    }
                    //没有则补回添加按钮
                    if(!hashAddButton){
                        images.add(new UpImg());
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //=========相机相关=================
    /**
     * Request camera permission.
     */
    private void requestCameraPermission() {
        // Camera and storage runtime permissions; when all are granted, onCameraGranted opens the
        // picker.
        String[] arrays = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        //请求
        AndPermission.with(this)
                .runtime()
                .permission(arrays)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onCameraGranted();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // Only a permanent denial leads to the explanation dialog; an ordinary
                        // denial does nothing, so the user can tap again.
                        if(AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showPermissionDenied(context, permissions);
                        }
                    }
                })
                .start();
    }

    public void showPermissionDenied(Context context, List<String> permissions){
        // Permission ids become readable names joined one per line and placed into the string
        // resource's message.
        List<String> names = Permission.transformText(context, permissions);
        String group = TextUtils.join("\n", names);
        String deniedMessage = context.getString(R.string.message_permission_always_failed, group);
        //弹出权限说明
        ToastUtil.showAlertDialog(this, deniedMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissionAgain();
            }
        });
    }
    /**
     * Display setting dialog.
     */
    private void requestPermissionAgain() {
        // Opens the app's permission settings, and on return asks again, so the cycle repeats
        // until the permissions are granted or the user leaves.
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestCameraPermission();
                    }
                }).start();
    }

    /**
     * On camera permission granted.
     */
    public void onCameraGranted() {
        //先拍照
        openGalleryPicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 19001 with RESULT_OK: it sends the camera file path to
        // compression and upload, then opens the camera again with a scan callback that passes the
        // first scanned path on to cropping.
        if(requestCode==19001&&resultCode==RESULT_OK){
            //照片
            //拍照返回结果
            String p = RxGalleryFinalApi.fileImagePath.getPath();
            //压缩
            compressAndUpload(p);
            Logger.i("拍照OK，图片路径:"+p);

            RxGalleryFinalApi.openZKCameraForResult(this, new MediaScanner.ScanCallback() {
                @Override
                public void onScanCompleted(String[] pathList) {
                    Logger.i(String.format("拍照成功,图片存储路径:%s", pathList[0]));
                    //拍照后的图片地址
                    Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    RxGalleryFinalApi.cropScannerForResult(WaybillExceptionCreateActivity.this,
                            RxGalleryFinalApi.getModelPath(), pathList[0]);
                }
            });
        } else {
            Logger.i("失敗");
        }
    }
    /**
     * 打开拍照
     */
    private void openGalleryPicker() {
        //统计已上传张数
        int maxSize = 0;
        // Counts the entries that are not the add button to find how many more photos fit; with
        // one photo plus the add slot, the picker gets 3 - 1 = 2.
        if (images != null && !images.isEmpty()) {
            for (UpImg img:images) {
                if(img.getType()!=0) {
                    maxSize++;
                }
            }
        }
        //最大张数
        int maxNumber = maxImages - maxSize;
        //打开拍照
        RxGalleryFinal.with(this).image().radio().maxSize(maxNumber).imageLoader(ImageLoaderType.UNIVERSAL).subscribe(new RxBusResultDisposable() {
            @Override
            protected void onEvent(Object o) throws Exception {
                //获取图片
                onImageResult((ImageRadioResultEvent) o);
            }

            // In radio mode the result carries one MediaBean, whose original path goes to
            // compression and upload.
            protected void onImageResult(ImageRadioResultEvent data) throws Exception {
                MediaBean bean = data.getResult();
                //压缩
                compressAndUpload(bean.getOriginalPath());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Toast.makeText(getBaseContext(), "OVER",
                        Toast.LENGTH_SHORT).show();
            }
        }).openGallery();
    }

    /**
     * 图片压缩上传部分
     */
    private void compressAndUpload(String path) {
        // Luban leaves files under 100 KB uncompressed, and the filter keeps empty paths and GIFs
        // out of compression. On success the resulting file is uploaded; on error the loading
        // dialog is dismissed.
        File file = new File(path);
        //压缩
        Luban.with(this).load(file).ignoreBy(100).filter(new CompressionPredicate() {
            @Override public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                Log.d("lubanLog", "new／图片的大小为："+(file.length()/1024)+"KB");
                //上传
                uploadImage(file);
            }

            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
                ToastUtil.showToast(context, "图片压缩上传失败");
                //清除
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {

            }
        }).launch();
    }

    /**
     * 上传文件
     * @param file 文件
     */
    private void uploadImage(File file){
        //加载中
        loadingDialog.show("上传中...");
        //新建POST请求
        PostRequest postRequest = OkHttpUtil.post("https://api.waybill.example/refined-js/base/file/uploadFile")
                .tag(this).isMultipart(true).cacheMode(CacheMode.DEFAULT);


        // Sends the file as the multipart field "file".
        postRequest.params("file", file).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                //关闭进度条
                loadingDialog.dismiss();
                // The response is parsed first as BaseData to check success, and then again as
                // IUploadImg to read the URL.
                BaseData data = JsonUtil.fromJson(s, BaseData.class);
                if (!data.isOk()) {
                    ToastUtil.showToast(context, data.getMsg());
                    return;
                }
                //处理图片
                IUploadImg img = JsonUtil.fromJson(s, IUploadImg.class);
                //判断返回的数据
                if(img!=null&&img.getData()!=null){
                    //图片，可能有多次调用
                    images.add(pendingIndex, new UpImg(img.getData().getUrl()));
                    //超过最大数量
                    if (images.size() > maxImages) {
                        // Trims the list back to three entries. With [p1, p2, add], inserting p3
                        // at index 2 gives four entries, and removing index 3 drops the add
                        // button, so no further photos can be added.
                        images.remove(maxImages);
                    }
                    //通知刷新
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                ToastUtil.showToast(context, "上传失败");
            }
        });
    }
}
