package com.zenmerex.PhotoX.base;

import android.support.v7.widget.RecyclerView;

/**
 * 基础viewHolder，view是可空的
 */

public class ViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * No-argument constructor for subclasses; it passes no item view.
     */
    protected ViewHolder() {
        super(null);
    }
}
