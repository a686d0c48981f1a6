/*
 * Describes one recorded clip and derives its cache files from its id. Each generate method joins
 * a DokiConfigs cache directory, the id and an extension, stores the result in the matching field
 * and returns it, so calling one overwrites any path set earlier.
 */
package com.talvetra.camerax.media

import android.graphics.Bitmap
import com.core.glcore.util.FileUtil
import com.talvetra.camerax.foundation.util.DokiConfigs
import java.io.File

data class VideoItem(
    var id: String,
    var createTime: Long,
    var videoPath: String? = null,
    var videoWidth: Int? = 0,
    var videoHeight: Int? = 0,
    var rotation: Int? = 0
) {
    var duration: Long = 0
    var trackerPath: String? = null
    var thumPath: String? = null
    @Transient var previewBitmap: Bitmap? = null
    var isCanceld: Boolean = false
    var lookupIndex: Int = 0
    var cameraMoveInfo: String? = null
    var objectMoveInfo: String? = null

    /**
     * Deletes by regenerated paths, so it also resets videoPath, thumPath and trackerPath to their
     * id-based locations.
     */
    fun clear(){
        FileUtil.deleteFile(generateVideoPath())
        FileUtil.deleteFile(generateImagePath())
        FileUtil.deleteFile(generateTrackerPath())
    }

    fun generateImagePath():String{
        thumPath = DokiConfigs.getPictureCachePath() + File.separator + id + ".jpg"
        return thumPath!!
    }

    fun generateVideoPath():String{
        videoPath = DokiConfigs.getVideoCachePath() + File.separator + id + ".mp4"
        return videoPath!!
    }

    fun generateTrackerPath():String{
        trackerPath = DokiConfigs.getVideoCachePath() + File.separator + id + ".json"
        return trackerPath!!
    }

    companion object {
        var folderPath: String? = null
        /**
         * Reads the clock twice, so id and createTime can differ by a millisecond.
         */
        fun generateVideoItem():VideoItem = VideoItem(System.currentTimeMillis().toString(),System.currentTimeMillis())
    }

}
