/*
 * Holds the icon and nick views of a wheel item; spacer holders leave both null, which is why the
 * adapter uses safe calls.
 */
package com.talvetra.camerax.gui.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.camerax.R

class WheelViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

    var mItemIconImg: ImageView? = null//img_icon

    var mItemNickTv: TextView? = null//item_nick

    init {
        // Only the inflated item layout has these ids.
        if (viewType == 1){
            mItemIconImg = itemView.findViewById(R.id.item_icon_img)
            mItemNickTv = itemView.findViewById(R.id.item_nick_tv)
        }
    }
}
