/*
 * Abstract album fragment that supplies the album layout and, once the base fragment's data setup
 * has run, asks the subclass to load its album data.
 */
package com.talvetra.camerax.foundation.gui.fragment

import com.talvetra.camerax.R
import com.talvetra.foundation.gui.fragment.BaseFragment

/**
 *  BaseAlbumFragment
 *  基础相册展示fragment
 */
abstract class BaseAlbumFragment : BaseFragment() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_doki_album
    }

    override fun initDatas() {
        super.initDatas()
        // Runs after super.initDatas, so subclasses load data only after the base setup.
        loadData()
    }

    /**
     * 加载数据
     */
    protected abstract fun loadData()

    /**
     * 是否有header
     */
    protected abstract fun isHaveHeader(): Boolean

}
