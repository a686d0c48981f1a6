package com.talvetra.camerax.media.process

import android.app.Activity
import android.media.Image
import android.media.ImageReader
import android.media.MediaScannerConnection
import com.talvetra.camerax.media.input.RefCountedAutoCloseable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Collects a captured JPEG image, the file to write and the reader it came from; once all three
 * are set, buildIfComplete gives the task that writes the file, makes it known to the gallery and
 * frees the image.
 */
class ImageSaverBuilder(private val activity: Activity) {

    private var file: File? = null
    private var image: Image? = null
    private var reader: RefCountedAutoCloseable<out ImageReader>? = null

    @Synchronized
    fun setFile(file: File): ImageSaverBuilder {
        this.file = file
        return this
    }

    @Synchronized
    fun setImage(image: Image): ImageSaverBuilder {
        this.image = image
        return this
    }

    @Synchronized
    fun setRefCountedReader(reader: RefCountedAutoCloseable<out ImageReader>?): ImageSaverBuilder {
        this.reader = reader
        return this
    }

    @Synchronized
    fun buildIfComplete(): Runnable? {
        val image = image ?: return null
        val file = file ?: return null
        val reader = reader ?: return null
        return Runnable {
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            try {
                FileOutputStream(file).use { it.write(bytes) }
                MediaScannerConnection.scanFile(activity, arrayOf(file.path), null, null)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                image.close()
                reader.close()
            }
        }
    }
}
