/*
 * Static helpers for screens that include a shared header layout. They find the header's center
 * title, left back icon, right icon and right text by fixed ids, fill them in, make them visible
 * and attach click handlers. The back handler and the two bind helpers all go through
 * hideSoftInput, so the keyboard is dismissed on those taps. The remaining helpers write text that
 * treats null, empty and the literal "null" alike, save a bitmap as a JPEG and announce it to the
 * media scanner, and capture a view's drawing cache as a bitmap.
 */
package com.allevel.logistics.oilDeposit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.constant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadUtils {

    /**
     * 设置标题
     *
     * @param activity
     * @param title
     * @return
     */
    public static TextView setHeadCenterText(View activity, String title) {
        // The given view is searched for the title, so an activity root or a fragment's view both
        // work. There is no null check, so the layout must contain head_center.
        TextView textView = (TextView) activity.
                findViewById(R.id.head_center);
        textView.setText(title);
        return textView;
    }

    public static TextView showHeadCenterText(final Activity activity, String title) {
        TextView textView = (TextView) activity.
                findViewById(R.id.head_center);
        textView.setText(title);
        // Unlike setHeadCenterText, this also sets the title visible, so it shows even when the
        // layout hides it.
        activity.findViewById(R.id.head_center).setVisibility(View.VISIBLE);
        return textView;
    }

    /**
     * 初始化标题头的后退按钮
     *
     * @param activity
     */
    public static ImageView initHeadLeftBack(final Activity activity) {
        // 后退按钮
        ImageView imageView = activity.findViewById(R.id.head_left);
        // Only this helper tolerates a layout without the back icon. It then returns null and
        // attaches nothing.
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the keyboard first, while the activity still has its focused view,
                    // gives hideSoftInput a window token to use.
                    hideSoftInput(activity);
                    activity.finish();
                }
            });
        }
        return imageView;
    }

    /**
     * 动态添加右边的头像标题
     *
     * @param activity
     * @param resId    头像
     * @param onClick  点击头像触发的事件
     * @return
     */
    public static ImageView setHeadRightIcon(View activity, int resId, View.OnClickListener onClick) {
        // The listener replaces any earlier one on head_right. Passing a View rather than an
        // Activity lets fragments use their root view.
        ImageView imageView = activity.findViewById(R.id.head_right);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(onClick);
        return imageView;
    }

    /**
     * 设置右边的文字
     *
     * @param activity
     * @param text
     * @param click
     * @return
     */
    public static TextView setHeadRightText(Activity activity, String text, View.OnClickListener click) {
        TextView textView = activity.findViewById(R.id.head_right_text);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(click);
        return textView;
    }

    /**
     * 控件绑定隐藏软键盘事件
     *
     * @param activity
     * @param view
     */
    public static void bindBackOnClickView(final Activity activity, View view) {
        // The click only hides the keyboard; unlike the back icon in initHeadLeftBack, it does not
        // finish the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(activity);
            }
        });
    }
    /**
     * 控件绑定隐藏软键盘事件
     *
     * @param activity
     * @param resId
     */
    public static void bindBackOnClickId(Activity activity, int resId) {
        // Works like bindBackOnClickView but looks the view up by id, so the id must exist in the
        // activity's layout or this throws.
        activity.findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(activity);
            }
        });
    }
    /**
     * Hides the soft input
     *
     * @param activtiy
     */
    public static void hideSoftInput(Activity activtiy) {
        InputMethodManager imm = (InputMethodManager)
                activtiy.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus there is no window token, so the call is skipped. Flag 0 adds no
        // extra hide conditions.
        if (activtiy.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activtiy.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 设置TextView的内容
     *
     * @param activity
     * @param id
     * @param text
     */
    public static void setTextOrEmpty(Activity activity, int id, String text) {
            TextView textView = activity.findViewById(id);
            // Null, empty and the literal string "null" all clear the view, so a value converted
            // to text from null never shows as the word.
            if (text != null && !"".equals(text) && !"null".equals(text)) {
                textView.setText(text);
            } else {
                textView.setText("");
            }
    }

    /**
     * 设置TextView的内容
     *
     * @param activity
     * @param id
     * @param text
     */
    public static void setTextOrEmpty(View activity, int id, String text) {
        TextView textView = activity.findViewById(id);
        if (text != null && !"".equals(text) && !"null".equals(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * 设置TextView的内容
     *
     * @param textView
     * @param text
     */
    public static void setTextOrEmpty(TextView textView, String text) {
        if (text != null && !"".equals(text) && !"null".equals(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * 保存bitmap到系统相册
     *
     * @param cxt
     * @param bitmap
     * @param fileName
     */
    public static void saveBitmapToGallery(Context cxt, Bitmap bitmap, String fileName) {
        // Writes <picDir>/<fileName>.jpg and creates the directory first if needed. An existing
        // file with the same name is overwritten.
        String filePath = AppConstants.picDir;
        File dirPath = new File(filePath);
        //创建文件夹

        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }

        File file = new File(filePath, fileName+".jpg");
        FileOutputStream outputStream = null;
        String picFile = null;

        try {
            picFile = file.toString();
            // Compresses at JPEG quality 90 of 100. Failures while opening or compressing are
            // caught, and the stream is closed in finally whether or not the write worked.
            outputStream = new FileOutputStream(picFile);

            //保存图片，覆盖性
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            e.getStackTrace();

        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The media scanner broadcast asks the system to index the new file. This broadcast and
        // the success toast run even when the write above failed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        cxt.sendBroadcast(intent);
        UiUtil.showShortToast(cxt, "图片保存成功");
    }

    /**
     * 获取View的bitmap
     *
     * @param view
     */
    public static Bitmap getViewBitmap(View view){
        if (view==null){
            return null;
        }
        // Enabling and building the cache makes getDrawingCache return a bitmap of the view's
        // current content. The cache stays enabled after return, and the bitmap belongs to the
        // view's cache rather than to the caller.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
