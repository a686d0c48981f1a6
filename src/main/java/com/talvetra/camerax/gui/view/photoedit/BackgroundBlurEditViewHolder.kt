/*
 * A bare holder; the adapter finds the child views through itemView on each bind.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.v7.widget.RecyclerView
import android.view.View

class BackgroundBlurEditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
