/*
 * Static helpers that look up views by id and set them. The title-bar helpers find their view in
 * the activity or container, make it visible and attach the click listener, so the screen must
 * include that bar first. setText and setTextById end in the null-safe setTextSafe. saveBitmap
 * writes a JPEG, asks the media scanner to index it and reports the result by toast.
 */
package com.allevel.logistics.refinedOil.util;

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

import java.io.File;
import java.io.FileOutputStream;

/**
 * View helpers of the refined-oil part: the title bar every screen includes (head_left back
 * arrow, head_center title, head_right icon, head_right_text), texts, the keyboard and saving a
 * view as an image (jsSales' ViewHelper holds part of the same).
 */
public class ViewHelper {

    /**
     * A null text shows as empty.
     */
    public static void setTextSafe(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
    }

    public static void setTextById(View container, int id, String text) {
        // An id that names a view other than a TextView fails the cast; an id missing from the
        // layout gives null, which setTextSafe ignores.
        setTextSafe((TextView) container.findViewById(id), text);
    }

    public static void setTextById(Activity activity, int id, String text) {
        setTextSafe((TextView) activity.findViewById(id), text);
    }

    public static void setText(View container, int id, String text) {
        setTextById(container, id, text);
    }

    public static TextView setActivityTitle(Activity activity, String title) {
        // The layout must contain head_center, because there is no null check here, unlike in
        // setLeftClickListener.
        TextView titleView = activity.findViewById(R.id.head_center);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }

    /**
     * The title of a fragment's own title bar.
     */
    public static TextView setCenterTitle(View container, String title) {
        TextView titleView = container.findViewById(R.id.head_center);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }

    public static TextView setTitle(View container, String title) {
        return setCenterTitle(container, title);
    }

    /**
     * Shows the back arrow; a tap hides the keyboard and closes the screen.
     */
    public static void showLeftBack(final Activity activity) {
        // The keyboard is hidden first, while this activity's focused view is still there to give
        // the window token.
        setLeftClickListener(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(activity);
                activity.finish();
            }
        });
    }

    public static View setLeftClickListener(Activity activity, View.OnClickListener listener) {
        View back = activity.findViewById(R.id.head_left);
        // A layout without head_left is tolerated: nothing is set and null is returned.
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(listener);
        }
        return back;
    }

    public static TextView setRightText(Activity activity, String text, View.OnClickListener listener) {
        // head_right_text must be in the layout; head_right below has the same requirement.
        TextView textView = activity.findViewById(R.id.head_right_text);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listener);
        return textView;
    }

    public static ImageView setRightImage(Activity activity, int imageRes, View.OnClickListener listener) {
        ImageView imageView = activity.findViewById(R.id.head_right);
        imageView.setImageResource(imageRes);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(listener);
        return imageView;
    }

    /**
     * Does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        // The focused view's token names the window whose keyboard is hidden; flags 0 hides it
        // even if it was shown explicitly.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard that view's window shows.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This works when focus has already moved elsewhere, because the given view's token names
        // the window.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A tap on the screen's background (the view with rootId) hides the keyboard.
     */
    public static void bindBackClickById(final Activity activity, int rootId) {
        // Only taps that reach the root itself trigger this; a clickable child such as an EditText
        // takes its own taps first.
        activity.findViewById(rootId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(activity);
            }
        });
    }

    /**
     * The view as drawn, or null for a null view.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        // The result is the view's own drawing cache, which the view keeps and reuses; the cache
        // stays enabled after this call.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Saves the bitmap as name.jpg in the app's pictures folder, tells the gallery and toasts.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        // A null bitmap, such as getViewBitmap gives for a null view, only produces the failure
        // toast.
        if (bitmap == null) {
            DialogUtil.showToast(context, "图片保存失败");
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // FileOutputStream truncates an existing file, so saving the same name again overwrites
        // it.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            // JPEG at quality 90 on a 0 to 100 scale; JPEG has no alpha channel, so any
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            DialogUtil.showToast(context, "图片保存失败");
            // On an exception, the scanner broadcast and the success toast are skipped, and
            // finally still closes the stream.
            return;
        } finally {
            if (out != null) {
                try {
                    // An error on close is swallowed, and the save goes on to count as done.
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index this one file so gallery
        // apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        DialogUtil.showToast(context, "图片保存成功");
    }
}
