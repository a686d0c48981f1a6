/*
 * Builds paths and makeup layers for built-in filter resources. The path loaders ask DokiConfigs
 * for the internal resource folder and join fixed file names onto it, returning an empty string or
 * an empty list without that folder. They never check that the individual files exist. The makeup
 * loaders read a JSON metadata file under the app's file directory into a MakeupLayer with Gson.
 * The film grain loader decodes a Base64 text asset into a 256×256 alpha bitmap.
 */
package com.talvetra.camerax.media.filter

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.media.constants.InternalResource
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.MakeMetaData
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.util.ArrayList

object FilterResourceLoadHelper {

    /**
     * Returns a path only when the folder is non-null and also exists on disk. Otherwise it
     * returns an empty string.
     */
    fun loadFaceIlluminationResource(): String {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        return if (null != resourceFolder && resourceFolder.exists()) {
            resourceFolder.absolutePath + File.separator + InternalResource.FACE_ILLUMINATION_MASK
        } else {
            ""
        }
    }

    /**
     * Only null is checked here, not existence. When the folder is non-null, the list always holds
     * four paths in this order: lips mask, lips YC mask, tooth mask, lips highlight mask.
     */
    fun loadLipStickResource(): List<String> {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        val list = ArrayList<String>()
        if (null != resourceFolder) {
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.LIPS_MASK_137)
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.LIPS_MASK_YC_137)
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.TOOTH_MASK_137)
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.LIPS_HIGHLIGHT_MASK)

        }
        return list
    }

    /**
     * The list holds the lookup table first and the tooth mask second, or is empty when the folder
     * is null.
     */
    fun loadTeethWhitenResource(): List<String> {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        val list = ArrayList<String>()
        if (null != resourceFolder) {
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.LOOKUP_TABLE_TW)
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.TOOTH_MASK_137)

        }
        return list
    }

    fun loadPupilResource(): List<String> {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        val list = ArrayList<String>()
        if (null != resourceFolder) {
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.PUPIL_LOOKUP_MASK)

        }
        return list
    }

    /**
     * Unlike loadFaceMaskResource, this checks only for null, so a non-null but missing folder
     * still yields a path.
     */
    fun loadPupilMaskResource(): String {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        return if (null != resourceFolder) {
            resourceFolder.absolutePath + File.separator + InternalResource.PUPIL_MASK
        } else {
            ""
        }
    }

    /**
     * The list holds the two blend lookup tables in fixed order, or is empty when the folder is
     * null.
     */
    fun loadEyesAreaResource(): List<String> {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        val list = ArrayList<String>()
        if (null != resourceFolder) {
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.BLEND_LOOKUP_TABLE)
            list.add(resourceFolder.absolutePath + File.separator + InternalResource.BLEND_LOOKUP_TABLE_L)
        }
        return list
    }


    /**
     * Reads <files dir>/LOCAL_MAKEUP/LOCAL_EYE_LIDS/0/CONFIG_NAME. When that file is absent, the
     * MakeupLayer is returned with neither metaData nor path set. This loader reads CONFIG_NAME,
     * while the other makeup loaders read META_DATA_NAME.
     */
    fun loadEyeLidsResource(): MakeupLayer {
        val makeupLayer = MakeupLayer()
        val file = FileUtils.getFileDirectory(DeviceInfo.getContext())
        val metaDirPath = (file.absolutePath + File.separator + MediaConstants.LOCAL_MAKEUP + File.separator
                + MediaConstants.LOCAL_EYE_LIDS + File.separator + "0"
                + File.separator + MediaConstants.CONFIG_NAME)
        if (!FileUtils.exists(metaDirPath)) {
            return makeupLayer
        }
        val jsonData = FileUtils.getBytesFromFile(File(metaDirPath))
        val meta = String(jsonData, Charsets.UTF_8)
        val gson = Gson()
        // Gson throws on malformed JSON, and nothing here catches it, so the exception reaches the
        // caller.
        makeupLayer.metaData = gson.fromJson<MakeMetaData>(meta, MakeMetaData::class.java!!)
        val fileDir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        val dirPath = (fileDir.absolutePath + File.separator + MediaConstants.LOCAL_MAKEUP + File.separator
                + MediaConstants.LOCAL_EYE_LIDS + File.separator + "0" + File.separator)

        // The path is the directory holding the config file and ends with a separator.
        makeupLayer.path = dirPath
        return makeupLayer
    }


    /**
     * Unlike loadEyeLidsResource, this returns null rather than an empty layer when the metadata
     * file is missing.
     */
    fun loadEyeSparkleResource(): MakeupLayer? {
        val dir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        val dirPath = (dir.absolutePath + File.separator + MediaConstants.INTERNAL_NAME + File.separator
                + MediaConstants.INTERNAL_EYESPARKLE_DEFAULT_NAME + File.separator + "0" + File.separator)
        val metaDirPath = dirPath + MediaConstants.META_DATA_NAME
        if (!FileUtils.exists(metaDirPath)) {
            return null
        }
        val makeupLayer = MakeupLayer()
        val jsonData = FileUtils.getBytesFromFile(File(metaDirPath))
        val meta = String(jsonData, Charsets.UTF_8)
        val gson = Gson()
        makeupLayer.metaData = gson.fromJson<MakeMetaData>(meta, MakeMetaData::class.java)
        makeupLayer.path = dirPath
        return makeupLayer
    }

    fun loadFaceMaskResource(): String {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        return if (null != resourceFolder && resourceFolder.exists()) {
            resourceFolder.absolutePath + File.separator + InternalResource.FACE_MASK
        } else {
            ""
        }
    }

    /**
     * Always returns a layer with path, id and maxValue set, but metaData only when the file
     * exists. For example, id "blush" gives the path <files dir>/INTERNAL_NAME/blush/0/.
     */
    fun loadDefaultMakeup(id: String, maxValue: Float): MakeupLayer {
        val dir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        val dirPath = (dir.absolutePath + File.separator + MediaConstants.INTERNAL_NAME + File.separator
                + id + File.separator + "0" + File.separator)
        val metaDirPath = dirPath + MediaConstants.META_DATA_NAME
        val makeupLayer = MakeupLayer()
        if (FileUtils.exists(metaDirPath)) {
            val jsonData = FileUtils.getBytesFromFile(File(metaDirPath))
            val meta = String(jsonData, Charsets.UTF_8)
            val gson = Gson()
            makeupLayer.metaData = gson.fromJson<MakeMetaData>(meta, MakeMetaData::class.java!!)
        }
        makeupLayer.path = dirPath
        makeupLayer.id = id
        makeupLayer.maxValue = maxValue
        return makeupLayer
    }

    fun loadFaceDefectsMask(): String {
        val resourceFolder = DokiConfigs.getResourceFile(DeviceInfo.getContext(), MediaConstants.INTERNAL_NAME, MediaConstants.INTERNAL_RESOURCE)
        return if (null != resourceFolder && resourceFolder.exists()) {
            resourceFolder.absolutePath + File.separator + InternalResource.CX_FACE_DEFECTS_MASK
        } else {
            ""
        }
    }

    /**
     * Only the first line of the asset is read and decoded. An ALPHA_8 bitmap stores one byte per
     * pixel, so the decoded data must hold at least 256 × 256 = 65536 bytes. Otherwise
     * copyPixelsFromBuffer throws, and that exception isn't caught here.
     */
    fun loadFilmGrainBitmap(): Bitmap? {
        try {
            val context = DeviceInfo.getContext()
            // When the asset manager is null, the let block is skipped and the function returns
            // null.
            context.assets?.
                    let {
                        val inputStream = it.open("fime_grain_lookup_table_base64_string.txt")
                        val inputStreamReader = InputStreamReader(inputStream)
                        val reader = BufferedReader(inputStreamReader)
                        val str = reader.readLine()
                        reader.close()
                        inputStreamReader.close()
                        inputStream.close()
                        val decode = Base64.decode(str, Base64.DEFAULT)


                        val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ALPHA_8)
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(decode))
                        return bitmap
                    }
            return null
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
