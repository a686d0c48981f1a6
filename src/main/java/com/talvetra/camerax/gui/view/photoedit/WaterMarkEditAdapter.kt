/*
 * Shows a fixed list of four watermark options and tracks one selected row. The list is built at
 * construction from localized labels and WaterMarkEditType codes. Binding sets each row's label
 * and shows the selection indicator only on the selected position. A click, or a direct
 * updateFocusIndex call, moves the selection, refreshes the old and new rows and passes the chosen
 * bean to the listener.
 */
package com.talvetra.camerax.gui.view.photoedit

import com.talvetra.foundation.device.DeviceInfo
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.camerax.R

class WaterMarkEditAdapter : RecyclerView.Adapter<WaterMarkViewHolder>() {
    private val mData: ArrayList<WaterMarkBean>
    private var mListener: IWaterMarkEditAdapterListener? = null
    /**
     * -1 means no row is selected, so no indicator shows until updateFocusIndex runs.
     */
    private var mCurrentSelectIndex: Int = -1


    init {
        mData = ArrayList<WaterMarkBean>()
        mData.clear()
        // The list order matches the type codes: position 0 is NONE (0) through position 3 is
        // DIGITAL (3).
        mData.add(WaterMarkBean(DeviceInfo.getString(R.string.cax_none), WaterMarkEditType.TYPE_WATER_MARK_NONE))
        mData.add(WaterMarkBean(DeviceInfo.getString(R.string.cax_water_mark_classic), WaterMarkEditType.TYPE_WATER_MARK_CLASSIC))
        mData.add(WaterMarkBean(DeviceInfo.getString(R.string.cax_water_mark_fashion), WaterMarkEditType.TYPE_WATER_MARK_FASHION))
        mData.add(WaterMarkBean(DeviceInfo.getString(R.string.cax_water_mark_digital), WaterMarkEditType.TYPE_WATER_MARK_DIGITAL))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterMarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cax_water_mark_edit_item_layout, null)
        return WaterMarkViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: WaterMarkViewHolder, position: Int) {
        val bean = mData[position]
        holder.itemView.findViewById<TextView>(R.id.water_mark_edit_nick).text = bean.nick
        // INVISIBLE hides the indicator but keeps its layout space, so rows keep the same size
        // whether or not they are selected.
        if (mCurrentSelectIndex == position) {
            holder.itemView.findViewById<View>(R.id.water_mark_edit_select_view).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.water_mark_edit_select_view).visibility = View.INVISIBLE
        }

        holder.itemView.findViewById<TextView>(R.id.water_mark_edit_nick).setTextColor(DeviceInfo.getColor(R.color.color_ffffff))
        // The listener captures the position passed to this bind.
        holder.itemView.setOnClickListener { view -> updateFocusIndex(position) }
    }

    /**
     * For example, moving from 1 to 2 rebinds rows 1 and 2; picking the same index again rebinds
     * that row and fires the listener again. The index must be within 0 to 3, or mData[index]
     * throws when a listener is set.
     */
    fun updateFocusIndex(index: Int) {
        val tempLastSelectIndex = mCurrentSelectIndex
        mCurrentSelectIndex = index
        // Skipped while the value is -1, since no earlier row exists to refresh.
        if (tempLastSelectIndex != -1) {
            notifyItemChanged(tempLastSelectIndex)
        }
        notifyItemChanged(mCurrentSelectIndex)

        if (null != mListener) {
            mListener!!.onItemClick(mData!![mCurrentSelectIndex])
        }
    }

    fun setListener(listener: IWaterMarkEditAdapterListener) {
        mListener = listener
    }
}
