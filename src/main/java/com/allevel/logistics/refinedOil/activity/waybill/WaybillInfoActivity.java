/*
 * Shows one waybill's details as two swipeable tabs, an info fragment and an evaluation fragment,
 * under a tab strip, plus a header menu that can refresh the tabs or open an abnormal report. Both
 * fragments are reloaded together on resume, on a refresh broadcast, from the menu, and after a
 * photo upload. A photo upload runs as a chain: requestCameraPermissions stores the waybill
 * number, the permission grant opens a single-image picker, and the chosen file is compressed. The
 * file is then posted as multipart, and the returned URL is sent with the stored waybill number.
 * waybillId, set through setWaybillId, feeds the report screen and the evaluation fragment.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.ShareActivity;
import com.allevel.logistics.refinedOil.adapter.PagerFragmentAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IUploadImg;
import com.allevel.logistics.refinedOil.bean.Tabbar;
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

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen hosting the waybill info and evaluation tabs, the header menu, and the photo upload
 * chain.
 */
public class WaybillInfoActivity extends BaseActivity2 {

    ViewPager viewPager;
    /**
     * Pager pages in display order: index 0 is the info fragment and index 1 the evaluation
     * fragment, matching the order of tabs.
     */
    ArrayList<Fragment> fragments;
    WaybillInfoFragment infoFragment;
    WaybillEvaluateFragment commentFragment;
    List<Tabbar> tabs = new ArrayList<>();
    /**
     * Set to true once permissions are granted and the picker opens, and back to false when a
     * camera result arrives with code 19001.
     */
    boolean cameraPending = false;
    /**
     * Stays null until setWaybillId is called; the abnormal report screen receives whatever value
     * it holds at click time.
     */
    private String waybillId;

    WaybillRefreshReceiver refreshReceiver;
    /**
     * Waybill number captured by requestCameraPermissions and read at the end of the upload chain,
     * so it must be set before any upload starts.
     */
    String waybillNo;

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_waybill_info);

        setImmersive(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "运单详情");

        // Titles are matched to fragments by index, so this order must follow the order of the
        // fragments list.
        tabs.add(new Tabbar("运单信息", ""));
        tabs.add(new Tabbar("运单评价", ""));

        viewPager = findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        // After a rebuild (rotation) the pager keeps the fragments restored under its own tags.
        Fragment restoredInfo = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        Fragment restoredComment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // The keys use the "android:switcher:" + pager id + position form, so position 0 is cast
        // to the info fragment and 1 to the evaluation fragment. Reusing the restored instances
        // keeps refreshFragments and setWaybillId acting on the fragments the pager actually
        // shows, not on detached new ones.
        infoFragment = restoredInfo != null ? (WaybillInfoFragment) restoredInfo : new WaybillInfoFragment();
        commentFragment = restoredComment != null ? (WaybillEvaluateFragment) restoredComment : new WaybillEvaluateFragment();
        fragments.add(infoFragment);
        fragments.add(commentFragment);

        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), fragments));
        // Built after the adapter is set because initIndicator binds the tab strip to this pager.
        initIndicator();

        // 右侧按钮
        ImageView mHeadRight = findViewById(R.id.head_right);
        mHeadRight.setImageResource(R.mipmap.ic_more);
        mHeadRight.setVisibility(View.VISIBLE);
        mHeadRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu view and popup are created fresh on each tap, so the visibility changes
                // below apply only to that one popup.
                View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout, null);
                final com.example.zhouwei.library.CustomPopWindow popup = new com.example.zhouwei.library.CustomPopWindow.PopupWindowBuilder(context)
                        .setView(contentView).enableBackgroundDark(true).setFocusable(true).setOutsideTouchable(true).create().showAsDropDown(view, 300, 0, 8);

                // The report entry is only ever made visible here. Any status other than
                // "TAKE_ORDER", including a null status, shows it; otherwise it keeps the
                // visibility given by the layout.
                if (!"TAKE_ORDER".equals(infoFragment.getOrderStatus())) {
                    contentView.findViewById(R.id.tv_report).setVisibility(View.VISIBLE);
                }
                contentView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshFragments();
                        popup.dissmiss();
                    }
                });
                contentView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, AbnormalReportActivity.class);
                        // Passes the current waybillId under the key "id", which is null if
                        // setWaybillId has not run yet.
                        mIntent.putExtra("id", waybillId);
                        startActivity(mIntent);
                        popup.dissmiss();
                    }
                });
                contentView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, ShareActivity.class));
                        popup.dissmiss();
                    }
                });
                contentView.findViewById(R.id.tv_share).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads both tabs and skips either one that is null. It is called from onResume, the header
     * menu, the refresh broadcast and a successful image link.
     */
    public void refreshFragments() {
        if (infoFragment != null) {
            infoFragment.reloadWaybill();
        }
        if (commentFragment != null) {
            commentFragment.refreshData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the report screen, the gallery
        // or the settings screen closes, so both tabs reload each time.
        refreshFragments();
    }

    /**
     * Sets up the tab strip with adjust mode on, so the titles share the width evenly. Each title
     * is a colour-transition text view wrapped in a badge container, and the strip is then bound
     * to the pager so that swipes and title taps stay in sync.
     */
    private void initIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from tabs, so it must equal the number of fragments in the
                // pager.
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FF0680FC"));
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final per title, so each title jumps to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#FF0680FC"));
                // Wrap-content mode makes the underline as wide as the title text rather than the
                // whole tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void registerRefreshReceiver() {
        // The null check makes repeated calls register only one receiver. onDestroy clears the
        // field, so a later call would register a new one.
        if (refreshReceiver == null) {
            refreshReceiver = new WaybillRefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Priority only affects ordered broadcasts; the action string must match the one
            // checked in WaybillRefreshReceiver.onReceive.
            intentFilter.setPriority(1000);
            intentFilter.addAction("BROADCAST_REFRESH_INFO");
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered and nulls the field, so a second destroy pass cannot
        // unregister twice.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Stores the id for the report entry and forwards the same value to the evaluation fragment
     * when that fragment exists.
     */
    public void setWaybillId(String value) {
        waybillId = value;
        if (commentFragment != null) {
            commentFragment.updateWaybillNo(waybillId);
        }
    }

    /**
     * 请求拍照权限
     */
    public void requestCameraPermissions(String waybillNo) {
        // Stored first because retryPermissions re-enters this method with the field, and
        // uploadWaybillImage reads it after compression and upload finish.
        this.waybillNo = waybillNo;
        String[] permissions = {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Camera, read storage and write storage are requested together. Granting all of them
        // leads to onPermissionsGranted. On denial, the dialog appears only when at least one
        // permission is permanently denied; an ordinary denial ends silently.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime().permission(permissions)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        onPermissionsGranted();
                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                    showPermissionDenied(context, permissions);
                }
            }
        }).start();
    }

    /**
     * 权限被拒绝后处理
     */
    public void showPermissionDenied(Context context, List<String> permissions) {
        // Joins the readable permission names one per line and inserts them into the "always
        // failed" message string.
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, permissions)));
        // Confirming the dialog sends the user to the app settings through retryPermissions.
        DialogUtil.showGoOpenDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retryPermissions();
            }
        });
    }

    /**
     * 再试一次分配权限
     */
    private void retryPermissions() {
        // Opens the app's permission settings. On return it requests again with the stored waybill
        // number, so the cycle repeats until the permissions are granted or the user stops at the
        // dialog.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                // 再次执行请求权限逻辑
                requestCameraPermissions(waybillNo);
            }
        }).start();
    }

    /**
     * 权限授予成功处理
     */
    public void onPermissionsGranted() {
        cameraPending = true;
        openImagePicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 19001 with RESULT_OK is handled. The photo path is read from
        // RxGalleryFinalApi.fileImagePath and sent into the same compress-and-upload path as a
        // gallery pick.
        if (requestCode == 19001 && resultCode == RESULT_OK) {
            cameraPending = false;
            final String imagePath = cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.fileImagePath.getPath();
            compressAndUpload(imagePath);
            cn.finalteam.rxgalleryfinal.utils.Logger.i("拍照OK，图片路径:" + imagePath);

            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.openZKCameraForResult(this, new MediaScanner.ScanCallback() {
                        @Override
                        public void onScanCompleted(String[] medias) {
                            cn.finalteam.rxgalleryfinal.utils.Logger.i(String.format("拍照成功,图片存储路径:%s", medias[0]));
                            cn.finalteam.rxgalleryfinal.utils.Logger.d("演示拍照后进行图片裁剪，根据实际开发需求可去掉上面的判断");
                            cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.cropScannerForResult(WaybillInfoActivity.this,
                                    cn.finalteam.rxgalleryfinal.RxGalleryFinalApi.getModelPath(), medias[0]);
                        }
                    }
            );

        } else {
            // Reached for any other request code, and for a cancelled or failed camera result.
            cn.finalteam.rxgalleryfinal.utils.Logger.i("失敗");
        }
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        // Opens the gallery in single-choice mode with at most one image. The chosen image is
        // delivered as an ImageRadioResultEvent, so onEvent casts to that type before reading it.
        cn.finalteam.rxgalleryfinal.RxGalleryFinal.with(WaybillInfoActivity.this)
                .image()
                .radio()
                .maxSize(1)
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable() {

                    @Override
                    protected void onEvent(Object o) throws Exception {
                        handleImageEvent((cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent) o);
                    }

                    protected void handleImageEvent(cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent res) throws Exception {
                        MediaBean mediaBean = res.getResult();
                        // The original path, not a thumbnail, is handed on for compression and
                        // upload.
                        compressAndUpload(mediaBean.getOriginalPath());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Toast.makeText(getBaseContext(), "OVER", Toast.LENGTH_SHORT).show();

                    }
                }).openGallery();
    }

    /**
     * 压缩并上传
     */
    private void compressAndUpload(String selPath) {
        //图片选择后进行压缩处理
        File file = new File(selPath);
        // ignoreBy(100) sets a threshold of 100 KB for compression. The filter rejects empty paths
        // and any path ending in ".gif" in any letter case, so "A.GIF" is also excluded from
        // compression.
        top.zibin.luban.Luban.with(this).load(file).ignoreBy(100).filter(new top.zibin.luban.CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File zipFile) {
                // Integer division gives whole kilobytes; for example, 153600 bytes logs as 150KB.
                Log.d("lubanLog", "new／图片的大小为：" + zipFile.length() / 1024 + "KB");
                // 上传到图片服务器
                uploadImage(zipFile);
            }

            @Override
            public void onError(Throwable e) {
                // On compression failure nothing is uploaded; the user sees a toast and the
                // loading view is dismissed.
                DialogUtil.showToast(context, "图片压缩上传失败");
                dismissLoading();
            }
        }).launch();
    }

    /**
     * 上传到服务器
     */
    private void uploadImage(File zipFile) {
        // Posts the compressed file as a multipart field named "file". Tagging the request with
        // this activity lets it be cancelled by that tag.
        progressHud.showWithStatus("上传中...");
        PostRequest postRequest = OkHttpUtil
                .post("https://api.example/refined_driver/file/upload")
                .tag(this)
                .isMultipart(true)
                .cacheMode(CacheMode.DEFAULT)
                .params("file", zipFile);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                progressHud.dismiss();
                // The body is parsed twice: first as BaseData to check the status and show the
                // server message on failure, then as IUploadImg to read the URL. With no data, the
                // chain stops after the HUD has been dismissed.
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                IUploadImg iUploadImg = GsonUtil.fromJson(s, IUploadImg.class);
                if (iUploadImg != null && iUploadImg.getData() != null) {
                    uploadWaybillImage(iUploadImg.getData().getUrl());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressHud.dismiss();
                DialogUtil.showToast(context, "上传失败");
            }
        });
    }

    /**
     * 上传图片地址到运单
     */
    private void uploadWaybillImage(String url) {
        // Builds a JSON body with waybillImg as a one-element array, for example ["<url>"], and
        // waybillNo from the field. A null URL sends only waybillNo.
        progressHud.showWithStatus("加载中...");
        Map<String, Object> map = new HashMap<>();
        if (url != null) {
            List<String> urlList = new ArrayList<>();
            urlList.add(url);
            map.put("waybillImg", new JSONArray(urlList));
        }
        map.put("waybillNo", waybillNo);
        JSONObject jsonObject = CommonUtil.mapToJson(map);

        PostRequest postRequest = OkHttpUtil
                .post("https://api.example/refined_driver/driver/waybill/uploadWaybillImg")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonObject);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                progressHud.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                DialogUtil.showToast(context, "上传成功！");
                // Reloads both tabs after a successful link so that the new image appears.
                refreshFragments();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressHud.dismiss();
                DialogUtil.showToast(context, "操作异常！");
            }
        });
    }

    /**
     * 运单刷新广播
     */
    private class WaybillRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, so only this refresh action triggers a reload even if the
            // receiver is reached another way.
            if (intent != null && "BROADCAST_REFRESH_INFO".equals(intent.getAction())) {
                refreshFragments();
            }
        }
    }

}
