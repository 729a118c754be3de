/*
 * Shows what must be rectified for one order, lets the user photograph the result, then compresses
 * and uploads that photo. After the upload it confirms with a recheck call. onCreate reads the
 * order id and plate from the intent, fetches the requirement text, and builds a non-cancelable
 * progress dialog. The camera click records the output path in imageFilePath, which both the
 * preview in onActivityResult and the upload click read later. The upload runs as a chain:
 * compress, then upload, then recheck. Every failure step cancels the dialog, and only a
 * successful recheck finishes the activity.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.ResultReady;
import com.allevel.logistics.refinedOil.check.net.UploadCallBack;
import com.allevel.logistics.refinedOil.check.utils.FileUtil;
import com.allevel.logistics.refinedOil.check.utils.TempPictureFile;

import java.io.File;
import java.io.IOException;
import java.net.UnknownServiceException;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class ChangingActivity extends AppCompatActivity {
    private String imageUriString;
    /**
     * Filesystem path of the latest camera target. It stays null until the camera is first
     * launched, and until then the upload click does nothing.
     */
    private String imageFilePath;
    /**
     * Built once in onCreate and reused for every upload. It is not cancelable, so only the
     * callbacks' cancel calls close it.
     */
    private Dialog progressDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changing);
        ButterKnife.bind(this);
        context = this;
        tv_issue.setText("上传");
        tv_title.setText(getIntent().getStringExtra("vehiclePlate"));
        // The path is relative, with the token passed as a query parameter. Unlike the upload URL,
        // it is not prefixed with HttpHelper.baseUrl. On success, the response's "data" string
        // becomes the requirement text.
        String url = "fuse/rectify/require/" + getIntent().getStringExtra("orderId") + "?a_token=" + UserManager.getToken();
        HttpHelper.getInstance().get(url, new ResultReady() {
            @Override
            public void doready(JSONObject data) {
                if (HttpHelper.isSuccess(data)) {
                    tv_content.setText(data.optString("data"));
                } else {
                    HttpHelper.errorToast(context);
                }
            }
        });
        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progress_dialog1);
    }

    @OnClick({R.id.back, R.id.issue, R.id.iv_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_img:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri cameraUri = null;
                try {
                    // The temp file is named from the orderId extra. If it cannot be created, the
                    // camera is never launched and the stored paths keep their previous values.
                    cameraUri = Uri.fromFile(TempPictureFile.createTempImageFile(getIntent().getStringExtra("orderId"),0));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Log.e("uri", cameraUri.toString());
                imageUriString = cameraUri.toString();
                imageFilePath = cameraUri.toString().substring(7);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // Request code 888 is the one onActivityResult checks before showing the preview.
                startActivityForResult(intent, 888);
                break;
            case R.id.issue:
                // Uses imageFilePath from the most recent capture. The dialog stays up until the
                // upload fails or the recheck responds.
                if (imageFilePath == null) {
                    break;
                }
                progressDialog.show();
                // compress the photo, then upload it
                Luban.with(context).load(imageFilePath).ignoreBy(200)
                        .setTargetDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath())
                        .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String s) {
                        Log.e("lubanpath", s);
                        return new File(s).getName();
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // upLoadFiles takes an array, so the single compressed file is wrapped in
                        // a one-element array.
                        final File[] files = {file};
                        String url = HttpHelper.baseUrl + "fuse/submit/rectify/file?a_token=" + UserManager.getToken();
                        ApiDataFactory.upLoadFiles(url,
                                UserManager.getUserId(),
                                Integer.parseInt(getIntent().getStringExtra("orderId")),
                                UserManager.getIsDriver(),
                                files,
                                new UploadCallBack() {

                                    @Override
                                    public void onSuccess(String message) {
                                        // A status other than "SUCCESS" shows the server's
                                        // errorMessage and stops. A body that isn't JSON counts as
                                        // a failed upload.
                                        try {
                                            org.json.JSONObject jsonObject = new org.json.JSONObject(message);
                                            if (!jsonObject.optString("status").equals("SUCCESS")) {
                                                Toast.makeText(context, jsonObject.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                                                progressDialog.cancel();
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                                            progressDialog.cancel();
                                            return;
                                        }
                                        Log.e("TAG", "上传成功" + message);
                                        // Second step after the upload. Only if this recheck call
                                        // succeeds is the compressed file deleted and the screen
                                        // finished. The dialog is closed either way.
                                        String url = "fuse/recheck/rectify/" + getIntent().getStringExtra("orderId") + "/" + UserManager.getUserId() + "?a_token=" + UserManager.getToken();
                                        HttpHelper.getInstance().get(url, new ResultReady() {
                                            @Override
                                            public void doready(JSONObject data) {
                                                if (HttpHelper.isSuccess(data)) {
                                                    FileUtil.deleteFile(context,file.getPath());
                                                    progressDialog.cancel();
                                                    finish();
                                                } else {
                                                    HttpHelper.errorToast(context);
                                                    progressDialog.cancel();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(UnknownServiceException error, boolean b) {
                                        // A transport failure leaves imageFilePath as it was, so
                                        // pressing upload again retries with the same photo.
                                        Toast.makeText(context, "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                                        Log.e("TAG", "上传失败" + error.getMessage());
                                        progressDialog.cancel();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failure ends the chain before any network call.
                        Toast.makeText(context, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "上传失败" + e.getMessage());
                        progressDialog.cancel();
                    }
                }).launch();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the previous preview as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 888:
                // The image is loaded from the path given to the camera through EXTRA_OUTPUT; the
                // result intent's data is not used.
                Glide.with(context).load(imageFilePath).into(iv_img);
                break;
            default:
                break;
        }
    }

    /**
     * These fields are filled by ChangingActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.issue)
    TextView tv_issue;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.iv_img)
    ImageView iv_img;


}
