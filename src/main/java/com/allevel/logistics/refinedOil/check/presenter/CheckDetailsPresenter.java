/*
 * Drives the check-details screen: it loads the check items for an order, lets the user attach
 * photos per item, submits the results, then compresses and uploads the photos. loadCheck fills
 * three parallel lists shared with CheckDetailsAdapter2, and addPicture edits the photo list of
 * the item the adapter last reported. submitOrder posts itemDetails as JSON, and its success
 * callback goes on to compressAndUpload, depending on the WiFi setting. Photo paths per order are
 * cached in SharedPreferences under picKey, and pending order keys under uploadKey, so an
 * interrupted upload can be restored on a later load.
 */
package com.allevel.logistics.refinedOil.check.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.activity.FaultDescriptionActivity;
import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsAdapter2;
import com.allevel.logistics.refinedOil.check.bean.CheckItemDetailModel;
import com.allevel.logistics.refinedOil.check.bean.ReturnCheckBean;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;
import com.allevel.logistics.refinedOil.check.comm.APISP;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.Globals;
import com.allevel.logistics.refinedOil.check.comm.ITokenListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.contract.CheckDetailsView;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.UploadCallBack;
import com.allevel.logistics.refinedOil.check.utils.AndroidHelper;
import com.allevel.logistics.refinedOil.check.utils.FileUtil;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.allevel.logistics.refinedOil.check.view.BallProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.lang.reflect.Type;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CheckDetailsPresenter extends BasePresenter<CheckDetailsView> {

    private CheckDetailsAdapter2 adapter;
    /**
     * checkList, itemDetails and picLists are index-aligned: saveCheckList appends one entry to
     * each per check item, and all three are shared by reference with the adapter.
     */
    private List<ReturnCheckBean> checkList = new ArrayList<>();
    private List<CheckItemDetailModel> itemDetails = new ArrayList<>();
    /**
     * Each inner list holds one item's photo paths, usually followed by the literal "add" as a
     * marker for the add-photo cell.
     */
    private List<List<String>> picLists = new ArrayList<>();
    /**
     * Filled by onCompressed with Tiny's output paths for the current item; cleared at the start
     * of each compressPictures run.
     */
    private List<String> compressedPaths = new ArrayList<>();
    /**
     * suffix and orderId together form the cache key "orderId-suffix". For example, order 42 with
     * suffix "A" gives "42-A", which is used in picsMap and uploadedKeys.
     */
    private String suffix = "";
    private long returnId, orderId;
    /**
     * Index of the check item the adapter last reported through imageClickListener; addPicture and
     * compressPictures act on this item.
     */
    private int currentPosition;
    private Dialog progressDialog;
    /**
     * Compressed files collected by the Luban callbacks; the upload starts once its size reaches
     * uploadCount.
     */
    private List<File> uploadFiles;
    private int uploadCount;
    //用于跟进失败时缓存数据
    private SharedPreferences prefs;
    /**
     * uploadKey stores uploadedKeys as a JSON array; picKey stores picsMap as JSON, with different
     * keys for driver and non-driver users.
     */
    private String uploadKey, picKey;
    /**
     * Maps each cache key to that order's photo lists; addPicture stores the live picLists object
     * itself, so later edits show through.
     */
    private Map<String, List<List<String>>> picsMap = new HashMap<>();
    private BallProgress progressBall;
    /**
     * Set by submitOrder when isPlaceOrder is 0; after the photos are handled,
     * FaultDescriptionActivity is opened for the order.
     */
    private boolean openFaultPage;
    /**
     * Keys of orders whose submission succeeded. A key is removed only after its photos upload
     * successfully, so a leftover key marks photos still to send.
     */
    private List<String> uploadedKeys = new ArrayList<>();
    //判断当前请求入口
    private int requestType;
    /**
     * orderJson and isPass are kept so tokenListener can resend the same submission after a token
     * refresh.
     */
    private String orderJson;
    private long isPass;

    public CheckDetailsPresenter(CheckDetailsView view, Context context) {
        super(view, context);
        // The preference file is named after UserManager.getPhone(), so each phone value gets its
        // own cache file.
        prefs = context.getSharedPreferences(UserManager.getPhone(), Context.MODE_PRIVATE);
        uploadFiles = new ArrayList<>();
        uploadKey = "enableUpload";
        picKey = UserManager.getDriver() ? "self-ordersPics" : "re-ordersPics";
        adapter = new CheckDetailsAdapter2(context, checkList, itemDetails, picLists, new ArrayList<ReturnItemBean>());
        adapter.setMediaChangeListener(imageClickListener);
        view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progress_dialog1);
        //获取屏幕宽度
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The dialog width becomes three quarters of the display width, so 1080 px gives 810. The
        // cast above requires context to be an Activity.
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        //设置宽度
        params.width = display.getWidth() * 3 / 4;
        progressDialog.getWindow().setAttributes(params);
    }

    public void loadCheck(long checkId, long orderId, String suffix) {
        this.suffix = suffix;
        this.returnId = checkId;
        this.orderId = orderId;
        // Tells tokenListener and onSuccess that the last call started was a load (0), not a
        // submission (1).
        requestType = 0;
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.returnCheck(0, checkId, UserManager.getIsDriver(), this.orderId, this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), this, tokenListener);
        }

    }

    public void submitOrder(long orderId, long isPlaceOrder) {
        view.showLoading();
        this.orderId = orderId;
        requestType = 1;
        // The payload is built now from the current itemDetails and cached, so a replay after a
        // token refresh sends the same JSON.
        orderJson = buildJsonArray(itemDetails);
        isPass = isPlaceOrder;
        if (isPlaceOrder == 0) openFaultPage = true;
        else openFaultPage = false;
        if (GetCurrentTime.isTime()) {
            ApiDataFactory.submitOrder(1, this.orderId, orderJson, UserManager.getIsDriver(), isPlaceOrder, this);
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), this, tokenListener);
        }

    }

    private void uploadPics() {
        if (GetCurrentTime.isTime()) {
            // Photos from every item are merged into one list without the "add" markers and
            // uploaded under this order's key.
            compressAndUpload(orderId + "-" + suffix, flatten(picLists));
        } else {
            ApiDataFactory.refreshToken(0, UserManager.getRefreshToken(), this, tokenListener);
        }
    }

    public void addPicture(String path) {
        //未达到上限，追加图片并保留添加按钮
        if (9 > picLists.get(currentPosition).size()) {
            // Example: ["p1","add"] becomes ["p1","p2","add"], which keeps the marker last.
            picLists.get(currentPosition).remove("add");
            picLists.get(currentPosition).add(path);
            picLists.get(currentPosition).add("add");
            adapter.notifyDataSetChanged();
            compressPictures();
        }
        //追加后达到九张，移除添加按钮
        else if (9 == picLists.get(currentPosition).size()) {
            // A list of eight photos plus the marker (size 9) becomes nine photos with no marker.
            picLists.get(currentPosition).remove("add");
            picLists.get(currentPosition).add(path);
            adapter.notifyDataSetChanged();
            compressPictures();
        }
        //九张图片全部出现
        else {
            compressPictures();
            adapter.notifyDataSetChanged();
            ToastHelper.makeText(context, "图片已达到上限", Toast.LENGTH_SHORT).show();
        }
        // Stores the shared picLists object under the order key, so the cached map follows every
        // later edit.
        picsMap.put(orderId + "-" + suffix, picLists);
        adapter.notifyDataSetChanged();
    }


    private ITokenListener tokenListener = new ITokenListener() {
        @Override
        public void refreshRequest() {
            // Replays whichever call the requestType field marks as last started: 0 reloads the
            // check, 1 resubmits the order.
            if (requestType == 0)
                ApiDataFactory.returnCheck(0, returnId, UserManager.getIsDriver(), orderId, CheckDetailsPresenter.this);
            else if (requestType == 1)
                ApiDataFactory.submitOrder(1, orderId, orderJson, UserManager.getIsDriver(), isPass, CheckDetailsPresenter.this);
        }
    };

    private CheckDetailsAdapter2.OnMediaChangeListener imageClickListener = new CheckDetailsAdapter2.OnMediaChangeListener() {
        @Override
        public void onMediaChanged(int position, int type) {
            // currentPosition must be set before addPicture runs, because it selects the target
            // photo list.
            currentPosition = position;
            view.setCounts(position, type);
        }
    };

    private void compressPictures() {
        compressedPaths.clear();
        // Tiny compresses the current item's entries as files; the results arrive in onCompressed.
        String[] strings = new String[picLists.size()];
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(picLists.get(currentPosition).toArray(strings))
                .batchAsFile().withOptions(options)
                .batchCompress((isSuccess, outfile) -> onCompressed(isSuccess, outfile));
    }

    private void onCompressed(boolean isSuccess, String[] outfile) {
        if (isSuccess) {
            compressedPaths.addAll(Arrays.asList(outfile));
        }
    }

    @Override
    public void onSuccess(int requestType, Object response) {
        super.onSuccess(requestType, response);
        // The parameter requestType is the API code and is distinct from the field
        // this.requestType checked below. Loads pass 0 and submission passes 1, and any non-zero
        // code records the order key in uploadedKeys and persists it.
        if (requestType != 0) {
            if (!uploadedKeys.contains(orderId + "-" + suffix))
                uploadedKeys.add(orderId + "-" + suffix);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            editor.putString(uploadKey, gson.toJson(uploadedKeys));
            editor.apply();
        }
        if (this.requestType == 1) {
            // If the WiFi-only setting is on and there is no WiFi connection, the photos are not
            // uploaded. onFail(888) saves picsMap and uploadedKeys so saveCheckList can restore
            // them later.
            if (Globals.getWifi()) {
                if (AndroidHelper.getNetworkType(context) == AndroidHelper.NetworkType.WIFI) uploadPics();
                else {
                    Log.e("非wifi环境", "不上传图片");
                    onFail(888, "");
                    progressDialog.cancel();
                    view.refreshList();
                }
            } else {
                uploadPics();
            }

        } else if (requestType != 2) {
            // A load response is converted back to JSON and parsed into check beans.
            parseCheckList(APISP.gson.toJson(response));
        }
        view.hideLoading();

    }

    @Override
    public void onFail(int requestType, String response) {
        super.onFail(requestType, response);
        // Codes 888 and 999 only persist the photo and pending-order caches, with no toast; any
        // other failure shows the server message and hides loading.
        if (requestType == 888 || requestType == 999) {
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            editor.putString(picKey, gson.toJson(picsMap));
            editor.putString(uploadKey, gson.toJson(uploadedKeys));
            editor.apply();
        } else {
            ToastHelper.makeText(context, response, Toast.LENGTH_SHORT).show();
            view.hideLoading();
        }
    }

    private void parseCheckList(String json) {
        if (TextUtils.isEmpty(json)) return;
        // observeOn precedes flatMap, so parseCheckBeans and saveCheckList both run on the Android
        // main thread, where the adapter may be updated.
        Flowable
                .just(json)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::parseCheckBeans)
                .subscribe(this::saveCheckList, throwable -> ToastHelper.makeText(context, R.string.inspect_check_details_null,
                        Toast.LENGTH_SHORT).show());
    }

    private Publisher<List<ReturnCheckBean>> parseCheckBeans(String checkJson) throws Exception {
        List<ReturnCheckBean> datas = new ArrayList<>();
        // A null result from Gson leaves datas empty, which makes saveCheckList show the no-items
        // toast.
        List<ReturnCheckBean> vos = APISP.gson.fromJson(checkJson, new TypeToken<List<ReturnCheckBean>>() {
        }.getType());
        if (vos != null && vos.size() > 0)
            for (ReturnCheckBean bean : vos) {
                datas.add(bean);
            }
        return Flowable.just(datas);
    }

    private void saveCheckList(List<ReturnCheckBean> data) throws Exception {
        if (data.size() > 0) {
            for (ReturnCheckBean bean : data) {
                // Each item starts with ReturnCheck_Type 0 and Is_CheckOut 1, and its photo list
                // holds only the "add" marker.
                CheckItemDetailModel itemModel = new CheckItemDetailModel();
                itemModel.setFK_CheckItem(bean.getKeyId());
                itemModel.setReturnCheck_Type(0L);
                itemModel.setIs_CheckOut(1L);
                itemModel.setItemType(bean.getItemType());
                itemDetails.add(itemModel);
                checkList.add(bean);
                List<String> strings = new ArrayList<>();
                strings.add("add");
                picLists.add(strings);
            }
            view.showResults(itemDetails, checkList);
            //查找本地图片
            String jsonPics = prefs.getString(picKey, "");
            String upload = prefs.getString(uploadKey, "");
            // An empty preference string means no photo cache exists; otherwise the stored map
            // replaces picsMap.
            if (!jsonPics.equals("")) {
                Type resultType = new TypeToken<Map<String, List<List<String>>>>() {
                }.getType();
                Map<String, List<List<String>>> map = new Gson().fromJson(jsonPics, resultType);
                picsMap.clear();
                picsMap.putAll(map);

            }
            uploadedKeys.clear();
            // uploadedKeys is reloaded only when the stored string looks like a JSON array, so a
            // missing value leaves it empty.
            if (upload.startsWith("[") && upload.endsWith("]")) {
                Type resultType = new TypeToken<List<String>>() {
                }.getType();
                List<String> ls = new Gson().fromJson(upload, resultType);
                uploadedKeys.addAll(ls);
            }
            List<List<String>> pics = picsMap.get(orderId + "-" + suffix);
            if (pics != null) {
                // Drops cached paths whose files no longer exist. The j-- keeps the index on the
                // element that shifted into the removed slot: in ["a","b","add"] with "a" gone,
                // "b" is checked next at index 0.
                for (int i = 0; i < pics.size(); i++) {
                    List<String> strings = pics.get(i);
                    for (int j = 0; j < strings.size(); j++) {
                        if (!strings.get(j).equals("add")) {
                            File file = new File(strings.get(j));
                            if (!file.exists()) {
                                pics.get(i).remove(j);
                                j--;
                            }
                        }
                    }
                }
                // The contents are replaced rather than the field reassigned, because the adapter
                // holds this same list object.
                picLists.clear();
                picLists.addAll(pics);
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.makeText(context, "没有归检项目进行检查！", Toast.LENGTH_SHORT).show();
        }

    }


    private static String buildJsonArray(List<CheckItemDetailModel> data) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            JSONObject json = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                object.put("FK_CheckItem", data.get(i).getFK_CheckItem());
                // A null, empty or literal "null" content is sent as an empty string.
                String returnCheck_content = data.get(i).getReturnCheck_Content() == null ||
                        data.get(i).getReturnCheck_Content().equals("") ||
                        data.get(i).getReturnCheck_Content().equals("null") ? "" : data.get(i).getReturnCheck_Content();
                object.put("ReturnCheck_Content", returnCheck_content);
                object.put("ReturnCheck_Type", data.get(i).getReturnCheck_Type());
                object.put("Is_CheckOut", data.get(i).getIs_CheckOut());
                object.put("itemType", data.get(i).getItemType());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Removes every "add" entry in place, since removeAll drops all equal elements, and returns
     * the same list.
     */
    private List<String> delete(List<String> mapList) {
        List<String> tempList = new ArrayList<>();
        tempList.add("add");
        mapList.removeAll(tempList);
        return mapList;
    }

    /**
     * Concatenates the per-item lists and drops the markers, so [["p1","add"],["add"]] gives
     * ["p1"].
     */
    private List<String> flatten(List<List<String>> picLists) {
        List<String> mapList = new ArrayList<>();
        List<String> tempList = new ArrayList<>();
        for (List<String> list : picLists) {
            mapList.addAll(list);
        }
        tempList.add("add");
        mapList.removeAll(tempList);
        return mapList;
    }

    @SuppressLint("WrongConstant")
    private void compressAndUpload(String keyId, List<String> list) {
        list = delete(list);
        uploadCount = list.size();
        // With no photos, nothing is uploaded: the fault page opens if requested and the list
        // refreshes at once.
        if (uploadCount == 0) {
            if (openFaultPage) {
                Intent intent = new Intent(context, FaultDescriptionActivity.class);
                intent.putExtra("orderId", orderId);
                context.startActivity(intent);
            }
            view.refreshList();
            return;
        }
        TextView textView = progressDialog.findViewById(R.id.tv_text);
        textView.setText("压缩图片");
        ProgressBar progressBar = progressDialog.findViewById(R.id.pb_files_upload_pd);
        // During compression the bar counts finished files, one step per photo.
        progressBar.setMax(uploadCount);
        progressBar.setProgress(0);
        progressDialog.show();
        // The static listener drives the dialog from upload progress; it is set back to null on
        // upload success and in both onError callbacks.
        ApiDataFactory.progressListener = (progress, max, done) -> updateProgress(progress, max, done);
        uploadFiles.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each photo is compressed on its own. Luban leaves files under 200 KB as they are,
            // writes into the public Pictures folder and keeps the original file name through
            // getFileName.
            Luban.with(context)
                    .load(list.get(i))
                    .ignoreBy(200)
                    .setTargetDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())
                    .setRenameListener(path -> getFileName(path))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(File file) {
                            // Callbacks may finish in any order, and the upload starts only when
                            // every photo has been added, so a single compression error stops it.
                            uploadFiles.add(file);
                            // The order id is the part of the key before the first dash; a value
                            // outside the int range makes Integer.valueOf throw
                            // NumberFormatException. This local name hides the context field,
                            // which is why CheckDetailsPresenter.this.context is used below.
                            int context = Integer.valueOf(keyId.split("-")[0]);
                            progressBar.setProgress(uploadFiles.size());
                            if (uploadFiles.size() == uploadCount) {
                                textView.setText("上传");
                                // In the upload phase the bar is reset with one step more than the
                                // file count, and the final step is added when the server answers.
                                progressBar.setMax(uploadCount + 1);
                                progressBar.setProgress(0);
                                ApiDataFactory.upLoadFiles(HttpHelper.baseUrl + "fuse/upload" + "?a_token=" + UserManager.getToken(),
                                        UserManager.getUserId(), context, UserManager.getIsDriver(), uploadFiles.toArray(new File[uploadCount]), new UploadCallBack() {
                                            @Override
                                            public void onSuccess(String json) {
                                                progressBar.setProgress(progressBar.getProgress() + 1);
                                                try {
                                                    JSONObject object = new JSONObject(json);
                                                    // On a rejected or unparsable response the dialog
                                                    // closes and both caches keep the key, so the photos
                                                    // remain for the next load.
                                                    if (!HttpHelper.isSuccess(object)) {
                                                        progressDialog.cancel();
                                                        Toast.makeText(CheckDetailsPresenter.this.context, "图片上传失败", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    progressDialog.cancel();
                                                    Toast.makeText(CheckDetailsPresenter.this.context, "图片上传失败", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                // Clearing the key from both caches marks this
                                                // order's photos as sent; the preference write and
                                                // file deletion then run on a background thread.
                                                picsMap.remove(keyId);
                                                uploadedKeys.remove(keyId);
                                                new Thread(() -> removeCache(context, keyId)).start();
                                                ApiDataFactory.progressListener = null;
                                                progressDialog.cancel();
                                                //跳转失败详情页
                                                if (openFaultPage) {
                                                    Intent intent = new Intent(CheckDetailsPresenter.this.context, FaultDescriptionActivity.class);
                                                    intent.putExtra("orderId", orderId);
                                                    CheckDetailsPresenter.this.context.startActivity(intent);
                                                }
                                                view.refreshList();

                                            }

                                            // Also drops preference entries named by the order id
                                            // and by the key plus "-pic", then rewrites both
                                            // caches.
                                            private void removeCache(int context, String keyId) {
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.remove(context + "");
                                                editor.remove(keyId + "-pic");
                                                final Gson gson = new Gson();
                                                editor.putString(picKey, gson.toJson(picsMap));
                                                editor.putString(uploadKey, gson.toJson(uploadedKeys));
                                                editor.apply();
                                                // Deletes the uploaded files. Luban writes each copy over
                                                // its photo (same folder, same name) or, under 200 KB,
                                                // hands back the photo itself, so the photos go too.
                                                for (File file : uploadFiles) {
                                                    FileUtil.deleteFile(CheckDetailsPresenter.this.context, file.getPath());
                                                }
                                            }

                                            @Override
                                            public void onError(UnknownServiceException e, boolean isTime) {
                                                // Only picsMap is written here; the order key stays
                                                // in uploadedKeys, so the photos remain pending.
                                                ApiDataFactory.setLog("EXCEPTION：" + e.getMessage());
                                                SharedPreferences.Editor editor = prefs.edit();
                                                final Gson gson = new Gson();
                                                editor.putString(picKey, gson.toJson(picsMap));
                                                editor.apply();
                                                Toast.makeText(CheckDetailsPresenter.this.context, "上传失败，请检查网络后重新上传", Toast.LENGTH_SHORT).show();
                                                ApiDataFactory.progressListener = null;
                                                progressDialog.cancel();
                                                view.refreshList();
                                            }
                                        });
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Closes the dialog without refreshing the list; other compressions
                            // may still finish, but uploadFiles never reaches uploadCount, so no
                            // upload starts.
                            Toast.makeText(CheckDetailsPresenter.this.context, "图片压缩失败", Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                            ApiDataFactory.progressListener = null;
                        }
                    }).launch();
        }
    }

    /**
     * @param progress 当前进度
     * @param max      总进度
     * @param done     是否完成
     */
    private void updateProgress(long progress, long max, boolean done) {
        // Values arrive as longs and are cast to int for the bar; once showBallProgress has run,
        // the same progress also drives the ball view.
        if (progressDialog != null) {
            //UI操作最好放到view层
            ProgressBar pb = progressDialog.findViewById(R.id.pb_files_upload_pd);
            pb.setMax((int) max);
            pb.setProgress((int) progress);

            if (progressBall != null && pb.getMax() != 0)
                progressBall.setCurrentProgress((int) progress);
        }
    }

    /**
     * Returns only the last path segment, so "/sdcard/DCIM/a.jpg" gives "a.jpg" and Luban's output
     * keeps the photo's name.
     */
    private static String getFileName(String pathandname) {
        File file = new File(pathandname);
        return file.getName();
    }

    /**
     * Replaces the dialog with a BallProgress view, which updateProgress then keeps current.
     */
    public void showBallProgress() {
        progressDialog.cancel();
        progressBall = new BallProgress(context);
        progressBall.show();
    }
}
