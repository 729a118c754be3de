/*
 * Lets the user submit a repair for one order: it shows the order's fault details, takes a photo
 * with the camera, looks up repair numbers as the user types, and uploads the result. The order
 * id, vehicle id and plate come from the launching intent, and every request adds the user token
 * from UserManager. Submitting needs a photo first. A tap on the image launches the camera,
 * onActivityResult turns the stored URI into a plain path, and the submit button compresses that
 * file with Luban and then posts it. photoPath and canSearch are shared between the listeners and
 * the callbacks.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.utils.AndroidHelper;
import com.allevel.logistics.refinedOil.check.utils.TempPictureFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class SelfRepairActivity extends AppCompatActivity {

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_num)
    EditText et_num;
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    /**
     * Holds this activity, so the anonymous listeners and callbacks can show toasts and build
     * views.
     */
    private Context context;
    private String orderId = "";
    private String vehicleId = "";
    private String vehiclePlate = "";
    private String photoPath = "";
    /**
     * Turned off for one text change so that filling et_num from the popup does not start a new
     * lookup.
     */
    private boolean canSearch = true;
    /**
     * Holds the single pending debounce timer; a newer keystroke replaces it.
     */
    private Timer searchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_repair);
        ButterKnife.bind(this);
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        vehicleId = getIntent().getStringExtra("vehicleId");
        vehiclePlate = getIntent().getStringExtra("vehiclePlate");
        initView();
        // The camera app may cause this activity to be destroyed, so the pending photo path is
        // restored here for onActivityResult to use.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    private void initView() {
        tv_title.setText(vehiclePlate);
        // The fault text can only be read; the details request below fills it in.
        et_content.setEnabled(false);
        // The fault details arrive in the "data" field of the response and are shown only if
        // HttpHelper.isSuccess accepts the response.
        HttpHelper.getInstance().get("fuse/fault/details/" + orderId + "?a_token=" + UserManager.getToken(), new ResultReady() {
            @Override
            public void doready(JSONObject data) {
                if (HttpHelper.isSuccess(data)) {
                    et_content.setText(data.optString("data"));
                }
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops early when no photo has been taken, or when the last camera result was
                // cancelled and photoPath was cleared.
                if (TextUtils.isEmpty(photoPath)) {
                    Toast.makeText(context, "请拍摄竣工出厂合格证", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compresses the photo into the public Pictures directory before upload;
                // ignoreBy(200) sets Luban's size threshold for leaving small images as they are.
                Luban.with(context)
                        .load(photoPath)                     //传入要压缩的图片
                        .ignoreBy(200)
                        .setTargetDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                // Gives the compressed copy the same file name as the path Luban
                                // passes in.
                                Log.e("lubanpath", filePath);
                                //给压缩后的文件起名
                                File file = new File(filePath);
                                return file.getName();
                            }
                        })
                        .setCompressListener(new OnCompressListener() {            //设置回调
                            @Override
                            public void onStart() {
                                //压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(File file) {
                                //压缩成功后调用，返回压缩后的图片文件
                                Map<String, String> param = new HashMap<>();
                                // The form fields travel with the file in one multipart request;
                                // repairsNumber is whatever et_num holds now, even if it is empty.
                                param.put("orderId", orderId);
                                param.put("userId", UserManager.getUserId() + "");
                                param.put("repairsNumber", et_num.getText().toString());
                                File[] files = {file};
                                HttpHelper.getInstance().postFiles(HttpHelper.baseUrl + "fuse/submit/repairs?a_token=" + UserManager.getToken(), param, files, new ResultReady() {
                                    @Override
                                    public void doready(JSONObject data) {
                                        if (HttpHelper.isSuccess(data)) {
                                            finish();
                                        } else {
                                            // The error message is read from the response's
                                            // "errorMessage" field and shown on the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, data.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            @Override
                            public void onError(Throwable e) {
                                //当压缩过程出现问题时调用
                            }
                        }).launch();
            }
        });
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri photoUri = null;
                try {
                    // If the temp file cannot be created, the camera is not opened and photoPath
                    // keeps its old value.
                    photoUri = Uri.fromFile(TempPictureFile.createTempImageFile(orderId, 1));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Log.e("uri", photoUri.toString());
                photoPath = photoUri.toString();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 999 is the one onActivityResult checks before it uses photoPath.
                startActivityForResult(intent, 999);
            }
        });
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Debounces the lookup. Each non-empty change cancels the pending timer and
                // schedules a new one 500 ms ahead, so typing "A","A1","A12" quickly sends only
                // one request.
                if (s.length() > 0 && canSearch) {
                    if (searchTimer != null) {
                        searchTimer.cancel();
                        if (searchTimer == null) {
                            Log.e("ssss", "null");
                        }
                    }
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The Editable is live, so its text is read when the timer fires and
                            // not when the key was pressed.
                            loadRepairCodes(s.toString());
                        }
                    }, 500);
                } else {
                    // Reached on an empty field or right after a popup pick; it turns lookups back
                    // on without searching.
                    canSearch = true;
                }
            }
        });
    }

    private PopupWindow popupWindow;

    /**
     * Fetches the repair numbers that match the typed prefix for this order and vehicle, and lists
     * them in a dropdown under et_num.
     */
    private void loadRepairCodes(String code) {
        String url = "fuse/repairs/code/" + orderId + "/" + vehicleId + "/" + code + "?a_token=" + UserManager.getToken();
        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(JSONObject data) {
                if (HttpHelper.isSuccess(data)) {
                    JSONArray array = data.optJSONArray("list");
                    // A missing "list" array means no match, so no popup is built.
                    if (array == null) {
                        Toast.makeText(context, "当前无对应工单号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ListView listView = new ListView(context);
                    listView.setBackgroundResource(R.drawable.shape_edit);
                    listView.setVerticalScrollBarEnabled(false);
                    // The popup is 200 dp wide and focusable (last argument). A new one is made on
                    // each lookup, and the field keeps only the latest.
                    popupWindow = new PopupWindow(listView, AndroidHelper.dip2px(context, 200.0F), 0, true);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true); //设置点击空白区域，弹窗自动消失
                    final List<String> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // optString turns each array entry into a string, whatever its JSON type.
                        items.add(array.optString(i));
                    }
                    ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Must be set before setText, whose text change calls afterTextChanged
                            // and finds canSearch off.
                            canSearch = false;
                            et_num.setText(items.get(position));
                            // Moves the cursor to the end of the chosen number.
                            et_num.setSelection(items.get(position).length());
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.showAsDropDown(et_num);
                } else {
                    Toast.makeText(context, "请求失败，暂无拼配工单号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result clears photoPath, whatever the request code, so submit will ask for a
        // new photo.
        if (resultCode != RESULT_OK) {
            photoPath = "";
            Toast.makeText(context, "取消拍照", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 999) {
            photoPath = photoPath.substring(7, photoPath.toString().length());
            iv_pic.setBackground(null);
            Glide.with(context).load(photoPath).into(iv_pic);
            // Asks the media scanner to index the new photo so it shows up in the gallery.
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse(photoPath);
            intent1.setData(uri);
            context.sendBroadcast(intent1);
        }
    }
}
