package com.talvetra.camerax.gui.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      EffectViewHolder
 * @Description:    特效的view
 */

class EffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
