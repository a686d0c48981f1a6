/*
 * Feeds a wheel RecyclerView with four preview modes built once in init, framed by a blank spacer
 * at each end. Adapter positions are shifted by one against mList: positions 0 and mList.size + 1
 * are spacers of view type 0, and every other position p binds mList[p - 1]. Clicks, getItem and
 * getPosition all work in mList indexes, not adapter positions.
 */
package com.talvetra.camerax.gui.view.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvetra.camerax.R
import com.talvetra.camerax.foundation.util.setOnNoDoubleClickListener
import com.talvetra.foundation.device.DeviceInfo

/**
 * 美颜转盘的适配器
 *
 */
class WheelAdapter(private var mItemWidth: Int, private var mItemHeight: Int) : RecyclerView.Adapter<WheelViewHolder>(){

    private val mList = ArrayList<WheelBean>()

    private var mListener: IItemClickListener? = null

    init {
        mList.clear()
        mList.add(WheelBean(R.drawable.cax_preview_mode_portrait_icon, DeviceInfo.getString(R.string.cax_preview_mode_portrait_nick), 0))
        mList.add(WheelBean(R.drawable.cax_preview_mode_scenery_icon, DeviceInfo.getString(R.string.cax_preview_mode_scenery_nick), 1))
        mList.add(WheelBean(R.drawable.cax_preview_mode_food_icon, DeviceInfo.getString(R.string.cax_preview_mode_food_nick), 2))
        mList.add(WheelBean(R.drawable.cax_preview_mode_selfie_icon, DeviceInfo.getString(R.string.cax_preview_mode_selfie_nick), 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelViewHolder {
        if (viewType == 0){
            // 首尾的占位项,高度为三个条目
            val view = View(parent.context)
            // The spacer is three items tall, so with mItemHeight 100 it is 300.
            view.layoutParams = RecyclerView.LayoutParams(mItemWidth, mItemHeight * 3)
            return WheelViewHolder(view, 0)
        }

        val view  = LayoutInflater.from(parent.context).inflate(R.layout.cax_wheel_item_layout, parent, false)
        view.layoutParams = RecyclerView.LayoutParams(mItemWidth, mItemHeight)
        return WheelViewHolder(view, 1)
    }

    override fun onBindViewHolder(holder: WheelViewHolder, position: Int) {
        // Spacers carry no data; with four modes these are positions 0 and 5.
        if (position == 0 || position == mList.size + 1){
            return
        }

        holder.mItemIconImg?.setBackgroundResource(mList[position - 1].icon)

        holder.mItemNickTv?.text = mList[position - 1].nick

        holder.itemView.setOnNoDoubleClickListener(500, View.OnClickListener {
            // Sends the list index, not the adapter position: tapping position 2 reports 1.
            mListener?.onItemClick(position - 1)
        })
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == mList.size + 1) 0 else 1
    }

    override fun getItemCount(): Int {
        // Four modes plus two spacers gives 6.
        return mList.size + 2
    }

    fun getItem(index: Int): WheelBean{
        return mList[index]
    }

    /**
     * Linear search that returns the mList index of the first matching nick, or -1 when nothing
     * matches; add 1 to get an adapter position.
     */
    fun getPosition(nick: String): Int {
        for ((index, bean) in mList.withIndex()){
            if (TextUtils.equals(nick, bean.nick)){
                return index
            }
        }
        return -1
    }

    fun setOnItemClickListener(listener: IItemClickListener){
        mListener = listener
    }
}
