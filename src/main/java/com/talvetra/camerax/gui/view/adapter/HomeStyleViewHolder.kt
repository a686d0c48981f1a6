package com.talvetra.camerax.gui.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 */

class HomeStyleViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
