/*
 * Keeps the list of picked image paths for an image grid and feeds it to a BaseImgItemAdapter,
 * with an "add" placeholder at the end while the count stays below mImageSize. The first
 * constructor starts an editable list holding only the placeholder. The second shows a fixed list
 * with m4a entries dropped and delete buttons hidden. New paths arrive through setImgPath, and
 * deletions come back through the image-view callback. getImgPath returns the list without the
 * placeholder. Placeholder clicks go to the view's setMediaStore, and image clicks open
 * ImageViewerActivity.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

import com.allevel.logistics.App;
import com.allevel.logistics.refinedOil.check.presenter.BasePresenter;
import com.allevel.logistics.refinedOil.check.activity.ImageViewerActivity;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;
import com.allevel.logistics.refinedOil.check.utils.ToastHelper;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片列表的Presenter，处理图片的添加、删除和点击查看
 */

public class ImgPresenter extends BasePresenter<IImgAction> implements AdapterView.OnItemClickListener {
    private static final String TAG = "ImgPresenter";
    /**
     * Shared by reference with the adapter, so every change here needs a notifyDataSetChanged
     * before the grid shows it.
     */
    public List<String> mImgPath = new ArrayList<>();
    private List<String> mCompressedImgPath = new ArrayList<>();
    private BaseImgItemAdapter mAdapter;
    private Context mContext;
    /**
     * Image limit. The trace in setImgPath shows the placeholder is dropped once this many images
     * are held.
     */
    private int mImageSize = 9;
    private List<ReturnItemBean> imageUrl = new ArrayList<>();
    //图片被删除后的回调，保证列表末尾有add
    private MyImageViewListener myImageViewListener = new MyImageViewListener() {
        @Override
        public void onImageDeleted(int del_img_num, final int del_number) {

            if (mImgPath.size() > 0) {
                if (!mImgPath.get(mImgPath.size()-1).contains("add")) {
                    mImgPath.add("add");
                }
            }

            if (mImgPath.size() == 0) {
                mImgPath.add("add");
            }

            mAdapter.notifyDataSetChanged();
        }
    };

    //点击加号时打开图片选择
    private BaseImgItemAdapter.MediaStoreListener mediaStoreListener = new BaseImgItemAdapter.MediaStoreListener() {
        @Override
        public void setMediaStore(int position) {
            // Forwards placeholder clicks from the adapter to the view's picker.
            view.setMediaStore();
        }
    };

    public ImgPresenter(IImgAction action, Context context, int list) {
        super(action, context);
        mContext = context;
        mImageSize = list;
        // The list starts with the placeholder alone, so the grid first shows a single plus tile.
        mImgPath.add("add");
        mImgPath.get(0);
        mAdapter = new BaseImgItemAdapter(context, mImgPath, imageUrl);
        // Both listeners are attached before the view receives the adapter, because tile taps and
        // deletions call them.
        mAdapter.setMyImageViewListener(myImageViewListener);//在这个adapter的方法中设置设置mAdapter中imglist的一些控制函数
        mAdapter.setMediaStoreListener(mediaStoreListener);
        action.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Registers a gallery listener whose only action is a toast when the selection limit is
        // reached.
        getMultiListener();
    }

    public ImgPresenter(IImgAction action, Context context, List<String> list) {
        super(action, context);
        mImgPath.addAll(list);
        // Iterator.remove drops m4a entries during the pass without a
        // ConcurrentModificationException.
        for (Iterator<String> iterator = mImgPath.iterator(); iterator.hasNext(); ) {
            if (iterator.next().endsWith("m4a")) {
                iterator.remove();
            }
        }
        mAdapter = new BaseImgItemAdapter(context, mImgPath, imageUrl);
        mAdapter.setMyImageViewListener(myImageViewListener);
        action.setAdapter(mAdapter);
        // Read-only mode: no placeholder is added, and delete buttons are hidden.
        mAdapter.disableDelBtn();

        //打印list,是否成功
        ArrayList<String> testList = new ArrayList<>();
        testList.addAll(mImgPath);
        getInfoBytesFromObject(testList);

        // Stores the String form of the serialized copy's byte array under "name" in the "info2"
        // preferences.
        SharedPreferences sp = context.getSharedPreferences("info2", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("name", getInfoBytesFromObject(testList) + "");
        Log.e("---list---", getInfoBytesFromObject(testList) + "");
        ed.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //弹出来图片选择框

        if (TextUtils.equals(mImgPath.get(position), "add")) {
            // Compressed results from an earlier pick are cleared before a new pick starts.
            mCompressedImgPath.clear();//清空压缩的图片的集合
            this.view.setMediaStore();
        }
        //如果首页面有图片，点击查看大图
        else {
            String str = mImgPath.get(position);
            Intent intent = new Intent(context, ImageViewerActivity.class);
            int index = 0;
            // Same viewer hand-off as the adapter's click listener: type comes from the path text,
            // imgIds is the comma-joined image entries, and index is the clicked entry's position
            // among them.
            if (str.contains("sdcard") || str.contains("storage")) {
                intent.putExtra("type", 1);
            } else {
                intent.putExtra("type", 0);
            }
            StringBuilder builder = new StringBuilder();
            int k = 0;
            for (String img : mImgPath) {
                if (img.endsWith("png") || img.endsWith("jpg") || img.endsWith("jpeg")) {
                    k++;
                    if (TextUtils.equals(img, str)) {
                        index = k - 1;
                    }
                    builder.append(img).append(",");
                }
            }
            intent.putExtra("imgIds", builder.toString());

            intent.putExtra("index", index);
            context.startActivity(intent);
        }

    }

    private void getMultiListener() {
        RxGalleryListener.getInstance().setMultiImageCheckedListener(new IMultiImageCheckedListener() {
            @Override
            public void selectedImg(Object t, boolean isRadio) {

            }

            @Override
            public void selectedImgMax(Object t, boolean isRadio, int maxSize) {
                Toast.makeText(App.Companion.getContext(), "你最多只能选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public List<String> getImgPath() {
        // Removes the first "add" from the shared list itself, so the grid has no placeholder
        // until a reset, onFailRun or deletion puts it back.
        mImgPath.remove("add");
        return mImgPath;
    }

    public void reset() {
        mImgPath.clear();
        mImgPath.add("add");
        Log.e("---reset---", "---");
        mAdapter.notifyDataSetChanged();
    }

    public boolean getAddImg() {//这个方法是控制是什么时候显示"+"号 及什么时候不显示的。
        // True while the list, placeholder included, is shorter than mImageSize.
        return mImageSize > mImgPath.size();
    }//判断这个最大的图片的数量是否大于现有图片的数量

    public void setImgPath(String outputPath) {
        // With mImageSize 3, the list goes [add] → [p1, add] → [p1, p2, add]. On the third path
        // the sizes are equal, so the placeholder goes, the list becomes [p1, p2, p3], and
        // compression runs.
        if (mImageSize > mImgPath.size()) {
            mImgPath.remove("add");
            mImgPath.add(outputPath);
            mImgPath.add("add");
        } else if (mImageSize == mImgPath.size()) {
            mImgPath.remove("add");
            mImgPath.add(outputPath);
            // Compression starts only when the list fills to the limit, and its output lands in
            // mCompressedImgPath.
            compressImg();
        } else {
            ToastHelper.makeText(mContext, "图片已达到上限", Toast.LENGTH_SHORT).show();
        }

        mAdapter.notifyDataSetChanged();
    }

    public void onFailRun() {


        // Drops m4a entries, then makes sure the list ends with a placeholder, even when it is
        // empty.
        if (mImgPath.size() > 0) {
            for (Iterator<String> iterator = mImgPath.iterator(); iterator.hasNext(); ) {
                if (iterator.next().endsWith("m4a")) {
                    iterator.remove();
                }
            }
        }

            if (mImgPath.size() == 0) {
                mImgPath.add("add");
            }

            // The step above guarantees at least one entry, so the last index exists.
            if(!mImgPath.get(mImgPath.size()-1).contains("add")){
                mImgPath.add("add");
            }



        mAdapter.notifyDataSetChanged();
    }

    private void compressImg() {
        mCompressedImgPath.clear();//清空压缩图片的list

        // The Tiny batch source is given the current entries as a String array.
        String[] paths = new String[mImgPath.size()];
        for (int i = 0; i < mImgPath.size(); i++) {
            paths[i] = mImgPath.get(i);
        }

        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

        Tiny.getInstance().source(paths).batchAsFile().withOptions(options).batchCompress(new FileBatchCallback() {

            @Override
            public void callback(boolean isSuccess, String[] outfile) {
                // Output paths are appended only on success. On failure the list stays empty after
                // the clear at the start.
                if (isSuccess) {//是否压缩成功
                    for (String path : outfile) {
                        mCompressedImgPath.add(path);//并将压缩图片地址装进集合
                    }

                }
            }
        });
    }

    /**
     * 对象转byte[]
     */
    public byte[] getInfoBytesFromObject(ArrayList<String> testList) {
        // Serializes the list with Java object streams and returns null if writing fails.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(testList);
            oos.flush();
            byte[] bytes = baos.toByteArray();
            oos.close();
            baos.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
