/*
 * Saves a frame to a new file in the external storage root, using Java object serialization. It
 * opens a FileOutputStream, wraps it in an ObjectOutputStream, then writes and flushes. Nested try
 * blocks close each stream in its own finally. I/O failures are printed and not thrown, so a
 * caller cannot tell whether the write succeeded.
 */
package com.talvetra.camerax.media

import android.os.Environment
import com.welnotec.MMFrame
import com.welnotec.videoprocessor.VideoInfo
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream

object FileHelper {

    /**
     * Read once, when the object is first used.
     */
    val path: String = Environment.getExternalStorageDirectory().absolutePath


    fun saveMMCV(mmcvFrame: MMFrame, mmcvInfo: VideoInfo) {
        // No separator falls between the two literals, so the name is like
        // mmcvmmcvFrame1700000000000.txt, directly in the storage root.
        val file = File("$path" + File.separator + "mmcv" + "mmcvFrame" + System.currentTimeMillis() + ".txt")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)

            //新建ObjectOutputStream
            var oos: ObjectOutputStream? = null
            try {
                // Writing an object that is not Serializable throws NotSerializableException, an
                // IOException, so the catch below prints it.
                oos = ObjectOutputStream(fos)
                //写对象
                oos.writeObject(mmcvFrame)
                //刷新流
                oos.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    oos?.close()
                } catch (e: IOException) {
                    println("oos关闭失败：" + e.message)
                }

            }
        } catch (e: FileNotFoundException) {
            // Only the FileOutputStream constructor throws this; if it does, fos stays null and
            // the outer finally skips closing it.
            println("找不到文件：" + e.message)
        } finally {
            //关闭fos
            try {
                fos?.close()
            } catch (e: IOException) {
                println("fos关闭失败：" + e.message)
            }
        }
    }

}
