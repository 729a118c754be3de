/*
 * Stamps a line of text onto an image file in place and writes it back as JPEG: addWatermarkToFile
 * decodes the file, drawTextOnBitmap paints the text onto a mutable copy, and saveBitmap
 * compresses the result back over the same path. isBitmapEmpty guards both drawing and saving, so
 * a null or zero-sized bitmap gives null or false instead of being drawn or written. Both bitmaps
 * in this chain are recycled along the way, so neither can be used after addWatermarkToFile
 * returns.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.allevel.logistics.App;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * 向文件中添加文字
     */
    public static void addWatermarkToFile(String filePath, String text) {

        File mFile = new File(filePath);

        try {
            // If the file is missing or cannot be decoded, the failure ends up in the catch below,
            // where it is only printed, and the file is left unchanged.
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(mFile));
            final File addWatermarkFileToSDCard = new File(filePath);
            if (!addWatermarkFileToSDCard.exists()) {
                addWatermarkFileToSDCard.createNewFile();
            }
            int realHeight = bitmap.getHeight();
            // The text starts 100 px from the left and at three quarters of the height; integer
            // division rounds down first, so an image 1001 px high gives 1001 / 4 * 3 = 750.
            Bitmap canvasTemp = drawTextOnBitmap(bitmap, text, 100, Color.WHITE, 100.0f, realHeight / 4 * 3, true);

            //将加了水印的位图写回原文件
            saveBitmap(canvasTemp, addWatermarkFileToSDCard, Bitmap.CompressFormat.JPEG, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 生成文字水印
     *
     * @param bitmap  位图
     * @param text    文字内容
     * @param textPx  文字的px值
     * @param color   文字颜色
     * @param x       宽处偏移量
     * @param y       高处偏移量
     * @param recycle 是否回收
     * @return 返回生成水印后的位图
     */
    public static Bitmap drawTextOnBitmap(Bitmap bitmap, String text, int textPx, int color, float x, float y, boolean recycle) {
        // null or empty,then return
        if (isBitmapEmpty(bitmap) || text == null) {
            return null;
        }
        // 拷贝位图
        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(newBitmap);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setTextSize((float) textPx);
        textPaint.setAntiAlias(true);
        // Lines wrap at the width AndroidHelper.dp2px returns for 1000, whatever the bitmap's own
        // width is.
        StaticLayout layout = new StaticLayout(text, textPaint, AndroidHelper.dp2px(App.Companion.getContext(), 1000f), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // Save and restore keep the translation limited to drawing this text layout.
        canvas.save();  //保存画布状态
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore(); //返回之前保存的状态
        // With recycle set, the source is freed after copying, so callers must not use it again.
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 将位图保存到指定文件中
     *
     * @param bitmap   位图
     * @param file     文件
     * @param format   图片格式
     * @param isRecyle 是否回收
     * @return true成功，false失败
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean isRecyle) {
        if (isBitmapEmpty(bitmap)) {
            return false;
        }
        boolean isSuccess = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the maximum, and the method returns compress's own result, which is
            // fixed before the stream is closed.
            isSuccess = bitmap.compress(format, 100, bos);
            if (isRecyle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流，把缓冲中的数据写入文件
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 判断Bitmap对象是否为空
     *
     * @param bitmap Bitmap对象
     * @return 是否为空
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return null == bitmap || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

}
