/*
 * Collects the latest bitmaps from two SwitchBitmapFilter instances through their completion
 * listeners and draws each incoming frame with a pass-through shader. On each frame it first runs
 * processByOpenCv if changeAmount has set a new amount since the previous frame. It then forwards
 * mSkinSpotRemoveTexture, or the incoming texture while that id is -1. destroy recycles every held
 * bitmap and resets both amounts.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.graphics.Bitmap

import com.talvetra.camerax.gui.listener.IBitmapCompleteListener

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class SwitchTextureFilter(filter: SwitchBitmapFilter, filter1: SwitchBitmapFilter) :
    a_2() {

    private var mBitmap: Bitmap? = null
    private var mBitmap1: Bitmap? = null
    private var mResultBitmap: Bitmap? = null
    /**
     * -1 means there is no replacement texture, so newTextureReady forwards the incoming texture
     * unchanged.
     */
    private var mSkinSpotRemoveTexture = -1
    /**
     * This is the amount seen at the previous frame. Comparing it with mAmount runs
     * processByOpenCv once per change rather than on every frame.
     */
    private var mLastAmount = 0f
    private var mAmount = 0f

    init {
        filter.setBitmapCompleteListener(object : IBitmapCompleteListener {
            override fun onBitmapComplete(bitmap: Bitmap) {
                // The update is skipped only while the held bitmap is recycled but still
                // referenced. After destroy nulls the field, new bitmaps are accepted again.
                if (mBitmap != null && mBitmap!!.isRecycled) {
                    return
                }
                mBitmap = bitmap
            }
        })
        filter1.setBitmapCompleteListener(object : IBitmapCompleteListener {
            override fun onBitmapComplete(bitmap: Bitmap) {
                if (mBitmap1 != null && mBitmap1!!.isRecycled) {
                    return
                }
                mBitmap1 = bitmap
            }
        })
    }

    /**
     * Samples inputImageTexture0 at the same coordinate, so the output equals whichever texture
     * newTextureReady forwards.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(inputImageTexture0 , textureCoordinate);\n" +
                "}\n"
    }

    fun changeAmount(mAmount: Float) {
        this.mAmount = mAmount
    }

    private fun processByOpenCv() {
        // Both bitmaps must be present and not recycled before any processing.
        if (mBitmap == null || mBitmap!!.isRecycled
            || mBitmap1 == null || mBitmap1!!.isRecycled
        ) {
            return
        }
        release()
    }

    private fun release() {

    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // This is an exact float comparison. For example, changeAmount(0.5f) after 0 triggers one
        // processByOpenCv on the next frame, then mLastAmount becomes 0.5 and later frames skip
        // it.
        if (mLastAmount != mAmount) {
            processByOpenCv()
            mLastAmount = mAmount
        }
        if (mSkinSpotRemoveTexture == -1) {
            super.newTextureReady(texture, source, newData)
        } else {
            super.newTextureReady(mSkinSpotRemoveTexture, source, newData)
        }
    }

    override fun destroy() {
        super.destroy()
        release()
        if (mBitmap != null) {
            mBitmap!!.recycle()
            mBitmap = null
        }
        if (mBitmap1 != null) {
            mBitmap1!!.recycle()
            mBitmap1 = null
        }
        if (mResultBitmap != null) {
            mResultBitmap!!.recycle()
            mResultBitmap = null
        }
        // Both values become 0 and equal, so no processing runs on later frames until changeAmount
        // sets a different value.
        mLastAmount = 0f
        mAmount = 0f
    }
}
