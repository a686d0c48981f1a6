package com.zenmerex.PhotoX.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基础viewHolder
 */

public class ViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * For subclasses; RecyclerView rejects a null item view.
     */
    protected ViewHolder(View itemView) {
        super(itemView);
    }
}
