/*
 * Only wraps the item view; the adapter finds the child views at bind time.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.v7.widget.RecyclerView
import android.view.View

class LookupFilterEditViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View) : super(itemView)
}
