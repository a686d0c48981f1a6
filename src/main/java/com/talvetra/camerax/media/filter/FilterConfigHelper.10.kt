package com.talvetra.camerax.media.filter

import android.graphics.PointF
import android.text.TextUtils
import com.google.gson.Gson
import com.talvetra.camerax.config.DefaultFaceConfigHelper
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceConfigBean
import com.talvetra.camerax.gui.presenter.UserPresenter
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeMetaData
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.welnotec.beauty.BeautyWarpParams

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class FilterConfigHelper private constructor() {
    companion object {
        private var instance: FilterConfigHelper? = null
        /**
         * Single shared instance, created on first call under the class lock.
         */
        fun getInstance(): FilterConfigHelper {
            if (instance == null) {
                synchronized(FilterConfigHelper::class) {
                    if (instance == null) {
                        instance = FilterConfigHelper()
                    }
                }
            }
            return instance!!
        }
    }

    private var mFilterMap = ConcurrentHashMap<String, FaceParameter>()
    private var mCacheFilterMap = ConcurrentHashMap<String, FaceParameter>()

    private val params = BeautyWarpParams()

    private var mUserPresenter: UserPresenter? = null

    /**
     * Returns a bare layer when id is empty or metadata.json is missing. The path is files
     * dir/makeup/<type>/<version>/<id>/, with version read from preferences under the key type.
     */
    fun buildLayer(name: String?,type:String?,id: String, value: Float): MakeupLayer {
        val layer = MakeupLayer()
        if (TextUtils.isEmpty(id)) {
            return layer
        }

        val version = GlobalPreferenceStore.loadString(type, "")

        val root =
            FileUtils.getFileDirectory(DeviceInfo.getAppContext()).absolutePath + File.separator + "makeup" + File.separator + type +
                    File.separator + version + File.separator +id + File.separator
        val metadataFile = File(root, "metadata.json")
        if (metadataFile.exists()) {
            val metadata = FileUtils.getBytesFromFile(metadataFile).toString(Charsets.UTF_8)


            // Malformed metadata makes Gson throw, and nothing here catches it.
            val makeMetaData = Gson().fromJson(metadata, MakeMetaData::class.java)

            layer.id = id
            // A null or empty name leaves the layer's default name in place.
            if(!TextUtils.isEmpty(name)){
                layer.name = name!!
            }
            layer.path = root
            layer.metaData = makeMetaData
            layer.value = value
            return layer
        }
        return layer
    }


    fun checkBeautyStyle(id: String): Boolean {
        // True only for a cached entry in custom style whose params have changed.
        if (!mCacheFilterMap.containsKey(id)) return false
        if (mCacheFilterMap[id]!!.style != BeautyStyleType.TYPE_BEAUTY_CUSTOM) return false
        return mCacheFilterMap[id]!!.isParamsChanged
    }


    /**
     * Clears the change flag in both maps, so checkBeautyStyle reports false until params change
     * again.
     */
    fun reset(id: String) {
        if (mFilterMap.containsKey(id)) {
            val beautyParameter = mFilterMap[id]!!
            beautyParameter.isParamsChanged = false
        }
        if (mCacheFilterMap.containsKey(id)) {
            val beautyParameter = mCacheFilterMap[id]!!
            beautyParameter.isParamsChanged = false
        }
    }


    // Appends the new value to the comma-separated history, keeping only the recent entries
    fun saveSkinQuality(user_id:String,float: Float){


        // Nothing is saved when no user row exists for this id.
        val userBean = DBHelperFactory.userTable.getUserInfoById(user_id)
        userBean?.apply {
            try {
                val split = skinQuality
                var temp = ""
                if(!TextUtils.isEmpty(split)){
                    val s = split.split(",")

                    // Once ten or more values are stored, nine of them are kept and the new one is
                    // appended, so the history stays at ten. With fewer stored values, all are
                    // kept and the history grows by one.
                    val list = if(s.size>=10) s.subList(s.size-1-9,s.size-1) else s
                    for (s1 in list) {
                        temp =  "$temp$s1,"
                    }
                }


                // Each kept entry already ends in a comma, so the result is "a,b,c". With no
                // history it is just the new value.
                skinQuality = "${temp}$float"

            } catch (e: Exception) {
                skinQuality = float.toString()
            }
            DBHelperFactory.userTable.insertOrUpdate(this)
        }
    }



    /**
     * The database work runs on the executor, and nothing is written when no config exists for
     * this id.
     */
    private fun saveFaceShape(selectFaceId: String, type: Int) {
        val runnable = Runnable {
            val faceConfigBean = DBHelperFactory.faceConfigTable.getFaceConfigById(selectFaceId)
            if (faceConfigBean != null) {
                faceConfigBean.faceShape = type
                DBHelperFactory.faceConfigTable.insertOrUpdate(faceConfigBean)
            }
        }
        ThreadPools.rightNowExecutor.execute(runnable)
    }

    fun save(id: String){
        if (mCacheFilterMap.containsKey(id)) {
            // Faces flagged as errors are never persisted.
            if (mCacheFilterMap[id]!!.isErrorFace) return
            var faceConfigBean  = DBHelperFactory.faceConfigTable.getFaceConfigById(id)
            if(faceConfigBean == null){
                faceConfigBean = FaceConfigBean()
            }
            faceConfigBean?.apply {
                userid = id
                // Score, style progress and style name are always written as fixed values. Only
                // the style fields, finder color and warp levels come from the cached entry.
                score = 1f
                style = getBeautyStyle(id)
                styleProgress = 0f
                styleId = getStyleId(id)
                styleVersion = getStyleVersion(id)
                finder_color = mCacheFilterMap[id]!!.finderColor
                styleName = ""
                val beautyParams = FaceBeautyParams()
                beautyParams.skin_smooth = mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_smooth
                beautyParams.skin_whitening = mCacheFilterMap[id]!!.xCameraWarpLevelParams.skin_whitening
                beautyParams.nasolabialFoldsAmount = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nasolabialFoldsAmount
                beautyParams.mm_thin_face_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.mm_thin_face_
                beautyParams.chin_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_width_
                beautyParams.chin_length_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.chin_length_
                beautyParams.forehead_ud_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.forehead_ud_
                beautyParams.short_face_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.short_face_
                beautyParams.face_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.face_width_
                beautyParams.eye_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_size_
                beautyParams.eyeHeight = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyeHeight
                beautyParams.eye_tilt_ratio_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_tilt_ratio_
                beautyParams.eye_distance_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_distance_
                beautyParams.eyesAreaAmount = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyesAreaAmount
                beautyParams.eye_lids = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eye_lids
                beautyParams.eyeSparkle = mCacheFilterMap[id]!!.xCameraWarpLevelParams.eyeSparkle
                beautyParams.nose_lift_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_lift_
                beautyParams.nose_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_size_
                beautyParams.nose_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_width_
                beautyParams.nose_ridge_width_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_ridge_width_
                beautyParams.nose_tip_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.nose_tip_size_
                beautyParams.lip_thickness_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_thickness_
                beautyParams.lip_size_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.lip_size_
                beautyParams.teeth_whiten = mCacheFilterMap[id]!!.xCameraWarpLevelParams.teeth_whiten
                beautyParams.brows_thickness_ = mCacheFilterMap[id]!!.xCameraWarpLevelParams.brows_thickness_

                val str = Gson().toJson(beautyParams)

                // Quotes are backslash-escaped before storage, so readers of this column must
                // unescape them before parsing the JSON.
                beauty = str.replace("\"","\\\"")

                val makeup = MakeUp()
                val makeupStr = Gson().toJson(makeup)

                // This stores a freshly constructed MakeUp, not the cached face's makeup.
                this.makeup = makeupStr.replace("\"","\\\"")

                DBHelperFactory.faceConfigTable.insertOrUpdate(this)
            }
        }
    }

    private fun initStyleInfoAndUpload(mKey: String) {
        // Throws if mKey has no cached entry.
        val beautyStyleBean = MediaConfig.compileStyleInfoBean(mCacheFilterMap[mKey]!!)
        // The single bean is wrapped in brackets before upload.
        mUserPresenter?.uploadUserConfig("[$beautyStyleBean]")
    }


    fun updateFacePoint(faceCount: Int, topLeft: PointF, topRight: PointF, bottomLeft: PointF, bottomRight: PointF) {
        val cacheFilterArrayList = findFaceParameter(faceCount)
        cacheFilterArrayList.topLeft = topLeft
        cacheFilterArrayList.topRight = topRight
        cacheFilterArrayList.bottomLeft = bottomLeft
        cacheFilterArrayList.bottomRight = bottomRight
    }

    /**
     * Every corner of the entry in both maps is set to the origin.
     */
    fun resetFacePoint(id: String) {
        if (mFilterMap.containsKey(id)) {
            mFilterMap[id]?.topLeft = PointF(0f, 0f)
            mFilterMap[id]?.topRight = PointF(0f, 0f)
            mFilterMap[id]?.bottomLeft = PointF(0f, 0f)
            mFilterMap[id]?.bottomRight = PointF(0f, 0f)
        }
        if (mCacheFilterMap.containsKey(id)) {
            mCacheFilterMap[id]?.topLeft = PointF(0f, 0f)
            mCacheFilterMap[id]?.topRight = PointF(0f, 0f)
            mCacheFilterMap[id]?.bottomLeft = PointF(0f, 0f)
            mCacheFilterMap[id]?.bottomRight = PointF(0f, 0f)
        }
    }

    // Maps a y coordinate from the default aspect ratio onto the recorder's current aspect ratio
    private fun aspectRatioY(ratio: Float): Float {
        // Maps y as (y*D - (D-A)/2)/A, where D is the default ratio and A the current one. For y =
        // 0.5 this gives (A/2)/A = 0.5, so the centre stays put. When A equals D, y is unchanged.
        // Results outside the visible band are clamped to 0 or 1.
        return clamp(
            (ratio * MediaConstants.DEFAULT_ASPECT_RATIO.toFloat() - (MediaConstants.DEFAULT_ASPECT_RATIO.toFloat() - StateManager.Recorder.instance.aspectRatio.toFloat()) / 2) /
                    StateManager.Recorder.instance.aspectRatio.toFloat(), 0f, 1f
        )
    }

    private fun clamp(value: Float, min: Float, max: Float): Float {
        return Math.max(Math.min(value, max), min)
    }

    fun clearMakeupLayer(selectFaceId: String) {
        // Layers are cleared only in entries whose makeUp is non-null.
        if (mCacheFilterMap.containsKey(selectFaceId) && mCacheFilterMap[selectFaceId]!!.makeUp != null) {
            mCacheFilterMap[selectFaceId]!!.makeUp.layersList.clear()
        }
        if (mFilterMap.containsKey(selectFaceId) && mFilterMap[selectFaceId]!!.makeUp != null) {
            mFilterMap[selectFaceId]!!.makeUp.layersList.clear()
        }
    }

    fun changeStyleID(userID: String, styleID: String) {
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.styleId = styleID
        }
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.styleId = styleID
        }
    }

    fun buildDefaultBeautyFaceParams(userId: String, bean: StyleInfoBean?) {
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.styleInfoBean = bean
        }
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.styleInfoBean = bean
        }
    }


    fun resetBeautyFaceParam(userId: String) {
        // Only cached entries are rebuilt, using the bean set by buildDefaultBeautyFaceParams.
        if (mCacheFilterMap.containsKey(userId)) {
            buildFaceBeautyParamValue(userId,mCacheFilterMap[userId]!!.styleInfoBean)
        }
    }

    /**
     * Created on first access.
     */
    private val mDefaultFaceConfigHelper: DefaultFaceConfigHelper by lazy {
        DefaultFaceConfigHelper()
    }

    private fun changeToCustom(selectFaceId: String) {

    }


}
