/*
 * Switches the single active effect stage of this filter group by effect id string, with each id
 * mapped to one lazily built filter instance and unknown ids falling back to the NothingFilter.
 * changeEffect, changeEffectDetail and performCapture each decide the id or option and, where an
 * effect has a mode, push the option text or path into its filter and the shared preference store.
 * All three end in changeEffectFilter, the one place that rewires the group. It retires the
 * previous filter, registers the new one as both first and last stage and updates global recorder
 * flags. The current id, bean and filter are shared state across these calls.
 */
package com.talvetra.camerax.media.filter.effect

import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.EffectTipEvent
import com.talvetra.camerax.foundation.api.beans.EffectExtBean
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.media.filter.NothingFilter
import com.talvetra.camerax.media.filter.basic.ProcessCapturing
import com.talvetra.camerax.media.filter.effect.blowaway.CXBlowAwayFilter
import com.talvetra.camerax.media.filter.effect.bokeh.CXBokehEffectFilter
import com.talvetra.camerax.media.filter.effect.cartoon.CXCartoonTextFilter
import com.talvetra.camerax.media.filter.effect.christmas.CXChristmasEffectFilter
import com.talvetra.camerax.media.filter.effect.fatandthin.CXFatThinEffectFilter
import com.talvetra.camerax.media.filter.effect.fathouse.CXFatHouseFilter
import com.talvetra.camerax.media.filter.effect.hand.HeadEnlargeGroupFilter
import com.talvetra.camerax.media.filter.effect.headfinder.CXHeadFinderEffectFilter
import com.talvetra.camerax.media.filter.effect.motionposter.CXMotionPosterEffectFilter
import com.talvetra.camerax.media.filter.effect.shinehair.CXShineHairEffectFilter
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import project.android.imageprocessing.b.a_2

/**
 *  描述：特效 处理Filter
 */
class CXSpecialEffectFilter : AbsEffectFilter() {
    /**
     * Each effect filter is built on first use only; this one is touched in init, so it always
     * exists.
     */
    private val mNormalFilter: NothingFilter by lazy { NothingFilter() }

    private val mSegmentFilter: HeadEnlargeGroupFilter by lazy { HeadEnlargeGroupFilter() }

    private val mBokehFilter: CXBokehEffectFilter by lazy { CXBokehEffectFilter() }

    private val mCXCartoonText2Filter: CXCartoonTextFilter by lazy { CXCartoonTextFilter() }

    private val mCXBlowAway2Filter: CXBlowAwayFilter by lazy { CXBlowAwayFilter() }

    private val mFatThinEffectFilter: CXFatThinEffectFilter by lazy { CXFatThinEffectFilter() }

    private val mCXFatHouseFilter: CXFatHouseFilter by lazy { CXFatHouseFilter() }

    private val mCXMotionPosterEffectFilter: CXMotionPosterEffectFilter by lazy { CXMotionPosterEffectFilter() }

    /**
     * Not private, so other code can reach the head-finder filter directly, which also forces its
     * lazy creation.
     */
    val mCXHeadFinderEffectFilter: CXHeadFinderEffectFilter by lazy { CXHeadFinderEffectFilter() }

    private val mCXShineHairEffectFilter: CXShineHairEffectFilter by lazy { CXShineHairEffectFilter() }

    private val mCXChristmasEffectFilter: CXChristmasEffectFilter by lazy { CXChristmasEffectFilter() }

    /**
     * Starts with the NothingFilter as current, initial and terminal stage, so selecting "" or an
     * unknown id later hits the equality check in changeEffectFilter and rewires nothing.
     */
    init {
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
        mCurrentFilter = mNormalFilter
    }

    /**
     * Rebuilds the effect from recorder state; for fat_thin, fruit_back and shine_hair the last
     * saved detail is reloaded, defaulting to "" when none was stored, before the filter switch.
     */
    override fun performCapture() {
        mCurrentEffect = StateManager.Recorder.instance.effectType
        if (mCurrentEffect == "fat_thin") {
            var mode = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
            mFatThinEffectFilter.changeMode(mode)
        } else if (mCurrentEffect == "fruit_back") {
            val mode = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
            mCXFatHouseFilter.changeMode(mode)
            mCXFatHouseFilter.setTimeStamp(System.currentTimeMillis())
        } else if (mCurrentEffect == "shine_hair") {
            val mode = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
            mCXShineHairEffectFilter.changeMode(mode)
        } else if (mCurrentEffect == "christmas") {
            mCXChristmasEffectFilter.setTimeStamp(System.currentTimeMillis())
        }
        changeEffectFilter(mCurrentEffect)
    }

    /**
     * 修改卡通文字
     */
    override fun changeEditTip(text: String) {
        // Only cartoon_text2 takes edited text; for any other effect the call does nothing, not
        // even storing the text.
        if (mCurrentEffect == "cartoon_text2") {
            StateManager.Global.instance.effectEdit = text
            mCXCartoonText2Filter.changeEdit(text)
        }
    }

    fun changeEffectDetail(bean: EffectBean?, index: Int) {
        mCurrentBean = bean
        // mCurrentBean is replaced before this check, so an empty bean still becomes current.
        if (mCurrentBean?.pluggins == null || mCurrentBean?.pluggins?.isEmpty()!!) {
            return
        }
        //目前只有collection
        var optionData: List<*>? = null
        // If several plugins have type "collection", the last one's options win.
        mCurrentBean?.pluggins?.forEach {
            if (it.type == "collection") {
                optionData = it.options
            }
        }
        //多功能的数据
        if (optionData == null || optionData!!.isEmpty() || index >= optionData!!.size) {
            return
        }

        // The index is stored for every effect id, even ones handled by no branch below.
        StateManager.Recorder.instance.effectDetailIndex = index
        // cartoon_text2, fat_thin and shine_hair take the option's text, while blow_away2 and
        // fruit_back take its path; the cast throws if an option has another type.
        if (mCurrentEffect == "cartoon_text2") {
            val option = optionData!![index] as EffectExtBean.PlugginsBean.OptionsBean
            val mode = option.text
            mCXCartoonText2Filter.changeType(mode)
            GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, mode)
        } else if (mCurrentEffect == "blow_away2") {
            val option = optionData!![index] as EffectExtBean.PlugginsBean.OptionsBean
            val mode = option.path
            mCXBlowAway2Filter.changeMode(mode)
            GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, mode)
        } else if (mCurrentEffect == "fat_thin") {
            val option = optionData!![index] as EffectExtBean.PlugginsBean.OptionsBean
            val mode = option.text
            mFatThinEffectFilter.changeMode(mode)
            GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, mode)
        } else if (mCurrentEffect == "fruit_back") {
            val option = optionData!![index] as EffectExtBean.PlugginsBean.OptionsBean
            val mode = option.path
            mCXFatHouseFilter.changeMode(mode)
            GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, mode)
        } else if (mCurrentEffect == "shine_hair") {
            val option = optionData!![index] as EffectExtBean.PlugginsBean.OptionsBean
            val mode = option.text
            mCXShineHairEffectFilter.changeMode(mode)
            GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_DETAIL, mode)
        }
        changeEffectFilter(mCurrentEffect)
    }

    fun changeEffect(bean: EffectBean) {
        //老特效类型跟新特效类型一样
        if (mCurrentEffect == bean.id) {
            return
        }

        mCurrentBean = bean
        mCurrentEffect = bean.id
        GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_ID, bean.id)

        // Multi-item effects reapply the last stored detail index. The filter is switched even
        // when changeEffectDetail returns early and that detail is not applied.
        if (isMultiItemEffect()) {
            // One stored index is shared by all multi-item effects, so moving from an effect at
            // index 4 to one with 2 options makes changeEffectDetail return early.
            val index = StateManager.Recorder.instance.effectDetailIndex
            changeEffectDetail(mCurrentBean, index)
            changeEffectFilter(mCurrentEffect)
        } else {
            changeEffectFilter(mCurrentEffect)
        }
    }

    private fun changeEffectFilter(newEffectType: String) {
        val newFilter = getEffectFilter(newEffectType)

        //新filter等于旧filter
        if (mCurrentFilter != null && mCurrentFilter == newFilter) {
            return
        }
        //删除文字播放提示
        EventPoster.post(EffectTipEvent(text = "", duration = 0L))
        // Written only on a real switch, which is why performCapture's read of this value stays
        // consistent.
        StateManager.Recorder.instance.effectType = newEffectType
        //清除原有的filter
        addFilterToDestroy(mCurrentFilter)
        // The new filter is wired as target and registered as both ends before it becomes current.
        newFilter.addTarget(this)
        registerInitialFilter(newFilter)
        registerTerminalFilter(newFilter)
        mCurrentFilter = newFilter
        // Passes the group's current capture state on, so a filter picked mid-capture starts in
        // the same state.
        if (newFilter is ProcessCapturing) {
            (newFilter as ProcessCapturing).setCapturing(isCapturing)
        }
        StateManager.Global.instance.isNotShowFinder = isNotShowFinder()
        //瘦脸 水果背景 不保存美脸数据
        StateManager.Global.instance.isSaveBeautyFaceData = !(newFilter is CXFatThinEffectFilter || newFilter is CXFatHouseFilter)
    }

    /**
     * Lists exactly the five ids that changeEffectDetail has branches for.
     */
    override fun isMultiItemEffect(): Boolean = mCurrentEffect == "cartoon_text2"
                ||  mCurrentEffect == "blow_away2"
                ||  mCurrentEffect == "fat_thin"
                || mCurrentEffect == "fruit_back"
                || mCurrentEffect == "shine_hair"

    /**
     * Returns the same cached instance per id; "" and any unmatched id, such as "foo", both give
     * mNormalFilter.
     */
    override fun getEffectFilter(type: String): a_2 {
        return when (type) {
            ""->mNormalFilter
            "head_finder" -> mCXHeadFinderEffectFilter
            "cartoon_text2" -> mCXCartoonText2Filter
            "motion_poster" -> mCXMotionPosterEffectFilter
            "christmas" -> mCXChristmasEffectFilter
            "bokeh_makeup" -> mBokehFilter
            "blow_away2" -> mCXBlowAway2Filter
            "fat_thin" -> mFatThinEffectFilter
            "head_enlarge" -> mSegmentFilter
            "fruit_back" -> mCXFatHouseFilter
            "shine_hair" -> mCXShineHairEffectFilter
            else -> mNormalFilter
        }
    }

}
