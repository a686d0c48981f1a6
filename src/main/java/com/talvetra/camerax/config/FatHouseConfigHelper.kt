/*
 * Applies a fat beauty and makeup style to every tracked face and later puts each face's earlier
 * settings back. initSource starts a background parse of fat.json into beauty and makeup params,
 * and start sets the started flag. Whichever of the two finishes last runs buildFatConfig, which
 * needs both. buildFatConfig saves each user's current params once and pushes copies of the fat
 * params through FilterConfigHelper. stop hands the saved params back and empties the store, while
 * reset only clears the started flag.
 */
package com.talvetra.camerax.config

import android.text.TextUtils
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.bean.BeautyRatio
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.media.entity.MakeUp
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

class FatHouseConfigHelper {

    var mFatFaceBeautyParams: FaceBeautyParams? = null
    private var initFatConfigComplete = AtomicBoolean(false)
    var mFatMakeUpParams: MakeUp? = null

    private var isStart = AtomicBoolean(false)

    /**
     * Params saved per userId before the fat style replaced them. buildFatConfig fills these maps
     * and stop empties them. Being LinkedHashMaps, they restore in the order users were first
     * seen.
     */
    private var mNormalFaceBeautyParamsMap: MutableMap<String, FaceBeautyParams> = LinkedHashMap()
    private var mNormalFaceMakeUpParamsMap: MutableMap<String, MakeUp> = LinkedHashMap()


    //懒加载FilterConfigHelper
    private val mFilterConfigHelper: FilterConfigHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        FilterConfigHelper.getInstance()
    }

    fun initSource(path: String) {
        loadFatConfig(path + File.separator + "fat.json")
    }



    /**
     * Returns without work if a config is already loaded or the file is missing. Otherwise parsing
     * runs on rightNowExecutor and this call returns at once.
     */
    private fun loadFatConfig(fatHouseCfg: String) {
        if (initFatConfigComplete.get()) {
            return
        }
        if (!FileUtils.exists(fatHouseCfg)) {
            return
        }

        ThreadPools.rightNowExecutor.execute {
            val styleInfoBean = GsonUtils.fromJson(FileUtils.readFileText(File(fatHouseCfg)), StyleInfoBean::class.java)
            mFatFaceBeautyParams = buildFaceBeautyParams(styleInfoBean)
            mFatMakeUpParams = mFilterConfigHelper.buildFaceMakeUpParams(styleInfoBean)
            // The flag is set only after both params are assigned, so a reader that sees it true
            // finds them in place. If start already ran, the style is applied here; otherwise a
            // later start applies it.
            initFatConfigComplete.set(true)
            if (isStart.get()) {
                buildFatConfig()
            }
        }
    }

    /***
     * 创建美型的参数
     */
    fun buildFaceBeautyParams(bean: StyleInfoBean?): FaceBeautyParams {
        val faceBeautyParams = FaceBeautyParams()

        if (bean == null) {
            return faceBeautyParams
        }
        if (bean.getSkinSmoothingSettings() == null) {
            bean.setSkinSmoothingSettings(StyleInfoBean.SkinSmoothingSettingsBean())
        }

        if (bean.getFaceAdjustments() == null) {
            bean.setFaceAdjustments(StyleInfoBean.FaceAdjustmentsBean())
        }

        if (bean.getTeethWhitenSettings() == null) {
            bean.setTeethWhitenSettings(StyleInfoBean.TeethWhitenSettingsBean())
        }
        val whiting = GlobalPreferenceStore.loadFloat(SharePreferenceTag.BEAUTY_FACE_SKIN_WHITENNING, 0.0f)
        faceBeautyParams.apply {
            skin_smooth = bean.getSkinSmoothingSettings().getAmount().toFloat()
            skin_whitening = whiting / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
            nasolabialFoldsAmount = bean.getSkinSmoothingSettings().getNasolabialFoldsAreaAmount().toFloat()
            mm_thin_face_ = bean.getFaceAdjustments().getThinFace().toFloat()
            chin_width_ = bean.getFaceAdjustments().getJawShape().toFloat()
            chin_length_ = bean.getFaceAdjustments().getChinLength().toFloat()
            forehead_ud_ = bean.getFaceAdjustments().getForehead().toFloat()
            short_face_ = bean.getFaceAdjustments().getShortenFace().toFloat()
            face_width_ = bean.getFaceAdjustments().getFaceWidth().toFloat()

            //眼睛部分
            eye_size_ = bean.getFaceAdjustments().getEyeSize().toFloat()
            eyeHeight = bean.getFaceAdjustments().getEyeHeight().toFloat()
            eye_tilt_ratio_ = bean.getFaceAdjustments().getEyeTilt().toFloat()
            eye_distance_ = bean.getFaceAdjustments().getEyeDistance().toFloat()
            eyesAreaAmount = bean.getSkinSmoothingSettings().getEyesAreaAmount().toFloat()

            //鼻子部分
            nose_lift_ = bean.getFaceAdjustments().getNoseLift().toFloat()
            nose_size_ = bean.getFaceAdjustments().getNoseSize().toFloat()
            nose_width_ = bean.getFaceAdjustments().getNoseWidth().toFloat()
            nose_ridge_width_ = bean.getFaceAdjustments().getNoseRidgeWidth().toFloat()
            nose_tip_size_ = bean.getFaceAdjustments().getNoseTipSize().toFloat()
            //嘴部分
            lip_thickness_ = bean.getFaceAdjustments().getLipThickness().toFloat()
            lip_size_ = bean.getFaceAdjustments().getMouthSize().toFloat()

            //齿美白
            teeth_whiten = bean.getTeethWhitenSettings().getAmount().toFloat()
            eyeSparkle = bean.getFaceAdjustments().getEyeSparkle().toFloat()
        }


        return faceBeautyParams

    }

    /**
     * Repeated calls while started do nothing. If the config is still loading, buildFatConfig
     * returns early and loadFatConfig applies the style once parsing ends.
     */
    fun start() {
        if (!isStart.get()) {
            isStart.set(true)
            buildFatConfig()
        }
    }

    /**
     * Unlike stop, this restores nothing and keeps the saved maps. A later stop then returns early
     * because the flag is already false.
     */
    fun reset() {
        isStart.set(false)
    }


    /**
     * Shares the instance lock with stop, so applying and restoring do not interleave. Returns
     * unless the config is loaded and the helper is started.
     */
    @Synchronized
    private fun buildFatConfig() {
        if (!initFatConfigComplete.get() || !isStart.get()) {
            return
        }
        // Iterates over a copied list. An entry with an empty userId is skipped, and later
        // entries are still processed.
        mFilterConfigHelper.faceDetectCompleteParameters.toList().forEachIndexed { index, faceParameter ->
            if (TextUtils.isEmpty(faceParameter.userId)) {
                return@forEachIndexed
            }
            // Saved only when the userId is absent, so a later pass keeps the first saved value.
            // Beauty params are cloned, but makeUp is stored without a clone.
            if (!mNormalFaceBeautyParamsMap.containsKey(faceParameter.userId)) {
                mNormalFaceBeautyParamsMap[faceParameter.userId] = faceParameter.xCameraWarpLevelParams.clone()
            }

            // The user's existing beauty entries are removed before the fat set is added, and each
            // user gets its own clone. If the fat params are null, this step is skipped.
            mFatFaceBeautyParams?.let {
                mFilterConfigHelper.removeAllBeautyFace(faceParameter.userId)
                mFilterConfigHelper.onFaceBeautyParamsComplete(it.clone(), faceParameter.userId)
            }

            if (!mNormalFaceMakeUpParamsMap.containsKey(faceParameter.userId)) {
                mNormalFaceMakeUpParamsMap[faceParameter.userId] = faceParameter.makeUp
            }

            mFatMakeUpParams?.let {
                mFilterConfigHelper.removeAllMakeUp(faceParameter.userId)
                mFilterConfigHelper.onMakeupParamsComplete(it.clone(), faceParameter.userId)
            }

        }
    }


    @Synchronized
    fun stop() {
        if (!isStart.get()) {
            return
        }

        isStart.set(false)
        // Each saved object goes back to FilterConfigHelper without the fat entries being removed
        // first. The map is then cleared so that the next start saves afresh.
        mNormalFaceBeautyParamsMap.entries.forEach {
            mFilterConfigHelper.onFaceBeautyParamsComplete(it.value, it.key)
        }
        mNormalFaceBeautyParamsMap.clear()

        mNormalFaceMakeUpParamsMap.entries.forEach {
            mFilterConfigHelper.onMakeupParamsComplete(it.value, it.key)
        }
        mNormalFaceMakeUpParamsMap.clear()
    }
}
