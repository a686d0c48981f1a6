package com.zenmerex.PhotoX.callbacks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zenmerex.PhotoX.bean.MemoryBean;

/**
 * getContext returns a Context; the other methods show an item, scale it and report scrolling.
 */
public interface PhotoDetailView {
    Context getContext();
    void showItem(MemoryBean memoryBean);
    void setScale(double width);
    void onRecyclerScrolled(RecyclerView recyclerView, int type);
}
