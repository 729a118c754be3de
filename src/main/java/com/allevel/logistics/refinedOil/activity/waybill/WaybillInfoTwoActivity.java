/*
 * Shows the details of one distribution trip as a header plus one item per waybill, and lets the
 * driver attach a photo to a waybill. Loading goes through an MVC helper: its data source is built
 * from the "projectNo" extra, and its adapter rebuilds the views. Both onResume and a successful
 * save trigger a refresh. An upload runs as a fixed chain: requestCameraPermission stores the
 * waybill number, openCamera picks one image, compressImage shrinks it, uploadImage posts the file
 * and gets its URL, and saveWaybillImage ties that URL to the stored number. The waybillNo field
 * is the only link between the tap that starts the chain and the request that ends it.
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
import android.view.ViewGroup;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IUploadImg;
import com.allevel.logistics.refinedOil.bean.WaybillInfoCtrl;
import com.allevel.logistics.refinedOil.bean.WaybillVO;
import com.allevel.logistics.refinedOil.datasource.WaybillDistributionSource;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;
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

/**
 * Relies on the inherited loadingDialog and mContext, which every network callback below uses for
 * the progress dialog and toasts.
 */
public class WaybillInfoTwoActivity extends BaseActivity2 {
    /**
     * A refresh through it reloads the trip from WaybillDistributionSource and hands the result to
     * WaybillInfoAdapter.
     */
    MVCHelper<WaybillInfoCtrl> helper;//刷新布局
    /**
     * Root view that the helper wraps; the adapter finds every header and list view under it by
     * id.
     */
    View scrollView;
    String projectNo;
    /**
     * Set to true when the permissions are granted, and back to false when a photo result with
     * request code 19001 arrives.
     */
    boolean cameraPending = false;//权限通过，是否打开照相机标识
    /**
     * Waybill number of the item whose upload button was tapped last; saveWaybillImage sends
     * whichever number is stored here at the time it runs.
     */
    String waybillNo;//上传运单

    @Override
    protected void initView() {
        setContentView(R.layout.activity_waybill_info_two);
        setImmersive(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "运单详情");
        // getStringExtra gives null when the extra is absent, and that value is passed as is to
        // the data source.
        projectNo = getIntent().getStringExtra("projectNo");

        scrollView = findViewById(R.id.sv_scrollView);
        helper = new MVCNormalHelper<WaybillInfoCtrl>(scrollView);
        //数据源,初始化
        helper.setDataSource(new WaybillDistributionSource(projectNo));
        //adapter
        helper.setAdapter(new WaybillInfoAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helper != null) {
            // Reloads every time the screen comes back to the front, so a waybill changed on
            // another screen shows its new state.
            helper.refresh();
        }
    }

    @Override
    protected void cancelRequests() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Asks at runtime for the camera and both storage permissions together. When the grant action
     * fires, the flow continues to the camera. The denial action shows the settings dialog only
     * when a permission is permanently denied; otherwise nothing happens, and the user must tap
     * upload again.
     */
    public void requestCameraPermission(String waybillNo) {//判断权限
        this.waybillNo = waybillNo;
        String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(permissions).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                onPermissionGranted();//权限通过
            }
        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // This is true when the user chose not to be asked again; a new runtime request
                // would then be refused without a prompt, so the user is sent to settings instead.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    showPermissionDeniedDialog(mContext, permissions);
                }
            }
        }).start();
    }

    /**
     * Lists the denied permissions by readable name, one per line, inside the message string; the
     * dialog's button leads to retryCameraPermission.
     */
    public void showPermissionDeniedDialog(Context context, List<String> deniedPermissions) {//无法获得权限的提示
        DialogUtil.showGoOpenDialog(this, context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, deniedPermissions))), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {        //提示文案的点击事件
                retryCameraPermission();
            }
        });
    }

    /**
     * Opens the system settings page for this app; on coming back it repeats the whole request
     * with the stored waybillNo, so a permission granted there leads straight on to the camera.
     */
    private void retryCameraPermission() {
        com.yanzhenjie.permission.AndPermission.with(this).runtime().setting()
        .onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                requestCameraPermission(waybillNo);//重新调用权限
            }
        }).start();
    }

    /**
     * The only caller of openCamera in this class.
     */
    public void onPermissionGranted() {
        cameraPending = true;
        openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 19001 with RESULT_OK is handled; any other result, including a
        // cancelled capture, is only logged.
        if (requestCode == 19001 && resultCode == RESULT_OK) {// 拍照成功回调,压缩图片
            cameraPending = false;
            // The photo path is read from a static field of RxGalleryFinalApi, not from the result
            // intent.
            String path = cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath.getPath();


            // Compression starts the upload chain for this photo before the camera and crop steps
            // below are launched.
            compressImage(path);
            cn.finalteam.rxgalleryfinal.utils.Logger.i("拍照OK，图片路径:" + path);
            // Opens the camera again; once the new shot is scanned, its first path is passed to
            // the crop screen together with the path from getModelPath.
            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.openZKCameraForResult(this, new MediaScanner.ScanCallback() {
                @Override
                public void onScanCompleted(String[] imagesPath) {
                    cn.finalteam.rxgalleryfinal.utils.Logger.i(String.format("拍照成功,图片存储路径:%s", imagesPath[0]));
                    cn.finalteam.rxgalleryfinal.utils.Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                    //拍照后调用该裁剪
                    cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.cropScannerForResult(WaybillInfoTwoActivity.this, cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.getModelPath(), imagesPath[0]);
                }
            });
        } else {
            cn.finalteam.rxgalleryfinal.utils.Logger.i("失敗");
        }
    }

    /**
     * Opens the RxGalleryFinal picker for images in single-choice mode with at most one item,
     * loaded through Universal Image Loader. The chosen image arrives on onEvent, is cast to
     * ImageRadioResultEvent, and its original file path is passed to compressImage.
     */
    private void openCamera() {
        cn.finalteam.rxgalleryfinal.RxGalleryFinal.with(this)
                .image()
                .radio()
                .maxSize(1)
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable() {
                    @Override
                    protected void onEvent(Object o) throws Exception {
                        handleImageEvent((cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent) o);
                    }

                    protected void handleImageEvent(cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent o) throws Exception {
                        MediaBean bean = o.getResult();

                        compressImage(bean.getOriginalPath());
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
     * Compresses the image with Luban. On success the resulting file goes to uploadImage; on
     * failure a toast is shown, onFailure is called, and nothing is uploaded.
     */
    private void compressImage(String path) {//图片压缩
        File file = new File(path);
        // ignoreBy(100) tells Luban to leave files below about 100 KB uncompressed.
        top.zibin.luban.Luban.with(this).load(file).ignoreBy(100).filter(new top.zibin.luban.CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                // A path that is empty or ends in ".gif", in any letter case (for example
                // "A.GIF"), makes the predicate false, so Luban does not compress that file.
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Integer division truncates, so a 2047-byte result is logged as 1KB.
                Log.d("lubanLog", "new／图片的大小为：" + file.length() / 1024 + "KB");//压缩后图片的大小
                uploadImage(file);//压缩成功后开始请求接口 开始上传图片
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.showToast(mContext, "图片压缩上传失败");
                onFailure();
            }
        }).launch();
    }

    /**
     * Posts the file as a multipart field named "file", tagged with this activity. The reply is
     * parsed twice: first as BaseData for the status and message, then as IUploadImg for the
     * stored file's URL, which goes on to saveWaybillImage.
     */
    private void uploadImage(File file) {
        loadingDialog.show("上传中...");//显示封装弹窗
        PostRequest postRequest = OkHttpUtil
                .post("https://backend.example/refined_driver/file/upload").tag(this)
                .isMultipart(true)
                .cacheMode(CacheMode.DEFAULT)
                .params("file", file);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                loadingDialog.dismiss();
                BaseData data = GsonUtil.fromJson(body, BaseData.class);
                // A failed status shows the server's message and ends the chain, so the waybill is
                // not updated.
                if (!data.isOk()) {
                    DialogUtil.showToast(mContext, data.getMsg());
                    return;
                }
                IUploadImg img = GsonUtil.fromJson(body, IUploadImg.class);
                // A successful reply without a data object ends silently, with no toast and no
                // save request.
                if (img == null || img.getData() == null) {
                    return;
                }
                String url = img.getData().getUrl();
                saveWaybillImage(url);//向服务上传运单图
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The dialog is dismissed on both success and error so that it cannot stay on
                // screen after the request ends.
                loadingDialog.dismiss();
                DialogUtil.showToast(mContext, "上传失败");
            }
        });
    }

    /**
     * Sends the image URL with the stored waybillNo as a JSON body. For a URL u, the map holds
     * "waybillImg" as a one-item JSON array [u] plus "waybillNo". A null URL leaves out the
     * "waybillImg" key, so only the number is sent.
     */
    private void saveWaybillImage(String imgUrl) {//向服务上传运单图
        loadingDialog.show("加载中...");//显示封装弹窗
        Map<String, Object> params = new HashMap<>();
        if (imgUrl != null) {
            List<String> waybillImg = new ArrayList<>();
            waybillImg.add(imgUrl);
            params.put("waybillImg", new JSONArray(waybillImg));
        }
        params.put("waybillNo", waybillNo);
        JSONObject json = CommonUtil.mapToJson(params);
        PostRequest postRequest = OkHttpUtil
                .post("https://backend.example/refined_driver/driver/waybill/uploadWaybillImg").tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(json);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                loadingDialog.dismiss();
                BaseData data = GsonUtil.fromJson(body, BaseData.class);
                if (!data.isOk()) {
                    DialogUtil.showToast(mContext, data.getMsg());
                    return;
                }
                DialogUtil.showToast(mContext, "上传成功！");
                // After a successful save the page reloads, so the item's upload button turns into
                // the view button once the server returns a non-empty waybillImg list.
                if (helper != null) {
                    helper.refresh();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                DialogUtil.showToast(mContext, "操作异常！");
            }
        });
    }

    /**
     * Keeps the last bound WaybillInfoCtrl; the helper reads it through getData and isEmpty, and
     * pushes new results in through notifyDataChanged.
     */
    class WaybillInfoAdapter implements IDataAdapter {//刷新布局
        private WaybillInfoCtrl info;

        @Override
        public Object getData() {//返回数据源
            return getInfo();
        }

        @Override
        public void notifyDataChanged(Object data, boolean isRefresh) {//更新数据 ，刷新界面
            bindData((WaybillInfoCtrl) data, isRefresh);
        }

        @Override
        public boolean isEmpty() {//是否显示空白页面
            // The empty state depends only on whether any data has been bound, not on whether its
            // waybill list has items.
            return info == null;
        }

        /**
         * Rebuilds the whole list on each call: the container is cleared, then one item view is
         * inflated per WaybillVO, so no item views from the previous load remain.
         */
        public void bindData(WaybillInfoCtrl data, boolean isRefresh) {
            info = data;
            ViewHelper.setTextById(scrollView, R.id.tv_startingPoint, data.getStartingPoint());
            ViewHelper.setTextById(scrollView, R.id.tv_loadLocalName, data.getLoadLocation());
            ViewGroup vgOrder = scrollView.findViewById(R.id.ll_xhd);
            // Without this step, each refresh would append another copy of every item below the
            // old ones.
            vgOrder.removeAllViews();
            int i = 0;
            for (final WaybillVO waybillVO : data.getWaybillList()) {
                // Passing the container with false gives the item the container's layout
                // parameters without attaching it; the next line adds it.
                View root = getLayoutInflater().inflate(R.layout.item_waybill_info_xhd, vgOrder, false);
                vgOrder.addView(root);
                ViewHelper.setTextById(root, R.id.tv_unLoadLocalName, waybillVO.getUnLoadLocalName());
                ViewHelper.setTextById(root, R.id.tv_waybill, waybillVO.getWaybill());
                // Only the text before the first space is kept, so a "date time" value shows as
                // its date. A value with no space is shown whole, and a null one as empty.
                ViewHelper.setTextById(root, R.id.tv_orderTime, waybillVO.getOrderTime() == null ? "" : waybillVO.getOrderTime().split(" ")[0]);
                ViewHelper.setTextById(root, R.id.tv_goodsName, waybillVO.getGoodsName());
                ViewHelper.setTextById(root, R.id.tv_distributionWg, waybillVO.getShipWt());
                ViewHelper.setTextById(root, R.id.tv_actualLoadWg, waybillVO.getActualLoadWg());
                ViewHelper.setTextById(root, R.id.tv_actualUnLoadWg, waybillVO.getActualUnLoadWg());
                ViewHelper.setTextById(root, R.id.tv_unloadIdxNo, waybillVO.getUnloadIdxNo());
                //电子运单
                View llDj = root.findViewById(R.id.ll_dj);
                View tvShow = root.findViewById(R.id.tv_show);
                View tvUpload = root.findViewById(R.id.tv_upload);
                // Only items in state WAIT_CONFIRM or FINISHED get the electronic waybill row; any
                // other status, including null, takes the else branch.
                boolean isLoaded = "WAIT_CONFIRM".equals(waybillVO.getOrderStatus()) || "FINISHED".equals(waybillVO.getOrderStatus());
                if (isLoaded) {//电子运单要不要显示
                    // The view button shows when at least one image exists, and the upload button
                    // shows when the list is null or empty.
                    if (waybillVO.getWaybillImg() != null && waybillVO.getWaybillImg().size() > 0) {//判断要显示查看或或者显示上传
                        tvShow.setVisibility(View.VISIBLE);
                        tvUpload.setVisibility(View.GONE);
                    } else {
                        tvShow.setVisibility(View.GONE);
                        tvUpload.setVisibility(View.VISIBLE);
                    }
                    tvShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//查看电子运单
                            ArrayList<String> imgList = new ArrayList<>();
                            // The click reads the waybillVO captured for this item, so each item
                            // opens its own images, starting at index 0.
                            imgList.addAll(waybillVO.getWaybillImg());
                            Intent intent = new Intent(mContext, ViewPagerActivity.class);
                            intent.putStringArrayListExtra("imgList", imgList);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        }
                    });
                    tvUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//点击上传电子运单
                            // Passes this item's waybill number, which becomes the number the
                            // later save request sends.
                            requestCameraPermission(waybillVO.getWaybill());
                        }
                    });
                    llDj.setVisibility(View.VISIBLE);
                } else {//其他状态下不显示按钮
                    // Hides the whole row and the upload button for items that are not yet at
                    // these states.
                    llDj.setVisibility(View.GONE);
                    tvUpload.setVisibility(View.GONE);
                }
                //节点
                View tvNodes = root.findViewById(R.id.tv_nodes);
                View tvYcjl = root.findViewById(R.id.tv_ycjl);
                View tvDkjl = root.findViewById(R.id.tv_dkjl);
                View tvYdpj = root.findViewById(R.id.tv_ydpj);
                tvNodes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看运单节点
                        Intent intent = new Intent(mContext, OrderNodeListActivity.class);
                        intent.putExtra("id", waybillVO.getWaybill());
                        startActivity(intent);
                    }
                });
                tvYcjl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看运单异常单据
                        Intent intent = new Intent(mContext, ReportListActivity.class);
                        intent.putExtra("id", waybillVO.getWaybill());
                        startActivity(intent);
                    }
                });
                tvDkjl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看电子卡记录
                        Intent intent = new Intent(mContext, CheckLogListActivity.class);
                        intent.putExtra("id", waybillVO.getWaybill());
                        startActivity(intent);
                    }
                });
                tvYdpj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看运单评价
                        Intent intent = new Intent(mContext, WaybillEvaluateActivity.class);
                        intent.putExtra("waybillNo", waybillVO.getWaybill());
                        startActivity(intent);
                    }
                });
                //设置一些值
                if (i == 0) {
                    ViewHelper.setTextById(scrollView, R.id.tv_carNo, waybillVO.getCarNo());
                    ViewHelper.setTextById(scrollView, R.id.tv_driverName, waybillVO.getDriverName());
                    ViewHelper.setTextById(scrollView, R.id.tv_belongsOrg, waybillVO.getBelongsOrg());
                    ViewHelper.setTextById(scrollView, R.id.tv_jhtc, info.getDistributionNo());
                    ViewHelper.setTextById(scrollView, R.id.tv_sjtc, info.getTripIdxNo());
                    ViewHelper.setTextById(scrollView, R.id.tv_point_start, info.getActStartPoint());
                    ViewHelper.setTextById(scrollView, R.id.tv_point_close, info.getActEndPoint());
                }
                i++;
            }
        }

        public WaybillInfoCtrl getInfo() {
            return info;
        }
    }
}
