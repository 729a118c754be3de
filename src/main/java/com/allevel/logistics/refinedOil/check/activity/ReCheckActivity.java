/*
 * Runs the recheck of one order's vehicle. It takes the check items from a JSON array cached under
 * the order id, or fetches them from the server, and lists them through a RecheckAdapter. The
 * finish button opens a pass/fail dialog, and a valid choice leads to submitOrder, which posts the
 * reshaped items. On success the captured photo paths are compressed with Luban and uploaded, or
 * kept for later. picsByOrder and enabledUploads are keyed by "orderId-title" and saved in the
 * SharedPreferences file named by the user's phone, so leaving by back lets the next visit resume
 * from the cache.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.RecheckAdapter;
import com.allevel.logistics.refinedOil.check.comm.Globals;
import com.allevel.logistics.refinedOil.check.comm.MyDialog;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.UploadCallBack;
import com.allevel.logistics.refinedOil.check.utils.AndroidHelper;
import com.allevel.logistics.refinedOil.check.utils.FileUtil;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReCheckActivity extends AppCompatActivity {
    private Context context;
    @BindView(R.id.lv_all)
    ListView lv_all;
    @BindView(R.id.issue)
    TextView tv_right;
    @BindView(R.id.back)
    TextView tv_back;
    @BindView(R.id.title)
    TextView tv_title;
    private SharedPreferences preferences;
    /**
     * Sent as isDriver in the submit request; nothing in this class reassigns it, so every submit
     * sends "2".
     */
    private String driverType = "2";
    private String orderId = "";
    private String vehicleId = "";
    /**
     * Read by submitOrder and by the upload callbacks; it is overwritten by submitAll before each
     * submit.
     */
    private boolean isPass = true;
    private String title = "";
    /**
     * Photo paths keyed by "orderId-title". saveLocalState keeps one inner list per key at index
     * 0, and loadCachedPhotos replaces the whole map with the stored copy.
     */
    private Map<String, List<List<String>>> picsByOrder = new HashMap<String, List<List<String>>>();
    /**
     * The preferences key of picsByOrder, chosen by role as LocalImgActivity chooses the key it
     * offers for upload.
     */
    private String picsKey = UserManager.getDriver() ? "self-ordersPics" : "re-ordersPics";
    /**
     * Keys in "orderId-title" form that are added after a successful submit and removed after a
     * successful upload; saved as "enableUpload".
     */
    private List<String> enabledUploads = new ArrayList<String>();
    /**
     * Filled by the asynchronous Luban callbacks; the upload starts when its size reaches
     * totalFiles.
     */
    private List<File> compressedFiles = new ArrayList<File>();
    private int totalFiles = 0;
    private RecheckAdapter adapter;
    private Gson gson = new Gson();
    /**
     * Progress dialog shared by compression and upload; initView makes it non-cancelable and three
     * quarters of the screen wide.
     */
    private Dialog dialog;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_check);
        context=this;
        ButterKnife.bind(this);
        initView();
        bindListeners();
        preferences = getSharedPreferences(UserManager.getPhone(), Context.MODE_PRIVATE);
        // orderId is set in initView, so initView must run before this read; an empty string means
        // no item state is cached for this order.
        String checkOrders=preferences.getString(orderId, "");
        // Called for its side effect of filling picsByOrder and enabledUploads from preferences,
        // so later saves merge with the stored data; the returned list is ignored here.
        loadCachedPhotos();
        if (checkOrders.equals("")) {
            String url="fuse/recheck/item/"+orderId+"/"+vehicleId+"?a_token="+UserManager.getToken();
            HttpHelper.getInstance().get(url,(response)->onItemsLoaded(response));
        }else {
            try {
                // The cached text is the adapter's item array written by saveLocalState, so edits
                // from an earlier visit come back. On a parse error adapter stays null and the
                // finish button does nothing.
                JSONArray jsonArray=new JSONArray(checkOrders);
                adapter=new RecheckAdapter((Activity) context, jsonArray,title,getIntent().getStringExtra("parking"));
                lv_all.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onItemsLoaded(JSONObject response) {
        // On failure adapter stays null, so onReCheckClicked returns early until the screen is
        // opened again.
        if (response.optString("status").equals("SUCCESS")) {
            JSONArray jsonArray=response.optJSONArray("list");
            adapter=new RecheckAdapter((Activity) context, jsonArray,title,getIntent().getStringExtra("parking"));
            lv_all.setAdapter(adapter);
        }else {
            Toast.makeText(context, "请求失败，请重新进入", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        orderId=getIntent().getStringExtra("orderId");
        vehicleId=getIntent().getStringExtra("vehicleId");
        title=getIntent().getStringExtra("title");
        tv_title.setText(title);
        tv_right.setText("复检完成");
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progress_dialog1);
        // Example: a 1080 px wide display gives a dialog 810 px wide.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
        lParams.width = (display.getWidth()*3)/4;
        dialog.getWindow().setAttributes(lParams);
        // Shows a notice dialog every time the screen is created, before any items load.
        new MyDialog(context).setTitleSize(16).setTitleCenter(false).setTitle("●    请在确保安全的前提下进行拍摄").setTitleColor(Color.parseColor("#ff1111")).setMessageCenter(false).setMessage("●    检查项目无先后之分，可自行确定检查、操作顺序").setMessageSize(16).setMessageColor(Color.parseColor("#000000")).setNegativeTextColor(Color.parseColor("#000000")).setPositiveTextColor(Color.parseColor("#000000")).setButtonCenter(false).setButtonSize(14).setCancleable(true).create(MyDialog.CONFIRM).show();
    }

    private void bindListeners() {
        tv_back.setOnClickListener((view) -> onBackClicked(view));
        tv_right.setOnClickListener((view) -> onReCheckClicked(view));
    }

    private void onBackClicked(View view) {
        // Saves the item state and photo paths so that the next visit resumes from the cache.
        saveLocalState(false);
        finish();
    }

    private void onReCheckClicked(View view) {
        // adapter is null until the items load, either from the cache or from the server.
        if (adapter == null) return;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_reqlist);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tv_true = dialog.findViewById(R.id.tv_true);
        TextView tv_false = dialog.findViewById(R.id.tv_false);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_true.setOnClickListener((view1) -> onTrueClicked(dialog, view1));
        tv_false.setOnClickListener((view1) -> onFalseClicked(dialog, view1));
        tv_cancel.setOnClickListener((view1) -> onCancelClicked(dialog, view1));
        dialog.show();
    }

    /**
     * A pass needs every index in getPassedItems to also be in getQualifiedItems; both hold
     * positions as decimal strings. Example: passed {"0","2"} and qualified {"0"} scrolls to 2,
     * shows a toast and does not submit.
     */
    private void onTrueClicked(Dialog dialog, View view) {
        dialog.cancel();
        if (!adapter.getQualifiedItems().containsAll(adapter.getPassedItems())) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getPassedItems().contains("" + i) && !adapter.getQualifiedItems().contains("" + i)){
                    lv_all.smoothScrollToPosition(i);
                    Toast.makeText(context, "第"+i+"项不合格", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }else {
            submitAll(true);
        }
    }

    /**
     * A fail needs a remark on every item that is not qualified. optString gives "" for a missing
     * key and "null" for JSON null, so both count as empty. The first item without a remark is
     * scrolled to and stops the submit.
     */
    private void onFalseClicked(Dialog dialog, View view) {
        dialog.cancel();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!adapter.getQualifiedItems().contains(""+i)){
                JSONObject jsonObject= (JSONObject) adapter.getItem(i);
                if (jsonObject.optString("reItemDesc").equals("")||jsonObject.optString("reItemDesc").equals("null")){
                    lv_all.smoothScrollToPosition(i);
                    Toast.makeText(context, "请填入不合格项的备注", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        submitAll(false);
    }

    private static void onCancelClicked(Dialog dialog, View view) {
        dialog.cancel();
    }

    private void submitAll(boolean pass) {
        // isPass is set by the chosen result before every submit. It decides whether
        // UpDateChangeActivity opens after success.
        isPass=pass;
        submitOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped; only request 999 is forwarded to the adapter.
        if (resultCode != Activity.RESULT_OK) return;
            if (requestCode == 999) {
                adapter.onPhotoCaptured();
            }
    }

    /**
     * The bar on the shared dialog first counts compressed files, then tracks the upload. Each
     * photo is compressed on its own and the callbacks may finish in any order; the upload starts
     * inside the callback that brings compressedFiles to totalFiles.
     */
    private void uploadPhotos(List<String> photos) {
        totalFiles = photos.size();
        final TextView tip = dialog.findViewById(R.id.tv_text);
        tip.setText("压缩图片");
        final ProgressBar bar = dialog.findViewById(R.id.pb_files_upload_pd);
        bar.setMax(totalFiles);
        bar.setProgress(0);
        dialog.show();
        // Installs a static progress hook; onUploadProgress then rescales the bar to bytes,
        // overriding the file-count scale set here.
        ApiDataFactory.progressListener = (currentBytesCount, totalBytesCount, done)->onUploadProgress(currentBytesCount, totalBytesCount, done);
        for (int i = 0; i < photos.size(); i++) {
            Luban.with(context)
                    .load(photos.get(i))
                    .ignoreBy(200)
                    .setTargetDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())
                    .setRenameListener((filePath)->getFileName(filePath))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }
                        @Override
                        public void onSuccess(File file) {
                            compressedFiles.add(file);
                            bar.setProgress(compressedFiles.size());
                            if (compressedFiles.size() == totalFiles) {
                                tip.setText("上传");
                                // One extra step is kept for the server reply; for example, 3
                                // files give a max of 4, and the success callback adds the last
                                // step.
                                bar.setMax(totalFiles + 1);
                                bar.setProgress(0);
                                final File[] files = compressedFiles.toArray(new File[totalFiles]);
                                // orderId is parsed as an int here, so a non-numeric id throws
                                // NumberFormatException.
                                ApiDataFactory.upLoadFiles(HttpHelper.baseUrl + "fuse/upload?a_token=" + UserManager.getToken(),UserManager.getUserId(),Integer.parseInt(orderId),2, files, new UploadCallBack() {
                                    @Override
                                    public void onSuccess(String status) {
                                        bar.setProgress(bar.getProgress()+1);
                                        try {
                                            JSONObject jsonObject = new JSONObject(status);
                                            // On a non-SUCCESS reply the server's message is shown
                                            // and the screen closes without changing picsByOrder
                                            // or enabledUploads, so this order's photos stay
                                            // recorded.
                                            if (!jsonObject.optString("status").equals("SUCCESS")) {
                                               ToastHelper.makeText(context, jsonObject.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                                                dialog.cancel();
                                                finish();
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "上传失败，请至上传列表重新上传", Toast.LENGTH_SHORT).show();
                                            ApiDataFactory.progressListener = null;
                                            dialog.cancel();
                                            finish();
                                            return;
                                        }
                                        // Only after a SUCCESS reply are this order's photo entry
                                        // and upload mark dropped from memory; finishUpload then
                                        // saves that state.
                                        picsByOrder.remove(orderId+"-"+title);
                                        enabledUploads.remove(orderId+"-"+title);
                                        new Thread(()->finishUpload(files)).start();
                                        ApiDataFactory.progressListener = null;
                                        dialog.cancel();
                                        // A failed recheck goes on to UpDateChangeActivity with
                                        // the order id; a passed one just closes.
                                        if (!isPass) {
                                            Intent intent=new Intent(context, UpDateChangeActivity.class);
                                            intent.putExtra("orderId",orderId);
                                            startActivity(intent);
                                        }
                                        finish();

                                    }
                                    // Runs on a background thread. It clears the cached item state
                                    // under orderId, saves the reduced maps and deletes the
                                    // compressed copies, not the source photos.
                                    private void finishUpload(File[] files) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.remove(orderId);
                                        editor.putString(picsKey, gson.toJson(picsByOrder));
                                        editor.putString("enableUpload", gson.toJson(enabledUploads));
                                        editor.apply();

                                        for (File file : files) {
                                            FileUtil.deleteFile(context, file.getPath());
                                        }
                                    }
                                    @Override
                                    public void onError(UnknownServiceException e, boolean isOnLine) {
                                        // Saves both maps with this order's entry still present,
                                        // so its photos stay available for a later upload.
                                        ApiDataFactory.setLog("EXCEPTION：" + e.getMessage());
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString(picsKey, new Gson().toJson(picsByOrder));
                                        editor.putString("enableUpload", gson.toJson(enabledUploads));
                                        editor.apply();
                                        Toast.makeText(context, "上传失败，请至上传列表重新上传", Toast.LENGTH_SHORT).show();
                                        ApiDataFactory.progressListener = null;
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // The activity stays open. Because compressedFiles can no longer reach
                            // totalFiles, the upload never starts, even if other compressions
                            // finish.
                            Toast.makeText(context, "图片压缩失败", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                            ApiDataFactory.progressListener = null;
                        }

                    }).launch();
        }
    }

    /**
     * Updates the upload progress bar.
     */
    private void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
        // Byte counts are cast to int, so totals above Integer.MAX_VALUE would wrap.
        if (dialog != null) {
            ProgressBar bar = dialog.findViewById(R.id.pb_files_upload_pd);
            bar.setMax((int) totalBytesCount);
            bar.setProgress((int) currentBytesCount);
        }
    }

    /**
     * Example: "/a/b/img.jpg" gives "img.jpg".
     */
    private static String getFileName(String pathandname) {
        return new File(pathandname).getName();
    }

    /**
     * submit order
     */
    private void submitOrder(){
        // Turns each item into the submit format in place: fkCheckItem becomes FK_CheckItem,
        // reItemDesc becomes ReturnCheck_Content, Is_CheckOut comes from the qualified positions,
        // and the display fields are dropped.
        showProgressDialog();
        JSONArray details = adapter.getItems();
        List<String> qualified = adapter.getQualifiedItems();
        JSONObject jsonObject;
        for (int i = 0; i < details.length(); i++) {
            // jsonObject and details.optJSONObject(i) are the same object, so each put must read
            // its source field before the removes below delete it.
            jsonObject = details.optJSONObject(i);
            try {
                details.optJSONObject(i).put("FK_CheckItem", jsonObject.optInt("fkCheckItem"));
                // A remark stored as the text "null" is sent as an empty string.
                details.optJSONObject(i).put("ReturnCheck_Content", jsonObject.optString("reItemDesc").equals("null")?"":jsonObject.optString("reItemDesc"));
                details.optJSONObject(i).put("ReturnCheck_Type", 1);
                // Example: with qualified ["0","2"], item 1 gets 0 and item 2 gets 1.
                details.optJSONObject(i).put("Is_CheckOut", qualified.contains(i+"")?1:0);
                // A missing itemType is sent as 0, the optLong default.
                details.optJSONObject(i).put("itemType",jsonObject.optLong("itemType"));
                details.optJSONObject(i).remove("fkCheckItem");
                details.optJSONObject(i).remove("itemDesc");
                details.optJSONObject(i).remove("reItemDesc");
                details.optJSONObject(i).remove("isQualified");
                details.optJSONObject(i).remove("itemName");
                details.optJSONObject(i).remove("isTakepic");
                details.optJSONObject(i).remove("picCount");
                details.optJSONObject(i).remove("photoPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        Map<String,Object> params=new HashMap<>();
        params.put("orderId", orderId);
        if (isPass) {
            params.put("isPass","1");
        }else {
            params.put("isPass","0");
        }
        params.put("userId", UserManager.getUserId() + "");
        params.put("vehicleId", vehicleId);
        params.put("isDriver", driverType);
        params.put("itemDetails", details.toString());
        // Logs the whole request, including every item's details, at error level.
        Log.e("req",params.toString());
        HttpHelper.getInstance().post("fuse/submit/order",params,(response)->onSubmitResult(response));
    }

    /**
     * On success it joins the cached paths for this order with this session's photos and marks the
     * order for upload. saveLocalState(true) stores the photos without rewriting the cached items.
     * Photos are then uploaded now or left for later, depending on the network setting.
     */
    private void onSubmitResult(JSONObject response) {
     if (HttpHelper.isSuccess(response)) {
         List<String> photos = loadCachedPhotos();
         photos.addAll(adapter.checkedPhotos);
         if (!enabledUploads.contains(orderId+"-"+title)) {
             enabledUploads.add(orderId+"-"+title);
         }
         saveLocalState(true);
         dismissProgressDialog();
         if (photos.size() > 0) {
             // With this flag set, uploading waits for a Wi-Fi connection; on any other network
             // the activity closes with the photos kept in preferences.
             if (Globals.getWifi()) {
                 if (AndroidHelper.getNetworkType(context) == AndroidHelper.NetworkType.WIFI) {
                     uploadPhotos(photos);
                 } else {
                     finish();
                 }
             } else {
                 uploadPhotos(photos);
             }
         }else {
             // Without photos there is no upload step, so a failed recheck goes to
             // UpDateChangeActivity right away.
             if (!isPass) {
                 Intent intent=new Intent(context, UpDateChangeActivity.class);
                 intent.putExtra("orderId",orderId);
                 startActivity(intent);
             }
             finish();
         }
     }else {
         // The screen stays open so the user can submit again.
         dismissProgressDialog();
         Toast.makeText(context, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
     }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveLocalState(false);
        finish();
    }

    // Keeps the item state and the photo paths locally
    private void saveLocalState(boolean isSaveImage) {
        if (adapter == null) return;
        if (!isSaveImage) {
            JSONArray details = adapter.getItems();
            String data = details.toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(orderId + "", "");
            editor.putString(orderId+"",data);
            editor.apply();                          //提交
        }
        // If no photos were captured in this session, neither map is written.
        if (adapter.checkedPhotos.size() > 0) {
            List<List<String>> list=picsByOrder.get(orderId+"-"+title);
            if (list == null) {
                list = new ArrayList<List<String>>();
            }
            List<String> paths=new ArrayList<String>();
            if (list.size() > 0) {
                paths.addAll(list.get(0));
                // Starts a fresh outer list so the key holds only the single merged inner list.
                list = new ArrayList<List<String>>();
            }
            paths.addAll(adapter.checkedPhotos);
            list.add(paths);
            picsByOrder.put(orderId+"-"+title, list);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(picsKey, gson.toJson(picsByOrder));
            editor.putString("enableUpload", gson.toJson(enabledUploads));
            editor.apply();
        }
    }

    /**
     * Replaces picsByOrder with the stored map, so unsaved entries in memory are lost. When an
     * entry exists, the returned list is that map element itself, not a copy, so adding to it
     * changes picsByOrder.
     */
    private List<String> loadCachedPhotos() {
        String cachedImageFilePaths = preferences.getString(picsKey, "");
        if (!cachedImageFilePaths.equals("")) {
            Type type = new TypeToken<Map<String, List<List<String>>>>() {
            }.getType();
            picsByOrder = gson.fromJson(cachedImageFilePaths, type);
            String cachedOrders = preferences.getString("enableUpload", "");
            // enabledUploads is replaced only when the stored text is bracketed like a JSON array;
            // otherwise the current list is kept.
            if (cachedOrders.startsWith("[")&&cachedOrders.endsWith("]")) {
                type = new TypeToken<List<String>>() {
                }.getType();
                enabledUploads = gson.fromJson(cachedOrders, type);
            }

        }
        List<List<String>> list=picsByOrder.get(orderId+"-"+title);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return new ArrayList<String>();
    }
    /**
     * show processdialog
     */
    private void showProgressDialog() {
        // The user can cancel it with back, but the submit request keeps running and
        // onSubmitResult still acts on the reply.
        progressDialog = ProgressDialog.show(context, getString(R.string.progress_dialog_title),
                getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(true);
    }

    /**
     * dismiss progressdialog
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cleared so that a second call does nothing.
        progressDialog = null;
    }
}
