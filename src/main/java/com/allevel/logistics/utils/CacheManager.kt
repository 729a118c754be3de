/*
 * Measures and clears the app's cache, made up of the internal cache directory plus the external
 * cache directory when external storage is mounted. getCacheSize adds up file lengths recursively
 * and turns the byte total into a short string with a unit. clearCache deletes both directories
 * recursively, including the directories themselves.
 */
package com.allevel.logistics.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 本地缓存管理
 */
object CacheManager {
    /**
     * 获取缓存
     * @param context
     * @return
     */
    @Throws(Exception::class)
    fun getCacheSize(context: Context): String {
        val cacheFolderSize = calculateFolderSize(context.cacheDir)
        // The external cache is counted only when the storage state is exactly MEDIA_MOUNTED;
        // otherwise only the internal total is used.
        val cacheSize = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheFolderSize + calculateFolderSize(context.externalCacheDir)
        } else {
            cacheFolderSize
        }
        return formatSize(cacheSize.toDouble())
    }

    /**
     * 清除缓存
     * @param context
     */
    fun clearCache(context: Context) {
        deleteFile(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFile(context.externalCacheDir)
        }
    }

    /**
     * 删除文件
     * @param file
     * @return
     */
    private fun deleteFile(file: File?): Boolean {
        //如果是目录，递归判断，如果是文件，直接删除
        if (file != null && file.isDirectory) {
            // Children are removed before the directory itself, because File.delete succeeds only
            // on an empty directory; the first failed child ends the walk and returns false.
            val children = file.list()
            for (i in children) {
                val success = deleteFile(File(file, i))
                if (!success) {
                    return false
                }
            }
        }
        // This also deletes the directory passed in; a null file gives false.
        return file?.delete() ?: false
    }

    /**
     * 计算文件夹大小
     * @param file
     * @return
     */
    @Throws(Exception::class)
    private fun calculateFolderSize(file: File?): Long {
        var size = 0L
        try {
            // A null file throws here; the catch below logs it, and the method then returns
            // whatever size had been summed so far, which is 0 in that case.
            val fileList = file!!.listFiles()
            fileList.forEach {
                //如果下面还有文件,递归实现
                size = if (it.isDirectory) {
                    size + calculateFolderSize(it)
                } else {
                    size + it.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 格式化单位
     * @param size
     * @return
     */
    private fun formatSize(size: Double): String {
        // Each step divides by 1024 until the value drops below 1 in the next unit. For example,
        // 1,572,864 bytes gives 1536 KB and then 1.5 MB, which prints as "1.50MB". Anything under
        // 1024 bytes returns "0K".
        val kb = size / 1024
        if (kb < 1) {
            return "0K"
        }
        val mb = kb / 1024
        if (mb < 1) {
            val bd = BigDecimal(kb.toString())
            return "${bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}KB"
        }
        val gb = mb / 1024
        if (gb < 1) {
            val bd = BigDecimal(mb.toString())
            return "${bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}MB"
        }
        val tb = gb / 1024
        if (tb < 1) {
            val bd = BigDecimal(gb.toString())
            return "${bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}GB"
        }
        val bd = BigDecimal(tb)
        return "${bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}TB"
    }
}
