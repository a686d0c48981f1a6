/*
 * A plain RecyclerView holder that only keeps its item view.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.v7.widget.RecyclerView
import android.view.View

class PhotoEditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
