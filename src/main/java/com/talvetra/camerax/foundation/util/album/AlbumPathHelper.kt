/*
 * Resolves image save directories on external storage, creating them on demand. Saving defaults to
 * the DCIM/Camera folder through a chain of delegating getters.
 */
package com.talvetra.camerax.foundation.util.album

import android.os.Environment
import java.io.File

object AlbumPathHelper {

    /**
     * Evaluated once, when the object is first initialized.
     */
    val sdcardPath = Environment.getExternalStorageDirectory().absolutePath

    /**
     * 预览保存图片路径
     */
    fun getSaveImgPath(): String {
        // Delegates through getAdaptSystemImgPath to getStdPhotoPath.
        return getAdaptSystemImgPath()
    }

    /**
     * 适配系统mi图片
     */
    fun getAdaptSystemImgPath(): String {
        return getStdPhotoPath()
    }

    fun getStdPhotoPath(): String {
        val parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
        val path = parent + "/Camera"
        val file = File(path)
        if (!file.exists() || !file.isDirectory) {
            // The result of mkdirs is not checked, so the path is returned even if creation fails.
            file.mkdirs()
        }
        return path
    }

    /**
     * doki图片路径
     */
    fun getDokiSaveImgPath(): String {
        // This folder sits directly under the external storage root, not under DCIM.
        val file = File(sdcardPath, "doki")
        if (!file.isDirectory || !file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }

}
