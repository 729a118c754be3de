/*
 * Saves signature bitmaps as JPEG files in a fixed folder on external storage. basePath is built
 * once, from the external storage directory plus imageDir, and every method resolves its names
 * against it. saveSignature makes sure the folder exists, draws the bitmap onto a white canvas,
 * writes it as JPEG at quality 80, and returns the file, or null if a file or I/O exception
 * occurs.
 */
package com.allevel.logistics.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 签名存储
 */
object ImageStorage {

    private var imageDir: String = "/cnpc/images/"
    private var basePath: String = ""

    init {
        // Runs on first access to the object, so later changes to imageDir do not move basePath.
        basePath = Environment.getExternalStorageDirectory().absolutePath + imageDir
    }

    /**
     * 判断文件是否存在
     * @param fileName 文件名
     * @return true--文件存在,false--文件不存在
     */
    fun fileExists(fileName: String): Boolean {
        var file = File(basePath + fileName)
        file.isFile
        return file.exists()
    }

    /**
     * 创建目录
     * @param dirName 目录名
     */
    @Throws(IOException::class)
    fun ensureDirectory(dirName: String): File {
        val matisseDir = File(basePath + dirName)
        // 判断SD卡是否存在，并且是否具有读写权限
        if (Environment.getExternalStorageState() == android.os.Environment.MEDIA_MOUNTED) {
            Logger.info("createSDDir:" + matisseDir.absolutePath)
            val b = matisseDir.mkdirs()
            Logger.info("createSDDir:$b")
        }
        return matisseDir
    }

    /**
     * 保存
     */
    fun saveSignature(bitmap: Bitmap, name: String): File? {
        return try {
            // With an empty name this checks basePath itself, meaning the signature folder.
            if (!fileExists("")) {
                ensureDirectory("")
            }
            // For example, a name of "42" gives signature_42.jpg directly under basePath.
            val file = File(basePath, String.format("signature_%s.jpg", name))
            val outStream: FileOutputStream
            // JPEG has no alpha channel, so the signature is drawn over a white background first,
            // and transparent areas come out white.
            val bitmap2 = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap2)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, 0F, 0F, null)
            outStream = FileOutputStream(file)
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, outStream)
            outStream.close()
            file
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
