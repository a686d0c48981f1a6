package com.talvetra.camerax.media.filter.effect.cartoon

import android.text.TextUtils
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.CommonPreference
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2
import java.io.File

/**
 * 卡通效果滤镜, 根据选中的效果在NormalFilter与CartoonFilter之间切换
 */
class CXCartoonFilter: c_2() {

    private val CARTOON_ANGRY = "angry"
    private val CARTOON_KAWAII = "kawaii"
    private val CARTOON_SCORN = "scorn"
    private val CARTOON_HELPLESS = "helpless"

    private val mCartoonFilter by lazy { CartoonFilter() }

    private var mCartoonType = ""
    private var mCurrentFilter: a_2? = null
    private val mNormalFilter by lazy { NormalFilter() }
    private val map: MutableMap<String, CartoonBean> = mutableMapOf()

    private var isInit = false

    /**
     * Each effect type maps to one size and two alignment entries. The keys must match the png
     * names looked up in initSources.
     */
    init {
        //添加配置
        var sizeBean1 = CartoonBean.SizeBean(1000f, 750f)
        val alignList1 = mutableListOf<CartoonBean.AlignBean>()
        val positionBean11 = CartoonBean.AlignBean.PositionBean(340f, 290f)
        alignList1.add(CartoonBean.AlignBean(16, positionBean11 ))
        val positionBean12 = CartoonBean.AlignBean.PositionBean(800f, 290f)
        alignList1.add(CartoonBean.AlignBean(6, positionBean12 ))
        map[CARTOON_ANGRY] = CartoonBean(sizeBean1, alignList1)

        var sizeBean2 = CartoonBean.SizeBean(1440f, 1080f)
        val alignList2 = mutableListOf<CartoonBean.AlignBean>()
        val positionBean21 = CartoonBean.AlignBean.PositionBean(570f, 700f)
        alignList2.add(CartoonBean.AlignBean(96, positionBean21 ))
        val positionBean22 = CartoonBean.AlignBean.PositionBean(920f, 700f)
        alignList2.add(CartoonBean.AlignBean(113, positionBean22 ))
        map[CARTOON_KAWAII] = CartoonBean(sizeBean2, alignList2)

        var sizeBean3 = CartoonBean.SizeBean(1000f, 750f)
        val alignList3 = mutableListOf<CartoonBean.AlignBean>()
        val positionBean31 = CartoonBean.AlignBean.PositionBean(335f, 365f)
        alignList3.add(CartoonBean.AlignBean(16, positionBean31 ))
        val positionBean32 = CartoonBean.AlignBean.PositionBean(790f, 365f)
        alignList3.add(CartoonBean.AlignBean(6, positionBean32 ))
        map[CARTOON_SCORN] = CartoonBean(sizeBean3, alignList3)

        var sizeBean4 = CartoonBean.SizeBean(1000f, 750f)
        val alignList4 = mutableListOf<CartoonBean.AlignBean>()
        val positionBean41 = CartoonBean.AlignBean.PositionBean(355f, 360f)
        alignList4.add(CartoonBean.AlignBean(96, positionBean41 ))
        val positionBean42 = CartoonBean.AlignBean.PositionBean(600f, 360f)
        alignList4.add(CartoonBean.AlignBean(113, positionBean42 ))
        map[CARTOON_HELPLESS] = CartoonBean(sizeBean4, alignList4)

        // Starts with the normal filter, so frames pass through before any cartoon texture is
        // available.
        addNormalFilter()
    }

    /**
     * 添加normalFilter
     */
    private fun addNormalFilter() {
        mCurrentFilter = mNormalFilter
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
    }

    /**
     * 移除normalFilter
     */
    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
    }

    /**
     * add新的cartoon滤镜（已经设置过帧id内容）
     */
    private fun addCartoonFilter() {
        // Registering the same filter twice would add it as an initial and terminal filter again,
        // so repeated calls stop here.
        if (mCurrentFilter == mCartoonFilter) {
            return
        }
        // The normal filter is unregistered first, so only one filter chain feeds this group.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }
        mCurrentFilter = mCartoonFilter
        mCartoonFilter.addTarget(this)
        registerInitialFilter(mCartoonFilter)
        registerTerminalFilter(mCartoonFilter)
    }

    /**
     * Only records the type. The cartoon texture is loaded on the next frame, because clearing
     * isInit forces initSources to run again.
     */
    fun changeType(type: String) {
        mCartoonType = type
        isInit = false
    }

    /**
     * 替换一下，使用cartoonFilter
     */
    private fun initSources() {
        if (TextUtils.isEmpty(mCartoonType)) {
            mCartoonType = CommonPreference.getString(SharePreferenceTag.LAST_EFFECT_DETAIL, "")
        }
        // 没有选中过滤镜，直接返回
        if (TextUtils.isEmpty(mCartoonType)) {
            return
        }
        // The stored effect id is also used as a preference key for a numeric version. A missing
        // value defaults to "-1", which the check below treats as absent.
        val key = CommonPreference.getString(SharePreferenceTag.LAST_EFFECT_ID, "")
        val defaultId = CommonPreference.getString(key, "-1").toInt()
        if (!TextUtils.isEmpty(key) && defaultId >= 0) {
            val parentDir = FileUtils.getFileDirectory(DeviceInfo.appContext)
            // For example, key "k" and id 3 give <filesDir>/<EFFECT_NAME>/k/3, and the image read
            // is <that dir>/<type>.png.
            val fileDir = parentDir.absolutePath + File.separator + MediaConstants.EFFECT_NAME + File.separator + key + File.separator + defaultId
            if (!FileUtils.exists(fileDir)) {
                return
            }
            val filePath = fileDir + File.separator + mCartoonType
            if (!FileUtils.exists("$filePath.png")) {
                return
            }
            mCartoonFilter.changeType(map[mCartoonType]!!, "$filePath.png")
            addCartoonFilter()
            isInit = true
        }
    }

    /**
     * Runs initSources on each frame until it succeeds. A missing type or missing file leaves
     * isInit false, so loading is retried on the next frame while the current filter keeps
     * rendering.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(texture, source, newData)
    }
}
