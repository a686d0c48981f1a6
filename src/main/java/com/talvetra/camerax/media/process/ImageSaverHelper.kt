/*
 * Saves the next image from a shared ImageReader as a JPEG in the public DCIM directory, off the
 * calling thread. saveImage retains the reader, takes its image and hands both to an
 * ImageSaverBuilder, whose saver then runs on AsyncTask's thread pool.
 */
package com.talvetra.camerax.media.process

import android.app.Activity
import android.media.Image
import android.media.ImageReader
import android.os.AsyncTask
import android.os.Environment
import com.core.glcore.util.FileUtil
import com.talvetra.camerax.media.input.RefCountedAutoCloseable
import java.io.File

object ImageSaverHelper {

    fun saveImage(activity: Activity, reader: RefCountedAutoCloseable<out ImageReader>?) {

        val imageSaverBuilder = ImageSaverBuilder(activity)
        val photoFileName = FileUtil.getPhotoFileName()
        imageSaverBuilder.setFile(
                File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "JPEG_$photoFileName.jpg"))

        // The reader is retained before its image is taken; if the retain gives null, nothing is
        // saved.
        var mReader = reader?.andRetain
        if (mReader == null) {
            return
        }
        val image: Image
        try {
            image = reader?.get()!!.acquireNextImage()
        } catch (e: IllegalStateException) {
            // If acquireNextImage throws IllegalStateException, the reader is closed and no saver
            // is built.
            reader?.close()
            return
        }

        imageSaverBuilder.setRefCountedReader(reader).setImage(image)
        handleCompletionLocked(imageSaverBuilder)
    }

    private fun handleCompletionLocked(builder: ImageSaverBuilder?) {
        if (builder == null) {
            return
        }
        // buildIfComplete may give null, and then nothing is queued.
        val saver = builder.buildIfComplete()
        if (saver != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(saver)
        }
    }
}
