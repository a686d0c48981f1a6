/*
 * Picks one effect filter by string id, wires it in as both the first and last stage of this
 * group, and keeps the selection in the recorder state and the preference store. changeEffect and
 * changeEffectDetail change the selection. performCapture reads the recorder's effect type and
 * prepares that filter before a photo is taken. addBlurFilter and removeBlurFilter add or remove
 * the blur filter after whichever filter is current. mCurrentEffect, mCurrentBean and
 * mCurrentFilter are inherited fields that all of these methods read and write.
 */
package com.talvetra.camerax.media.filter.effect

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.gui.bean.EffectType
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.media.filter.NothingFilter
import com.talvetra.camerax.media.filter.basic.ProcessCapturing
import com.talvetra.camerax.media.filter.effect.blur.CXBackgroundBlurFilter1
import com.talvetra.camerax.media.filter.effect.comic.CXComicEffectFilter
import com.talvetra.camerax.media.filter.effect.fatandthin.CXFatThinEffectFilter
import com.talvetra.camerax.media.filter.effect.ghosting.CXGhostingEffectFilter
import com.talvetra.camerax.media.filter.effect.glitter.GlitterFilter
import com.talvetra.camerax.media.filter.effect.heatdeath.CXHeatDeathEffectFilter
import com.talvetra.camerax.media.filter.effect.light.CXLightEffectFilter
import com.talvetra.camerax.media.filter.effect.pink.CXPinkEffectFilter
import com.talvetra.camerax.media.filter.effect.rainbow.CXRainbow2EffectFilter
import com.talvetra.camerax.media.filter.effect.spot.CXSpotEffectFilter
import com.talvetra.camerax.media.filter.effect.sunshine.CXSunshineEffectFilter
import com.talvetra.camerax.media.filter.effect.underwater.CXUnderWaterEffectFilter
import com.talvetra.foundation.preference.GlobalPreferenceStore
import project.android.imageprocessing.b.a_2

class CXEffectFilter : AbsEffectFilter() {

    /**
     * Each effect filter is built lazily, on first access through getEffectFilter or a direct
     * reference. This pass-through filter is returned for the empty id and for every unknown id.
     */
    private val mNormalFilter by lazy { NothingFilter() }
    private val mCXRainbow2EffectFilter by lazy { CXRainbow2EffectFilter() }
    private val mCXLightEffectFilter by lazy { CXLightEffectFilter() }
    private val mGlitterFilter by lazy { GlitterFilter() }
    val mHeatDeathFilter by lazy { CXHeatDeathEffectFilter() }
    private val mCXSunshineEffectFilter by lazy { CXSunshineEffectFilter() }
    private val mCXSpotEffectFilter by lazy { CXSpotEffectFilter() }
    private val mCXPinkEffectFilter by lazy { CXPinkEffectFilter() }
    val mBlurFilter by lazy { CXBackgroundBlurFilter1() }
    private val mCXGhostingEffectFilter by lazy { CXGhostingEffectFilter() }
    private val mCXComicEffectFilter by lazy { CXComicEffectFilter() }
    private val mCXUnderWaterEffectFilter by lazy { CXUnderWaterEffectFilter() }

    /**
     * True while mBlurFilter sits between mCurrentFilter and this group. It makes add and remove
     * run only once per state change, and setMMCVInfo checks it before forwarding data to the blur
     * filter.
     */
    private var isAddBlurFilter = false

    /**
     * Makes the pass-through filter the initial, terminal and current filter, so mCurrentFilter is
     * non-null before any switch; the blur methods depend on that through their !! calls.
     */
    init {
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }

    /**
     * The effect type comes from the recorder, not from mCurrentEffect as it was. Time-based
     * effects get the current time in milliseconds, multi-item effects reapply the saved detail
     * string, and heat death leaves preview mode.
     */
    override fun performCapture() {
        mCurrentEffect = StateManager.Recorder.instance.effectType
        when {
            TextUtils.equals(mCurrentEffect, "light") -> {
                mCXLightEffectFilter.setTimeStamp(System.currentTimeMillis())
            }

            TextUtils.equals(mCurrentEffect, "rainbow2") -> {
                // The detail string is the one changeEffectDetail last saved; when nothing is
                // stored, the empty default is passed to changeMode.
                val effectDetail = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
                mCXRainbow2EffectFilter.changeMode(effectDetail)
                mCXRainbow2EffectFilter.setTimeStamp(System.currentTimeMillis())
            }

            TextUtils.equals(mCurrentEffect, "sunshine") -> {
                mCXSunshineEffectFilter.setTimeStamp(System.currentTimeMillis())
            }

            TextUtils.equals(mCurrentEffect, "spot") -> {
                mCXSpotEffectFilter.setTimeStamp(System.currentTimeMillis())
            }

            TextUtils.equals(mCurrentEffect, "pink") -> {
                mCXPinkEffectFilter.setTimeStamp(System.currentTimeMillis())
            }

            TextUtils.equals(mCurrentEffect, "ghosting") -> {
                val effectDetail = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
                mCXGhostingEffectFilter.changeMode(effectDetail)
            }

            TextUtils.equals(mCurrentEffect, "comic") -> {
                val effectDetail = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
                mCXComicEffectFilter.changeMode(effectDetail)
            }

            TextUtils.equals(mCurrentEffect, EffectType.HEAT_DEATH) -> {
                mHeatDeathFilter.isPreview = false
            }

            TextUtils.equals(mCurrentEffect, "background_blur_android") -> {
                val effectDetail = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
                mBlurFilter.changeMode(effectDetail)
            }

            TextUtils.equals(mCurrentEffect, "under_water") -> {
                // Under water gets its capture time written straight onto its inner filter, not
                // through setTimeStamp.
                mCXUnderWaterEffectFilter.mUnderWaterFilter.mCaptureTime = System.currentTimeMillis()  //设置拍照状态
            }
        }
        // Runs after the preparation above; it returns early when the prepared filter is already
        // current.
        changeEffectFilter(mCurrentEffect)
    }

    /**
     * Selecting the id that is already current does nothing, so nothing is re-saved or rebuilt.
     * The id is saved under LAST_EFFECT_ID before any switching happens.
     */
    fun changeEffect(bean: EffectBean) {
        if (TextUtils.equals(mCurrentEffect, bean.id)) {
            return
        }
        mCurrentBean = bean
        mCurrentEffect = bean.id
        GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_ID, bean.id)
        // Multi-item effects apply the detail index stored in the recorder through
        // changeEffectDetail; the filter is switched even when that detail is not applied.
        if (isMultiItemEffect()) {
            // This index may belong to the effect chosen before; changeEffectDetail ignores it
            // when it is not below the size of this bean's option list.
            val detailIndex =
                StateManager.Recorder.instance.effectDetailIndex
            changeEffectDetail(
                mCurrentBean,
                detailIndex
            )
            // When changeEffectDetail has already switched, mCurrentFilter equals the target here,
            // so this call returns at its identity check.
            changeEffectFilter(mCurrentEffect)
        } else {
            changeEffectFilter(mCurrentEffect)
        }
    }

    /*切换滤镜*/
    private fun changeEffectFilter(id: String) {
        // Instances are compared, so two ids that both map to the pass-through filter, such as ""
        // and an unknown id, cause no rewiring. The id is still written to the recorder only when
        // the filter really changes.
        val desFilter = getEffectFilter(id)
        if (mCurrentFilter != null && mCurrentFilter == desFilter) {
            return
        }
        StateManager.Recorder.instance.effectType = id
        // The old filter is handed to addFilterToDestroy before the new one becomes the initial
        // and terminal stage.
        addFilterToDestroy(mCurrentFilter)
        desFilter.addTarget(this)
        registerInitialFilter(desFilter)
        registerTerminalFilter(desFilter)
        mCurrentFilter = desFilter
        // A filter that implements ProcessCapturing takes on the group's current capturing flag
        // when it is wired in.
        if (desFilter is ProcessCapturing) {
            desFilter.setCapturing(isCapturing)
        }
        StateManager.Global.instance.isNotShowFinder = isNotShowFinder()
        StateManager.Global.instance.isSaveBeautyFaceData = desFilter !is CXFatThinEffectFilter
    }

    /*根据detailIndex，切换具体细节的特效*/
    fun changeEffectDetail(bean: EffectBean?, detailIndex: Int) {
        // mCurrentBean is replaced even when the method returns early. A null bean, null plugins
        // or an empty plugin list ends here without switching the filter.
        mCurrentBean = bean
        mCurrentBean?.pluggins ?: return
        if (mCurrentBean!!.pluggins!!.isEmpty()) {
            return
        }
        // Comic and background blur read options from the second plugin and the others from the
        // first. A comic bean with only one plugin gets null here and returns at the guard below.
        val extPlugginsBeans = if (TextUtils.equals(
                mCurrentEffect,
                "comic"
            ) || TextUtils.equals(mCurrentEffect, "background_blur_android")
        ) {
            if (mCurrentBean?.pluggins?.size!! > 1) {
                mCurrentBean?.pluggins!![1].options
            } else {
                null
            }
        } else {
            mCurrentBean?.pluggins!![0].options
        }
        // The index must be below the option count; with 3 options, an index of 3 returns with
        // nothing stored.
        if (extPlugginsBeans == null || extPlugginsBeans.isEmpty() || detailIndex >= extPlugginsBeans.size) {
            return
        }
        // The index is stored only after the checks above pass, so the recorder keeps the last
        // index that was valid for its bean.
        StateManager.Recorder.instance.effectDetailIndex = detailIndex
        when {
            TextUtils.equals(mCurrentEffect, "rainbow2") -> {
                val bean = extPlugginsBeans[detailIndex]
                // Rainbow2 uses the option's path, while the other three use its text. Each saves
                // the string as LAST_EFFECT_DETAIL so that performCapture can apply it again.
                val effectDetail = bean.path
                mCXRainbow2EffectFilter.changeMode(effectDetail)
                GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, effectDetail)
            }

            TextUtils.equals(mCurrentEffect, "ghosting") -> {
                val bean = extPlugginsBeans[detailIndex]
                val effectDetail = bean.text
                mCXGhostingEffectFilter.changeMode(effectDetail)
                GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, effectDetail)
            }

            TextUtils.equals(mCurrentEffect, "comic") -> {
                val bean = extPlugginsBeans[detailIndex]
                val effectDetail = bean.text
                mCXComicEffectFilter.changeMode(effectDetail)
                GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, effectDetail)
            }

            TextUtils.equals(mCurrentEffect, "background_blur_android") -> {
                val bean = extPlugginsBeans[detailIndex]
                val effectDetail = bean.text
                mBlurFilter.changeMode(effectDetail)
                GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, effectDetail)
            }
        }
        // For an effect with no branch above, the index is still stored and the filter is still
        // switched.
        changeEffectFilter(mCurrentEffect)
    }

    /**
     * These four ids are the ones that read detail options in changeEffectDetail and
     * performCapture.
     */
    override fun isMultiItemEffect(): Boolean {
        return TextUtils.equals(mCurrentEffect, "rainbow2") || TextUtils.equals(
            mCurrentEffect,
            "ghosting"
        ) || TextUtils.equals(mCurrentEffect, "comic") || TextUtils.equals(
            mCurrentEffect,
            "background_blur_android"
        )
    }

    /**
     * Reading a field here creates its filter the first time. Any id without a branch, including
     * one that performCapture handles, falls back to the pass-through filter.
     */
    override fun getEffectFilter(type: String): a_2 {
        return when (type) {
            "" -> {
                mNormalFilter
            }
            "rainbow2" -> {
                mCXRainbow2EffectFilter
            }
            "giltter" -> {
                mGlitterFilter
            }
            "light" -> {
                mCXLightEffectFilter
            }
            EffectType.HEAT_DEATH -> {
                mHeatDeathFilter
            }
            "sunshine" -> {
                mCXSunshineEffectFilter
            }
            "spot" -> {
                mCXSpotEffectFilter
            }
            "pink" -> {
                mCXPinkEffectFilter
            }
            "background_blur_android" -> {
                mBlurFilter
            }
            "ghosting" -> {
                mCXGhostingEffectFilter
            }
            "comic" -> {
                mCXComicEffectFilter
            }
            "under_water" -> {
                mCXUnderWaterEffectFilter
            }
            else -> {
                mNormalFilter
            }
        }
    }

    /**
     * Changes the chain from current→group to current→blur→group, with the blur filter as the
     * terminal stage. isCheck is false while the blur filter is in the chain.
     */
    fun addBlurFilter() {
        if (isAddBlurFilter) {
            return
        }
        isAddBlurFilter = true
        mBlurFilter.isCheck = false
        mCurrentFilter!!.removeTarget(this)
        removeTerminalFilter(mCurrentFilter)
        mCurrentFilter!!.addTarget(mBlurFilter)
        mBlurFilter.addTarget(this)
        registerTerminalFilter(mBlurFilter)
    }

    /**
     * Undoes addBlurFilter: the blur filter stops being terminal, mCurrentFilter links directly to
     * the group again, and isCheck goes back to true.
     */
    fun removeBlurFilter() {
        if (!isAddBlurFilter) {
            return
        }
        isAddBlurFilter = false
        mBlurFilter.isCheck = true
        mBlurFilter.removeTarget(this)
        removeTerminalFilter(mBlurFilter)
        mCurrentFilter!!.addTarget(this)
        registerTerminalFilter(mCurrentFilter)
    }

    /**
     * The blur filter gets this data only while it is in the chain; otherwise only the base class
     * handles it.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        super.setMMCVInfo(info)
        if (isAddBlurFilter) {
            mBlurFilter.setMMCVInfo(info)
        }
    }
}
