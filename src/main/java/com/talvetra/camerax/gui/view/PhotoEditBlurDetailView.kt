/*
 * Shows a row of blur-mode items (back, swirly, motion, zoom) inside a ConstraintLayout and
 * animates which one is selected. The layout is inflated once at construction, filled with labels
 * and icons from DeviceInfo resources, and given click handlers. A mode click goes through
 * changeMode, which records the mode, moves the selectView marker under the chosen item, shrinks
 * the previously selected item back and expands the new one; the click handler then reports the
 * mode to the listener. mCurrentMode and mLastView hold the shared selection state, and mLastView
 * is set only once an expand animation starts, so the first selection has nothing to shrink.
 */
package com.talvetra.camerax.gui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

class PhotoEditBlurDetailView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1)
    : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflated root of blur_detail_view, set in init before any other member runs; the later !!
     * uses rely on construction having completed.
     */
    private var mRootView: View? = null
    /**
     * Receives back clicks and user-chosen modes. It is null until setListener is called, and in
     * that case taps still change the selection but report nothing.
     */
    private var mListener: IPhotoEditBlurDetailViewListener? = null
    /**
     * Mode string of the current selection; it starts empty, so the first tap on any mode item
     * counts as a change.
     */
    private var mCurrentMode: String = ""
    /**
     * Item whose mask was last expanded, which changeMode shrinks before expanding the next one;
     * it stays null until the first expand animation starts.
     */
    private var mLastView: View? = null

    init {
        init()
    }

    private fun init() {
        // Inflated with a null parent, so the root's XML layout attributes are not turned into
        // layout params; addView then attaches it with this layout's default params.
        mRootView = LayoutInflater.from(context).inflate(R.layout.blur_detail_view, null)
        addView(mRootView)
        // initView and initEvent run only after mRootView is set and attached, which their !!
        // arguments depend on.
        initView(mRootView!!)
        initEvent(mRootView!!)
    }

    private fun initView(view: View) {
        // Each item is an included layout that reuses the same child ids (itemNick, itemIcon,
        // itemIcon1), so children are looked up inside the item view rather than from the root.
        view.findViewById<View>(R.id.blurBackItem).findViewById<TextView>(R.id.itemNick).text = DeviceInfo.getString(R.string.back)
        view.findViewById<View>(R.id.blurBackItem).findViewById<ImageView>(R.id.itemIcon).background = DeviceInfo.getDrawable(R.drawable.cax_icon_beauty_back)

        view.findViewById<View>(R.id.blurSwirlyItem).findViewById<TextView>(R.id.itemNick).text = DeviceInfo.getString(R.string.effect_blur_swirly)
        // The three mode items draw their icon in itemIcon1, made visible here, while the back
        // item uses itemIcon.
        view.findViewById<View>(R.id.blurSwirlyItem).findViewById<ImageView>(R.id.itemIcon1).visibility = View.VISIBLE
        view.findViewById<View>(R.id.blurSwirlyItem).findViewById<ImageView>(R.id.itemIcon1).background = DeviceInfo.getDrawable(R.drawable.doki_blur_swirly)

        view.findViewById<View>(R.id.blurMotionItem).findViewById<TextView>(R.id.itemNick).text = DeviceInfo.getString(R.string.effect_blur_motion)
        view.findViewById<View>(R.id.blurMotionItem).findViewById<ImageView>(R.id.itemIcon1).visibility = View.VISIBLE
        view.findViewById<View>(R.id.blurMotionItem).findViewById<ImageView>(R.id.itemIcon1).background = DeviceInfo.getDrawable(R.drawable.doki_blur_motion)

        view.findViewById<View>(R.id.blurZoomItem).findViewById<TextView>(R.id.itemNick).text = DeviceInfo.getString(R.string.effect_blur_zoom)
        view.findViewById<View>(R.id.blurZoomItem).findViewById<ImageView>(R.id.itemIcon1).visibility = View.VISIBLE
        view.findViewById<View>(R.id.blurZoomItem).findViewById<ImageView>(R.id.itemIcon1).background = DeviceInfo.getDrawable(R.drawable.doki_blur_zoom)
    }

    private fun initEvent(view: View) {
        view.findViewById<View>(R.id.blurBackItem).setOnClickListener {
            mListener?.onBlurBackItemClick()
        }

        view.findViewById<View>(R.id.blurSwirlyItem).setOnClickListener {
            // Tapping the mode that is already selected does nothing: no animation replays and the
            // listener is not called again.
            if (!TextUtils.equals(mCurrentMode, "swirly")) {
                changeMode("swirly")
                // changeMode runs before the listener, so the view already shows the new mode when
                // the listener hears of it.
                mListener?.changeBlurMode("swirly")
            }
        }

        view.findViewById<View>(R.id.blurMotionItem).setOnClickListener {
            if (!TextUtils.equals(mCurrentMode, "motion")) {
                changeMode("motion")
                mListener?.changeBlurMode("motion")
            }
        }

        view.findViewById<View>(R.id.blurZoomItem).setOnClickListener {
            if (!TextUtils.equals(mCurrentMode, "zoom")) {
                changeMode("zoom")
                mListener?.changeBlurMode("zoom")
            }
        }
    }

    fun setListener(listener: IPhotoEditBlurDetailViewListener) {
        mListener = listener
    }

    /**
     * Public so a caller can set the selection without a tap; called that way it updates
     * mCurrentMode but does not notify the listener, since only the click handlers call
     * changeBlurMode. Any string other than "motion" or "zoom" selects the swirly item, e.g.
     * changeMode("") highlights swirly and stores "" as the mode.
     */
    fun changeMode(mode: String) {
        mCurrentMode = mode
        val view = when (mode) {
            "motion" -> mRootView!!.findViewById<View>(R.id.blurMotionItem)
            "zoom" -> mRootView!!.findViewById<View>(R.id.blurZoomItem)
            else -> mRootView!!.findViewById<View>(R.id.blurSwirlyItem)
        }
        mRootView!!.findViewById<View>(R.id.selectView).visibility = View.VISIBLE
        (mRootView!!.findViewById<View>(R.id.selectView).layoutParams as ConstraintLayout.LayoutParams).leftMargin = view.left
        // The previous item is shrunk before the new one expands, and both 300 ms animation sets
        // run at the same time.
        if (mLastView != null) {
            startReverseAnimation(mLastView!!)
        }
        startAnimation(view)
    }

    /**
     * Expands the item's itemMask height from 25 dp to 75 dp while scaling the item to 82% of its
     * width and 88% of its height, all together over 300 ms.
     */
    private fun startAnimation(item: View) {
        val itemMask = item.findViewById<View>(R.id.itemMask)
        val animatorSet = AnimatorSet()
        val layoutParams = itemMask.layoutParams as ConstraintLayout.LayoutParams
        val heightValueAnimator = ValueAnimator.ofInt(DeviceInfo.dipToPx(25f), DeviceInfo.dipToPx(75f))
        heightValueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // The same LayoutParams object is edited and set back on every frame, so each
                // frame requests a new layout with the new height.
                layoutParams.height = animation?.animatedValue as Int
                itemMask.layoutParams = layoutParams
            }
        })
        heightValueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // This item becomes mLastView as soon as its expand starts, so a changeMode call
                // within the 300 ms reverses this item and not the one selected before it.
                mLastView = item
            }
        })
        val scaleXAnimator = ObjectAnimator.ofFloat(item, "scaleX", 1f, 0.82f)
        val scaleYAnimator = ObjectAnimator.ofFloat(item, "scaleY", 1f, 0.88f)
        animatorSet.play(heightValueAnimator).with(scaleXAnimator).with(scaleYAnimator)
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Mirror of startAnimation: mask height goes from 75 dp back to 25 dp and scale returns to 1.
     * It starts from the fully expanded values, so an item reversed while still expanding jumps to
     * those values first.
     */
    private fun startReverseAnimation(view: View) {
        val itemMask = view.findViewById<View>(R.id.itemMask)
        val animatorSet = AnimatorSet()
        val layoutParams = itemMask.layoutParams as ConstraintLayout.LayoutParams
        val heightValueAnimator = ValueAnimator.ofInt(DeviceInfo.dipToPx(75f), DeviceInfo.dipToPx(25f))
        heightValueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                layoutParams.height = animation?.animatedValue as Int
                itemMask.layoutParams = layoutParams
            }
        })
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.82f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.88f, 1f)
        animatorSet.play(heightValueAnimator).with(scaleXAnimator).with(scaleYAnimator)
        animatorSet.duration = 300
        animatorSet.start()
    }

}
