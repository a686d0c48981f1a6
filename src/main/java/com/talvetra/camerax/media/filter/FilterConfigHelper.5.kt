package com.talvetra.camerax.media.filter

import android.text.TextUtils
import com.google.gson.Gson
import com.talvetra.camerax.foundation.api.beans.StyleV2ExtBean
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.view.adapter.StyleDataBean
import com.talvetra.camerax.media.constants.MakeupDetailID
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeMetaData
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.experimental.launch

class FilterConfigHelper {

    /**
     * Keyed by userId. changeBeautyMakeup writes to this map and mCacheFilterMap from a coroutine,
     * so they can be reached from more than one thread.
     */
    private val mFilterMap = ConcurrentHashMap<String, FaceParameter>()


    private val mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()




    /**
     * 美妆
     */
    fun changeBeautyMakeup(userId: String, styleDataBean: StyleDataBean, progress: Int) {

        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null) {
            val makeupS = ArrayList<MakeupLayer>()
            launch {
                styleDataBean.styleV2ExtBean?.makeup_layers?.forEach {
                    val layer = buildMakeupLayer(userId, styleDataBean, it, progress)
                    makeupS.add(layer)
                }
                // If the style has no layers, or none were built, both maps are left unchanged.
                if (makeupS.size == 0) {
                    return@launch
                }
                mCacheFilterMap[userId]!!.makeUp.layersList.clear()
                mCacheFilterMap[userId]!!.makeUp.layersList.addAll(makeupS)
                // The first built layer is also stored in the layers map, under userId as the key.
                mCacheFilterMap[userId]!!.makeUp.layers[userId] = makeupS[0]
                // Progress is a percentage turned into a fraction, e.g. 80 becomes 0.8.
                mCacheFilterMap[userId]!!.makeUp.value = progress / 100f

                // mFilterMap is only updated when it already has an entry for this user. Here only
                // the list and the value are replaced, not the layers map.
                if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null) {
                    mFilterMap[userId]!!.makeUp.layersList.clear()
                    mFilterMap[userId]!!.makeUp.layersList.addAll(makeupS)
                    mFilterMap[userId]!!.makeUp.value = progress / 100f
                }
            }


        }


    }

    @Throws(IOException::class)
    private fun buildMakeupLayer(userId: String, styleDataBean: StyleDataBean, layerBean: StyleV2ExtBean.MakeupLayersBean?, progress: Int): MakeupLayer {
        // An empty userId gives a blank layer with no path or metadata.
        if (TextUtils.isEmpty(userId)) {
            return MakeupLayer()
        }

        // Builds the path <files dir>/STYLE_NAME/<style id>/<version>/<layer id>/, ending in a
        // separator. A null layerBean or layer id throws here.
        val stringBuilder = StringBuilder()
        stringBuilder.append(FileUtils.getFileDirectory(DeviceInfo.getAppContext()).absolutePath).append(File.separator)
                .append(MediaConstants.STYLE_NAME).append(File.separator)
                .append(styleDataBean.id).append(File.separator)
                .append(styleDataBean.version).append(File.separator)
                .append(layerBean!!.id).append(File.separator)
        val layer = buildMakeupLayer(stringBuilder.toString(), layerBean.id!!, layerBean.intensity)
        return layer


    }

    @Throws(IOException::class)
    fun buildMakeupLayer(path: String, id: String, intensity: Float): MakeupLayer {
        val makeupLayer = MakeupLayer()
        makeupLayer.id = id
        makeupLayer.path = path
        val file = File(path, "metadata.json")
        // When metadata.json is missing, the layer keeps only its id and path. metaData and
        // maxValue stay unset, so the intensity is dropped. JSON that does not parse makes Gson
        // throw.
        if (file.exists()) {
            val json = FileUtils.getBytesFromFile(file).toString(Charsets.UTF_8)
            val gson = Gson()
            makeupLayer.metaData = gson.fromJson(json, MakeMetaData::class.java)
            makeupLayer.maxValue = intensity
        }
        return makeupLayer

    }


     /**
      * Ids not listed here, and a null id, give a new empty MakeupLayer.
      */
     fun getBeautyMakeupValue(s: String?, userId: String): MakeupLayer? {
        return when (s) {
            MakeupDetailID.BLUSH -> {
                getBlush(userId)
            }
            MakeupDetailID.LIPS_2 -> {
                getLipStick(userId)
            }

            MakeupDetailID.FACE_SHADOWS -> {

                getShadowBlend(userId)
            }
            MakeupDetailID.EYE_SHADOW -> {
                getEyeBlend(userId)
            }
            MakeupDetailID.EYE_BROW -> {
                getEyeBrow(userId)
            }
            MakeupDetailID.PUPIL -> {
                getPupil(userId)
            }
            else -> {
                MakeupLayer()
            }
        }
    }

    private fun changeBlush(userId: String, layer: MakeupLayer?) {

        // Switches to custom before the slot is edited, even when neither map holds the user.
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            if (mFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                // A null layer, or one with an empty id, clears the blush slot. Any other layer
                // replaces it. The same rule is applied to each map on its own.
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)
                } else {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            }
        }

        if (mCacheFilterMap.containsKey(userId)) {
            if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)
                } else {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND] = layer
                }
            }
        }
    }

    private fun getBlush(userId: String): MakeupLayer {
        // Returns the stored layer itself, so changes made to it reach the map. A new empty layer
        // is returned when the user or the slot is absent.
        if (mCacheFilterMap.containsKey(userId)) {
            return if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
                mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_FACE_BLEND]!!
            } else {
                MakeupLayer()
            }
        }
        return MakeupLayer()
    }

    private fun changeLipStick(userId: String, layer: MakeupLayer?) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            if (mFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {

                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_LIP_STICK)
                } else {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer

                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer
                }
            }
        }

        if (mCacheFilterMap.containsKey(userId)) {
            if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_LIP_STICK)
                } else {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK] = layer
                }
            }
        }
    }

    private fun getLipStick(userId: String): MakeupLayer {
        if (mCacheFilterMap.containsKey(userId)) {
            return if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
                mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK]!!
            } else {
                MakeupLayer()
            }
        }
        return MakeupLayer()
    }

    private fun changeBrisk(userId: String, layer: MakeupLayer?) {
        changeToCustom(userId)
        if (mFilterMap.containsKey(userId)) {
            // This method edits the EYE_SPARKLE slot, with the same clear-or-replace rule as
            // changeBlush.
            if (mFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {

                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)
                } else {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer

                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer
                }
            }
        }

        if (mCacheFilterMap.containsKey(userId)) {
            if (mCacheFilterMap[userId]!!.makeUp.layers.containsKey(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)) {
                if (layer == null || TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers.remove(MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE)
                } else {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer
                }
            } else {
                if (layer != null && !TextUtils.isEmpty(layer.id)) {
                    mCacheFilterMap[userId]!!.makeUp.layers[MakeupStyle.MAKEUP_TYPE_EYE_SPARKLE] = layer
                }
            }
        }
    }

    private fun getBrisk(userId: String): Float {
        if (mCacheFilterMap.containsKey(userId)) {
            // Divides the stored face_width_ by the eye-sparkle ratio. Returns 0 when there is no
            // cached entry for the user.
            return mCacheFilterMap[userId]!!.xCameraWarpLevelParams.face_width_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        return 0f
    }


}
