/*
 * Static helpers shared by screens: they fill and wire the common header bar (views with ids
 * head_center, head_left, head_right and head_right_text), dismiss the soft keyboard, put text
 * into TextViews without passing null, save a bitmap as a JPEG and announce it to the media
 * scanner, and capture a view as a bitmap. The header helpers return the view they touched so
 * callers can adjust it further, and the back button and the keyboard binders all go through
 * hideKeyboard.
 */
package com.allevel.logistics.jsSales.util;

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
import com.allevel.logistics.jsSales.base.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewHelper {
    /**
     * The activity's layout must contain head_center, since the view is used without a null check;
     * the caption is set and the view made visible.
     */
    public static TextView setCenterTitle(Activity activity, String caption) {
        TextView title = activity.findViewById(R.id.head_center);
        title.setText(caption);
        activity.findViewById(R.id.head_center).setVisibility(View.VISIBLE);
        return title;
    }

    /**
     * This is the only header helper that allows the view to be missing: without head_left nothing
     * is bound and null is returned. The button hides the keyboard before finishing the activity,
     * so the keyboard is not left over the screen underneath.
     */
    public static ImageView setLeftBackButton(final Activity activity) {
        ImageView btn = activity.findViewById(R.id.head_left);
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(activity);
                    activity.finish();
                }
            });
        }
        return btn;
    }

    /**
     * Looks up head_right inside the given container rather than in an activity, so it also works
     * for layouts that are not an activity's content.
     */
    public static ImageView setRightIcon(View containerView, int iconId, View.OnClickListener onClickListener) {
        ImageView icon = containerView.findViewById(R.id.head_right);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(iconId);
        icon.setOnClickListener(onClickListener);
        return icon;
    }

    public static TextView setRightText(Activity activity, String caption, View.OnClickListener onClickListener) {
        TextView txt = activity.findViewById(R.id.head_right_text);
        txt.setText(caption);
        txt.setVisibility(View.VISIBLE);
        txt.setOnClickListener(onClickListener);
        return txt;
    }

    /**
     * A tap on the root view dismisses the keyboard; bindHideKeyboardById does the same after
     * finding the root by id in the activity.
     */
    public static void bindHideKeyboard(final Activity activity, View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(activity);
            }
        });
    }

    public static void bindHideKeyboardById(final Activity activity, int rootId) {
        View root = activity.findViewById(rootId);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(activity);
            }
        });
    }

    /**
     * The window token comes from the focused view; when nothing has focus the call is skipped.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Null and empty text both become an empty string, so the TextView never receives null;
     * setTextOrEmpty applies the same rule to a TextView already in hand.
     */
    public static void setTextById(View container, int id, String text) {
        TextView txt = container.findViewById(id);
        if (text == null || "".equals(text)) {
            txt.setText("");
        } else {
            txt.setText(text);
        }
    }

    public static void setTextOrEmpty(TextView txt, String text) {
        if (text == null || "".equals(text)) {
            txt.setText("");
        } else {
            txt.setText(text);
        }
    }

    //保存图片至系统相册
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String filename) {
        // The bitmap is written as a JPEG at quality 90 to AppConfig.imageDir, and the directory
        // is created first if absent; for filename "receipt" the file is imageDir/receipt.jpg. The
        // finally block closes the stream even when compress throws.
        FileOutputStream out = null;
        String path = AppConfig.imageDir;
        String photoPath = null;
        File file = null;
        try {
            // 先判断是否有文件夹,没有的话新建
            File newDir = new File(path);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            file = new File(path, filename + ".jpg");
            photoPath = file.toString();
            out = new FileOutputStream(photoPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 保存图片完成后通知更新图库
        // Asks the media scanner to index the file written above.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast asks the system to index the new file so it shows up in the gallery,
        // then a success toast is shown.
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        ToastUtil.showToast(context, "图片保存成功");
    }

    /**
     * 将自定义的view保存为bitmap
     */
    public static Bitmap getViewBitmap(View view) {
        // A null view yields null. Otherwise the drawing cache is enabled and built, and the
        // returned bitmap is that cache; caching stays enabled after the call.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}
