/*
 * Backs a RecyclerView list of background blur choices, with five fixed entries built in init.
 * Each bound row shows its nick and a selection marker that is visible only at
 * mCurrentSelectIndex. A row click and an outside call to updateFocusIndex both take the same
 * path: look up the entry by mode, redraw the old and new rows, then pass the chosen bean to the
 * listener given through setListener. The selection starts at -1, so no row is marked until the
 * first update.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

/**
 * 照片编辑下的背景虚化调节。
 */
class BackgroundBlurEditAdapter : RecyclerView.Adapter<BackgroundBlurEditViewHolder>() {

    private val mData = mutableListOf<BackgroundBlurEditBean>()

    private var mListener: IBackgroundBlurEditAdapterListener? = null

    // 当前焦点的下表
    private var mCurrentSelectIndex: Int = -1

    private val MODE_SWIRLY = "swirly"
    private val MODE_MOTION = "motion"
    private val MODE_ZOOM = "zoom"
    private val MODE_HALFTONE = "halftone"

    init {
        // The order of these adds sets the positions that checkPosition returns; for example,
        // MODE_ZOOM resolves to index 3.
        mData.add(BackgroundBlurEditBean(DeviceInfo.getString(R.string.cax_none), ""))
        mData.add(BackgroundBlurEditBean(DeviceInfo.getString(R.string.effect_blur_swirly), MODE_SWIRLY))
        mData.add(BackgroundBlurEditBean(DeviceInfo.getString(R.string.effect_blur_motion), MODE_MOTION))
        mData.add(BackgroundBlurEditBean(DeviceInfo.getString(R.string.effect_blur_zoom), MODE_ZOOM))
        mData.add(BackgroundBlurEditBean(DeviceInfo.getString(R.string.effect_blur_circle), MODE_HALFTONE))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundBlurEditViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cax_background_blur_edit_item_layout, null)
        return BackgroundBlurEditViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: BackgroundBlurEditViewHolder, position: Int) {
        val data = mData[position]
        holder.itemView.findViewById<TextView>(R.id.background_blur_edit_nick)
            .text = data.nick

        // Both branches are needed because ViewHolders are recycled, and a reused row would
        // otherwise keep a stale marker.
        if (position == mCurrentSelectIndex) {
            holder.itemView.findViewById<View>(R.id.background_blur_edit_select_view)
                .visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.background_blur_edit_select_view)
                .visibility = View.INVISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.background_blur_edit_nick)
            .setTextColor(DeviceInfo.getColor(R.color.color_ffffff))

        // 设置点击事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                updateFocusIndex(data.mode)
            }
        })
    }

    fun setListener(listener: IBackgroundBlurEditAdapterListener) {
        mListener = listener
    }

    /**
     * 设置焦点
     */
    fun updateFocusIndex (mode: String) {
        // The old index is saved before it is overwritten so that its row can be redrawn without
        // the marker; this is skipped while it is -1 because no row was marked yet.
        val beforeIndex = mCurrentSelectIndex
        mCurrentSelectIndex = checkPosition(mode)

        if (beforeIndex != -1) {
            notifyItemChanged(beforeIndex)
        }

        // If the same row is chosen again, beforeIndex equals the new index and that row is
        // notified twice.
        notifyItemChanged(mCurrentSelectIndex)

        // 更新焦点后需要告知外界
        mListener?.onItemClick(mData[mCurrentSelectIndex])
    }

    /**
     * Scans the entries in order with TextUtils.equals and returns the index of the first matching
     * mode, or -1 if none matches.
     */
    private fun checkPosition(mode: String): Int {
        var index = 0
        mData.forEach {
            if (TextUtils.equals(mode, it.mode)) {
                return index
            }

            index++
        }
        return -1
    }
}
