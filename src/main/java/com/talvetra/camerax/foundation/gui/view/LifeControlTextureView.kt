/*
 * Wraps a TextureView in a black FrameLayout so the inner view can be dropped and rebuilt across
 * pause, resume and surface destruction, while forwarding surface callbacks to one outside
 * listener. setup creates a full-size TextureView and registers this class as its listener.
 * onPause detaches it, and onResume rebuilds it when it is gone or still being torn down. The
 * isTextureViewDestorying flag is set in onSurfaceTextureDestroyed and cleared in a posted task,
 * and it makes later destroy and available callbacks skip work while an old view is removed.
 * isForceGround keeps available callbacks from reaching the listener while paused.
 */
package com.talvetra.camerax.foundation.gui.view

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout
import com.talvetra.foundation.lifecycle.annotation.RegisterMethod
import com.talvetra.foundation.lifecycle.annotation.UnregisterMethod

class LifeControlTextureView : FrameLayout, TextureView.SurfaceTextureListener {

    private var mTextureView: TextureView? = null
    private var mLp: FrameLayout.LayoutParams? = null
    private var mTextureListener: TextureView.SurfaceTextureListener? = null
    private var isTextureViewDestorying = false
    private var isForceGround: Boolean = true

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.setup()
    }

    fun getTextureView(): TextureView? {
        return mTextureView
    }

    constructor(context: Context) : super(context) {
        setup()
    }


    fun setup() {
        setBackgroundColor(Color.BLACK)
        mTextureView = TextureView(context)
        mLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
               FrameLayout.LayoutParams.MATCH_PARENT)
        addView(mTextureView, mLp)
        // This class receives every surface callback itself and decides which ones reach
        // mTextureListener.
        mTextureView!!.setSurfaceTextureListener(this)
    }

    /**
     * Stores the listener that receives the forwarded surface callbacks; a later call replaces the
     * earlier one.
     */
    fun setSurfaceTexture(listener: TextureView.SurfaceTextureListener) {
        mTextureListener = listener
    }


    fun reset() {
        val oldTV: TextureView? = mTextureView
        // Clearing the field before removeView means a destroy callback raised by the removal
        // takes the early path in onSurfaceTextureDestroyed.
        mTextureView = null
        this.removeView(oldTV)

        this.setup()
    }

    @UnregisterMethod
    fun onResume() {
        isForceGround = true
        // Rebuilds only when the view was dropped or a destroy is pending, so repeated resumes add
        // no duplicate views.
        if (mTextureView == null || isTextureViewDestorying) {
            setup()
            isTextureViewDestorying = false
        }
    }

    @RegisterMethod
    fun onPause() {
        isForceGround = false
        if (!isTextureViewDestorying && mTextureView != null) {
            val tempTV = mTextureView
            removeView(mTextureView)
            mTextureView = null
            tempTV?.setSurfaceTextureListener(null)
            // Clears the destroy flag on a later pass of the message queue, even if a destroy
            // callback set it during this removal.
            post { isTextureViewDestorying = false }
        }
    }

    fun destory() {
        this.removeView(mTextureView)

    }


    override fun onSurfaceTextureSizeChanged(
           surface: SurfaceTexture,
           width: Int,
           height: Int
    ) {

        if (mTextureListener != null) {
            mTextureListener!!.onSurfaceTextureSizeChanged(surface, width, height)
        }

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        if (mTextureListener != null) {
            mTextureListener!!.onSurfaceTextureUpdated(surface)
        }
    }

    /**
     * Returns the listener's answer, or true when no listener is set, telling TextureView whether
     * to release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The view is already detached or being torn down: forward only, and schedule no second
        // removal.
        if (mTextureView == null || isTextureViewDestorying) {
            return mTextureListener?.onSurfaceTextureDestroyed(surface) ?: true
        }
        // Until the posted task runs, this flag blocks onSurfaceTextureAvailable and this method's
        // full path.
        isTextureViewDestorying = true
        var result = true
        if (mTextureListener != null) {
            result = mTextureListener!!.onSurfaceTextureDestroyed(surface)
        }
        val tempTV = mTextureView
        tempTV?.setSurfaceTextureListener(null)
        mTextureView = null
        // 通过 post 延后移除旧的 TextureView 并重置销毁标记
        post {
            removeView(tempTV)
            isTextureViewDestorying = false
        }
        return result
    }

    override fun onSurfaceTextureAvailable(
           surface: SurfaceTexture,
           width: Int,
           height: Int
    ) {
        // Surfaces that become available while paused are not reported to the listener.
        if (!isForceGround) {
            return
        }
        if (isTextureViewDestorying) {
            return
        }
        if (mTextureListener != null) {
            mTextureListener!!.onSurfaceTextureAvailable(surface, width, height)
        }
    }

}
