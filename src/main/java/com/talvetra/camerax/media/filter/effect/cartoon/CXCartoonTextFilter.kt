/*
 * Passes camera frames through a plain NormalFilter until a cartoon effect's PNG asset can be
 * found, then rewires itself to a two-stage cartoon chain. Four preset layouts are keyed by
 * cartoon type name, and each holds a canvas size, two aligned positions, dialogue geometry and a
 * caption. Each incoming texture first runs initSources if isInit is false. initSources resolves
 * the type and asset path from preferences, configures both cartoon filters, posts a hint event
 * and swaps the chain. changeType clears isInit so the next frame reloads, and changeEdit pushes
 * new caption text into every preset.
 */
package com.talvetra.camerax.media.filter.effect.cartoon

import android.text.TextUtils
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.EffectTipEvent
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.dorviria.mcamera.mask.NormalFilter
import java.io.File
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class CXCartoonTextFilter : c_2() {

    /**
     * These keys must match both the type string passed to changeType and the PNG file name stem
     * that initSources looks up.
     */
    private val CARTOON_ANGRY = "angry"
    private val CARTOON_KAWAII = "kawaii"
    private val CARTOON_SCORN = "scorn"
    private val CARTOON_HELPLESS = "helpless"

    private val mCartoonFilter: CartoonFilter by lazy {
        CartoonFilter()
    }

    private val mCartoonTextFilter: CartoonTextFilter by lazy {
        CartoonTextFilter()
    }

    private val mNormalFilter: NormalFilter by lazy {
        NormalFilter()
    }

    private val map = mutableMapOf<String, CartoonTextBean>()

    /**
     * Records which filter is currently wired, so addCartoonFilter can skip re-registration and
     * remove the normal filter only when it is the active one.
     */
    private var mCurrentFilter: a_2? = null

    private var mCartoonType = ""
    private var mTimeStamp: Long = -1

    /**
     * While false, every call to newTextureReady retries initSources, so a missing asset is polled
     * for on each frame.
     */
    private var isInit = false

    init {
        // 构造数据
        run {
            val list = mutableListOf<CartoonBean.AlignBean>()
            list.add(CartoonBean.AlignBean(16, CartoonBean.AlignBean.PositionBean(340.toFloat(), 290.toFloat())))
            list.add(CartoonBean.AlignBean(6, CartoonBean.AlignBean.PositionBean(800.toFloat(), 290.toFloat())))

            val dialogueBean = CartoonTextBean.DialogueBean(140.toFloat(), 75.toFloat(), 130.toFloat(), 220.toFloat(),80.toFloat())
            // The caption falls back to the literal only when effectEdit is null, and it is read
            // once at construction. Later edits arrive through changeEdit.
            map[CARTOON_ANGRY] = CartoonTextBean(CartoonBean.SizeBean(1000.toFloat(), 750.toFloat()), list,
                dialogueBean, StateManager.Global.instance.effectEdit ?: "バガ")
        }

        run {
            val list = mutableListOf<CartoonBean.AlignBean>()
            list.add(CartoonBean.AlignBean(96, CartoonBean.AlignBean.PositionBean(570.toFloat(), 700.toFloat())))
            list.add(CartoonBean.AlignBean(113, CartoonBean.AlignBean.PositionBean(920.toFloat(), 700.toFloat())))

            val dialogueBean = CartoonTextBean.DialogueBean(170.toFloat(), 245.toFloat(), 190.toFloat(), 320.toFloat(),80.toFloat())
            map[CARTOON_KAWAII] = CartoonTextBean(CartoonBean.SizeBean(1440.toFloat(), 1080.toFloat()), list,
                dialogueBean, StateManager.Global.instance.effectEdit ?: "糟糕！是心动的感觉")
        }

        run {
            val list = mutableListOf<CartoonBean.AlignBean>()
            list.add(CartoonBean.AlignBean(16, CartoonBean.AlignBean.PositionBean(335.toFloat(), 365.toFloat())))
            list.add(CartoonBean.AlignBean(6, CartoonBean.AlignBean.PositionBean(790.toFloat(), 365.toFloat())))

            val dialogueBean = CartoonTextBean.DialogueBean(100.toFloat(), 200.toFloat(), 150.toFloat(), 175.toFloat(),100.toFloat())
            map[CARTOON_SCORN] = CartoonTextBean(CartoonBean.SizeBean(1000.toFloat(), 750.toFloat()), list,
                dialogueBean, StateManager.Global.instance.effectEdit ?: "呵")
        }

        run {
            val list = mutableListOf<CartoonBean.AlignBean>()
            list.add(CartoonBean.AlignBean(96, CartoonBean.AlignBean.PositionBean(355.toFloat(), 360.toFloat())))
            list.add(CartoonBean.AlignBean(113, CartoonBean.AlignBean.PositionBean(600.toFloat(), 360.toFloat())))

            val dialogueBean = CartoonTextBean.DialogueBean(80.toFloat(), 125.toFloat(), 230.toFloat(), 160.toFloat(),50.toFloat())
            map[CARTOON_HELPLESS] = CartoonTextBean(CartoonBean.SizeBean(1000.toFloat(), 750.toFloat()), list,
                dialogueBean, StateManager.Global.instance.effectEdit ?: "我劝你skr而止")
        }

        // 滤镜
        mCartoonFilter.mBitmapOutputFilter = mCartoonTextFilter
        // Frames pass through unchanged until initSources succeeds.
        addNormalFilter()

    }

    private fun addNormalFilter() {
        mCurrentFilter = mNormalFilter
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
    }

    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
    }

    /**
     * This is idempotent: a second call returns early.
     */
    private fun addCartoonFilter() {
        if (mCurrentFilter == mCartoonTextFilter) {
            return
        }

        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }
        mCurrentFilter = mCartoonTextFilter
        mCartoonFilter.addTarget(this)
        // Both cartoon filters are registered as initial, but only mCartoonFilter is terminal,
        // because it is the one whose target is this class.
        registerInitialFilter(mCartoonTextFilter)
        registerInitialFilter(mCartoonFilter)
        registerTerminalFilter(mCartoonFilter)
    }

    /**
     * Returns early when the current type has no preset or the text is unchanged. Otherwise it
     * writes the text into all four presets so that switching type keeps the caption, and it
     * refreshes only the text filter.
     */
    fun changeEdit(text: String) {
        if (map[mCartoonType] == null) {
            return
        }

        if (TextUtils.equals(text, map[mCartoonType]!!.defaultX)) {
            return
        }

        for (item in map.values) {
            item.defaultX = text
        }
        mCartoonTextFilter.changeType(map[mCartoonType]!!)
    }

    /**
     * Rewiring is deferred: clearing isInit makes the next frame rerun initSources with the new
     * type.
     */
    fun changeType(type: String) {
        mCartoonType = type
        isInit = false
    }

    fun setTimeStamp(mTimeStamp: Long) {
        this.mTimeStamp = mTimeStamp
    }

    private fun initSources() {
        // An empty type falls back to the last saved effect detail. If that is also empty, nothing
        // loads.
        if (TextUtils.isEmpty(mCartoonType)) {
            mCartoonType = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
        }

        if (TextUtils.isEmpty(mCartoonType)) {
            return
        }
        val effectId = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_ID, "")
        // A missing entry yields "-1", which fails the check below. A stored non-numeric value
        // makes toInt throw NumberFormatException.
        val timeStamp = GlobalPreferenceStore.loadString(effectId, "-1").toInt()

        if (TextUtils.isEmpty(effectId) || timeStamp < 0) {
            return
        }

        // For example, effectId "e1", timestamp 42 and type "angry" give <files
        // dir>/EFFECT_NAME/e1/42, and the asset checked next is .../e1/42/angry.png.
        val filePath = FileUtils.getFileDirectory(DeviceInfo.getContext()).absolutePath + File.separator +
                MediaConstants.EFFECT_NAME + File.separator + effectId + File.separator + timeStamp

        if (!FileUtils.exists(filePath)) {
            return
        }

        val pngFile = filePath + File.separator+  mCartoonType

        if (!FileUtils.exists(pngFile + ".png")) {
            return
        }

        // The type must be one of the four preset keys, otherwise !! throws once the PNG is found.
        mCartoonFilter.changeType(map[mCartoonType]!!)
        mCartoonTextFilter.changeType(map[mCartoonType]!!, "$pngFile.png")
        EventPoster.post(EffectTipEvent(EffectTipEvent.HINT, map[mCartoonType]!!.defaultX, 0L))

        addCartoonFilter()
        // This is set only on success. Every early return above leaves it false, so loading is
        // retried on the next frame.
        isInit = true
    }

    /**
     * Initialisation runs here, on the frame-delivery path, before the texture is forwarded.
     */
    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(texture, source, newData)
    }

}
