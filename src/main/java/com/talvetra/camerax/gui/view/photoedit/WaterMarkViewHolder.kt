/*
 * A bare holder for watermark option rows; views are looked up at bind.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.v7.widget.RecyclerView
import android.view.View

class WaterMarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
