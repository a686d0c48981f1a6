package com.talvetra.camerax.manager

/**
 * SceneClassifyHelper.isWhiteBg is true only in selfie mode outside the tall layout.
 */
interface IUpdatePreviewBackgroundListener {

    /**
     * 切换预览背景
     * @param isWhite true为白色背景 false为黑色背景
     */
    fun updatePreviewBackground(isWhite: Boolean)
}
