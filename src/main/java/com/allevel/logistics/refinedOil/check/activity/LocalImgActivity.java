/*
 * Lists orders whose inspection photos are saved on the device and uploads them one order at a
 * time. loadPendingOrders reads JSON from the preferences file for the user's phone number into
 * pendingOrders, picsMap and enableUploadList. The upload button sends the first pending order:
 * uploadOrderPics compresses each photo with Luban and posts the compressed files once all of them
 * exist. On success the order's records are removed from the preferences, the uploaded files are
 * deleted and the next order is started. An order's second upload failure opens a dialog that
 * closes the inspection without photos through finishOrderCheck. The progress listener is a static
 * field on ApiDataFactory and is set to null whenever the progress dialog is closed.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.InspectionListAdapter;
import com.allevel.logistics.refinedOil.check.comm.Globals;
import com.allevel.logistics.refinedOil.check.comm.MyDialog;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.net.UploadCallBack;
import com.allevel.logistics.refinedOil.check.utils.FileUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalImgActivity extends AppCompatActivity {

    @BindView(R.id.lv_data)
    ListView lv_data;
    private Context context;
    private InspectionListAdapter picAdapter;
    /**
     * Each entry maps an order key to its flat list of photo paths. Index 0 is always the order
     * being uploaded. The key's part before the first "-" is parsed as the numeric order id.
     */
    private ArrayList<Map.Entry<String, List<String>>> pendingOrders = new ArrayList<>();
    private List<File> compressedFiles;
    private Dialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Replaced in loadPendingOrders by "self-ordersPics" or "re-ordersPics", depending on
     * UserManager.getDriver().
     */
    private String picsKey = "self-ordersPics";
    /**
     * Holds every saved order, not only the pending ones, so that writing it back after a removal
     * keeps the other orders' records.
     */
    private Map<String, List<List<String>>> picsMap = new HashMap<>();
    /**
     * Keys of orders allowed to upload, stored as a JSON array under "enableUpload" and rewritten
     * together with picsMap.
     */
    private List<String> enableUploadList = new ArrayList<>();
    /**
     * Photo count of the current order; the compression callbacks compare against it to detect the
     * last file.
     */
    private int fileCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_img);
        ButterKnife.bind(this);
        context = this;
        // Must run before the adapter is built, because the adapter receives this same list and
        // later removals are shown only through notifyDataSetChanged.
        loadPendingOrders();
        picAdapter = new InspectionListAdapter(pendingOrders, context);
        lv_data.setAdapter(picAdapter);
        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progress_dialog1);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        // Progress dialog width is three quarters of the screen, e.g. 1080 px wide gives 810.
        lp.width = display.getWidth() * 3 / 4;
        progressDialog.getWindow().setAttributes(lp);
        //上传失败提示框
        MyDialog dialog = new MyDialog(context);
        dialog.setTitleSize(16)
                .setTitleCenter(false)
                .setTitle("●上传失败后请勿退出账号，删除照片！")
                .setTitleColor(Color.parseColor("#ff1111"))
                .setMessageCenter(false)
                .setMessage("●尝试失败两次后，可弹窗选择不再上传照片,直接完成归检单!")
                .setMessageSize(16)
                .setMessageColor(Color.parseColor("#ff1111"))
                .setNegativeTextColor(Color.parseColor("#000000"))
                .setPositiveTextColor(Color.parseColor("#000000"))
                .setButtonCenter(false)
                .setButtonSize(14)
                .setCancleable(true)
                .create(MyDialog.CONFIRM)
                .show();
    }

    @OnClick({R.id.tv_back, R.id.tv_upLoad})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_upLoad:
                if (pendingOrders.size() == 0) {
                    Toast.makeText(context, "无可上传项", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first order is started here; the following ones are chained from the
                // upload success callback.
                uploadOrderPics(pendingOrders.get(0).getValue());
                break;
        }
    }

    private void uploadOrderPics(List<String> order) {
        // A fresh list on each call keeps files from the previous order out of the count.
        compressedFiles = new ArrayList<>();
        fileCount = order.size();
        TextView tv_text = progressDialog.findViewById(R.id.tv_text);
        tv_text.setText("压缩图片");
        ProgressBar pb = progressDialog.findViewById(R.id.pb_files_upload_pd);
        // During compression the bar counts files, e.g. 3 photos give max 3. During the upload the
        // listener rescales it to the byte totals.
        pb.setMax(fileCount);
        pb.setProgress(0);
        progressDialog.show();
        ApiDataFactory.progressListener = (progress, total, done) -> onUploadProgress(progress, total, done);//进度监听器
        for (String s : order) {
            // A separate Luban job is launched for each path; the shared compressedFiles list
            // collects whatever each job produces.
            top.zibin.luban.Luban.with(context)
                    .load(s)
                    .ignoreBy(200)
                    .setTargetDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())
                    .setRenameListener((top.zibin.luban.OnRenameListener) path -> {
                        // Keeps the source file's name, so the compressed copy is written to the
                        // public Pictures folder under that same name.
                        return getFileName(path);
                    })
                    .setCompressListener(new top.zibin.luban.OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            compressedFiles.add(file);
                            pb.setProgress(compressedFiles.size());
                            // The upload starts only when the last file arrives. If any file
                            // fails, onError(Throwable) runs instead and this order is not sent.
                            if (compressedFiles.size() == fileCount) {
                                tv_text.setText("上传");
                                // Resets the bar for the upload stage; onUploadProgress replaces
                                // these values as soon as byte progress arrives.
                                pb.setMax(fileCount + 1);
                                pb.setProgress(0);
                                File[] retFiles = compressedFiles.toArray(new File[fileCount]);
                                // The order id is the key's prefix before "-", e.g. key "1024-3"
                                // sends 1024.
                                ApiDataFactory.upLoadFiles(HttpHelper.baseUrl + "fuse/upload?a_token=" + UserManager.getToken(),
                                        UserManager.getUserId(), Integer.parseInt(pendingOrders.get(0).getKey().split("-")[0]),
                                        UserManager.getIsDriver(), retFiles, new UploadCallBack() {
                                            @Override
                                            public void onSuccess(String str) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(str);
                                                    // A reply whose status isn't SUCCESS shows the
                                                    // server's errorMessage and closes the screen with
                                                    // every saved record kept, so the order can be sent
                                                    // again.
                                                    if (!jsonObject.optString("status").equals("SUCCESS")) {
                                                        Toast.makeText(context, jsonObject.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                                                        progressDialog.cancel();
                                                        ApiDataFactory.progressListener = null;
                                                        finish();
                                                        return;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(context, "图片上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                                                    progressDialog.cancel();
                                                    ApiDataFactory.progressListener = null;
                                                    finish();
                                                    return;
                                                }
                                                // Records are removed only after a confirmed upload,
                                                // and both keys are written in one editor.apply()
                                                // call.
                                                picsMap.remove(pendingOrders.get(0).getKey());
                                                enableUploadList.remove(pendingOrders.get(0).getKey());
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString(picsKey, new Gson().toJson(picsMap));
                                                editor.putString("enableUpload", new Gson().toJson(enableUploadList));
                                                editor.apply();
                                                // Deletes the files that were handed to the upload.
                                                for (File f : retFiles) {
                                                    FileUtil.deleteFile(context, f.getPath());
                                                }
                                                pb.setProgress(pb.getProgress() + 1);
                                                // Removed only after the steps above, because they
                                                // still read pendingOrders.get(0) as the uploaded
                                                // order.
                                                pendingOrders.remove(0);
                                                picAdapter.notifyDataSetChanged();
                                                if (pendingOrders.size() > 0) {
                                                    Toast.makeText(context, "已成功上传一项，开始上传下一项", Toast.LENGTH_SHORT).show();
                                                    List<String> nextOrder = pendingOrders.get(0).getValue();
                                                    // Recursion keeps the same progress dialog open
                                                    // while the next order compresses and uploads.
                                                    uploadOrderPics(nextOrder);
                                                } else {
                                                    Toast.makeText(context, "已全部上传成功", Toast.LENGTH_SHORT).show();
                                                    progressDialog.cancel();
                                                    ApiDataFactory.progressListener = null;
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onError(UnknownServiceException ex, boolean bo) {
                                                ApiDataFactory.setLog("EXCEPTION：" + ex.getMessage());
                                                picAdapter.notifyDataSetChanged();
                                                Toast.makeText(context, "图片上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                                                progressDialog.cancel();
                                                ApiDataFactory.progressListener = null;
                                                String key = pendingOrders.get(0).getKey();
                                                // Failures are counted in Globals.failOrder by
                                                // numeric order id. No entry means this is the first
                                                // failure: it stores 1 and closes the screen. Any
                                                // later failure, e.g. count 1, opens the fail dialog
                                                // instead.
                                                int times = Globals.failOrder.get(key.split("-")[0]) == null ? 0 : Globals.failOrder.get(key.split("-")[0]);
                                                if (times > 0) {
                                                    showFailDialog(pendingOrders.get(0).getKey());
                                                } else {
                                                    Globals.failOrder.put(key.split("-")[0], 1);
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The progress dialog closes but the screen stays open, so the user
                            // can press upload again.
                            Toast.makeText(context, "图片压缩失败", Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                            ApiDataFactory.progressListener = null;
                        }
                    }).launch();
        }

    }

    /**
     * Receives byte counts from ApiDataFactory and casts them to int for the bar.
     */
    private void onUploadProgress(long progress, long total, boolean done) {
        if (progressDialog != null) {
            ProgressBar pb = progressDialog.findViewById(R.id.pb_files_upload_pd);
            pb.setMax((int) total);
            pb.setProgress((int) progress);
        }
    }

    /**
     * Returns only the last path segment, e.g. "/a/b/p.jpg" gives "p.jpg".
     */
    private static String getFileName(String pathandname) {
        File file = new File(pathandname);
        return file.getName();
    }

    // 从列表中取出各图片本地路径，并删掉新增的无用标识
    private List<String> flattenPics(List<List<String>> picPahts) {
        List<String> paths = new ArrayList<>();
        List<String> remove = new ArrayList<>();
        remove.add("add");
        for (List<String> p : picPahts) {
            paths.addAll(p);
        }
        // Drops every "add" entry from the combined paths, e.g. [[a, add], [b]] gives [a, b].
        paths.removeAll(remove);
        return paths;
    }


    private void loadPendingOrders() {
        // Preferences are kept per phone number, and the photo key depends on the user's role.
        prefs = getSharedPreferences(UserManager.getPhone(), Context.MODE_PRIVATE);
        picsKey = UserManager.getDriver() ? "self-ordersPics" : "re-ordersPics";
        String orderId = getIntent().getStringExtra("order");
        String str = prefs.getString(picsKey, "");
        // An empty stored value leaves pendingOrders, picsMap and enableUploadList empty, so the
        // upload button only shows its toast.
        if (!str.equals("")) {
            //订单可上传照片列表
            Type type = new TypeToken<Map<String, List<List<String>>>>() {
            }.getType();
            Map<String, List<String>> temp = new HashMap<>();
            Gson gson = new Gson();
            Map<String, List<List<String>>> savedPics = gson.fromJson(str, type);
            String enableUpload = prefs.getString("enableUpload", "");

            // With an "order" extra only that order is listed, whether or not it appears in
            // enableUpload.
            if (orderId != null) {
                temp.put(orderId, flattenPics(savedPics.get(orderId)));
                // The bracket check keeps a missing or non-array value away from the JSON list
                // parser.
                if (enableUpload.startsWith("[") && enableUpload.endsWith("]")) {
                    enableUploadList = gson.fromJson(enableUpload, new TypeToken<List<String>>() {
                    }.getType());
                }
            } else if (enableUpload.startsWith("[") && enableUpload.endsWith("]")) {
                Log.e("可上传订单", enableUpload);
                Type type2 = new TypeToken<List<String>>() {
                }.getType();
                enableUploadList = gson.fromJson(enableUpload, type2);
                // Keys without saved photos are skipped, so an order can be allowed to upload yet
                // still not be listed.
                for (String k : enableUploadList) {
                    if (savedPics.get(k) != null)     //判断已加载的照片记录中 有此订单照片记录 再加入temp
                        temp.put(k, flattenPics(savedPics.get(k)));
                }
            }
            // Entries come from a HashMap, so the upload order follows the map's iteration order
            // rather than the stored list.
            pendingOrders.addAll(temp.entrySet());
            picsMap.putAll(savedPics);
        }
    }

    //失败两次后弹框选择失败原因，可选择不再上传图片
    private void showFailDialog(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog can't be cancelled; its confirm button is the only exit.
        builder.setTitle("上传重复失败，请点击失败原因完成归检").setCancelable(false);
        final String[] items = {"网络问题", "信号问题"};
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finishOrderCheck(orderId);
            }
        });
        builder.show();
    }

    /**
     * Closes the inspection for the order without pictures. checkType is 1 unless the user is only
     * a driver. A failed request raises the fail count. SUCCESS clears the count and the order's
     * records, in memory and in the preferences.
     */
    private void finishOrderCheck(String orderId) {
        String suffix = "fuse/check/finish?a_token=" + UserManager.getToken();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserManager.getUserId());
        // Sends a single numeric id taken from the key prefix, e.g. "1024-3" gives 1024.
        map.put("orderIds", Long.parseLong(orderId.split("-")[0]));
        map.put("checkType", !UserManager.getOnlyDriver() ? 1L : 0L);
        HttpHelper.getInstance().post(suffix, map, new ResultReady() {
            @Override
            public void doready(JSONObject jsonObject) {
                if (!HttpHelper.isSuccess(jsonObject)) {
                    // The fail dialog is only opened when a count already exists, so this raises
                    // it, e.g. from 1 to 2.
                    int times = Globals.failOrder.get(orderId.split("-")[0]);
                    Globals.failOrder.put(orderId.split("-")[0], ++times);
                    Toast.makeText(context, "网络请求失败，请刷新重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // A reply with any other status changes nothing and leaves the screen open.
                if (jsonObject.optString("status").equals("SUCCESS")) {
                    Globals.failOrder.remove(orderId.split("-")[0]);
                    enableUploadList.remove(orderId);
                    picsMap.remove(orderId);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Rewrites both keys from the in-memory maps so the preferences match after
                    // the removal.
                    editor.putString(picsKey, new Gson().toJson(picsMap));
                    editor.putString("enableUpload", new Gson().toJson(enableUploadList));
                    editor.apply();
                    Toast.makeText(context, "归检单：" + orderId.split("-")[0] + "完成归检", Toast.LENGTH_SHORT).show();
                    pendingOrders.remove(orderId);
                    picAdapter.notifyDataSetChanged();
                    finish();
                }
            }
        });
    }


}
