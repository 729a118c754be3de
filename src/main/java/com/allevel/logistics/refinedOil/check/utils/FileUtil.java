/*
 * Deletes single files and notifies the media scanner, and appends text to a log file for each day
 * under ERP/log on external storage. writeLogEntry creates the folder and that day's file as
 * needed, then hands the writing to appendToFile. Both report through the string they return,
 * which is empty on success and holds a failure text otherwise, and both log failures to Logcat.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    private final static String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的路径
     * @return 文件删除成功返回true
     */
    public static boolean deleteFile(Context context, String filePath) {
        File file = new File(filePath);
        // Only an existing regular file is deleted; a directory or a missing path returns false.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("message", "删除单个文件" + filePath + "成功！");
                // 通知相册更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(filePath)));
                context.sendBroadcast(intent);

                return true;
            } else {
                Log.e("message", "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            Log.e("message", "删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * 写入日志内容
     */
    public static String writeLogEntry(String text) {
        String message = "日志文件创建失败";
        String logFilePath = Environment.getExternalStorageDirectory() + "/ERP/log";
        File logDir = new File(logFilePath);//要指定日志文件的存放位置
        if (!logDir.exists()) {
            logDir.mkdirs();//创建文件夹
        }
        // There is one file per day, named by year, month and day joined by underscores and ending
        // in .txt, formatted in the device's default locale, so every entry made on the same day
        // goes to the same file.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
        File logFile = new File(logFilePath, format.format(new Date()) + ".txt");
        System.out.println("文件路径：" + logFile.getAbsolutePath());
        if (logFile.exists() && logFile.isFile()) {
            message = appendToFile(logFile.getAbsolutePath(), text);
        } else {
            try {
                if (logFile.createNewFile()) {
                    message = appendToFile(logFile.getAbsolutePath(), text);
                } else {
                    message = "日志文件创建失败";
                    Log.e("FileUtil", message);
                }
            } catch (Exception e) {
                message = "日志文件创建失败";
                Log.e("FileUtil", message);
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * 写入文件
     *
     * @param filePath    文件地址
     * @param fileContent 文件内容
     * @return 结果信息
     */
    private static String appendToFile(String filePath, String fileContent) {
        // The message stays empty unless writing or closing fails; a close failure overwrites an
        // earlier write-failure message.
        String message = "";
        FileWriter fileOutputStream = null;
        try {
            fileOutputStream = new FileWriter(filePath, true);//true，不会覆盖源文件，会在后面追加。
            // Text is written exactly as given, with no separator, so callers must add their own
            // line breaks between entries.
            fileOutputStream.write(fileContent);
        } catch (IOException e) {
            message = "写入文件失败";
            Log.e("FileUtil", message);
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    message = "文件关闭失败";
                    Log.e("FileUtil", message);
                    e.printStackTrace();
                }
            }
        }
        return message;
    }
}
