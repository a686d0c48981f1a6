/*
 * Provides the adapter plus the scroll and item-touch listeners for a RecyclerView, and takes
 * refresh, ready and scroll-enable calls.
 */
package com.zenmerex.PhotoX.callbacks;

import android.support.v7.widget.RecyclerView;

import com.component.ui.cement.SimpleCementAdapter;

public interface ListHost {
    SimpleCementAdapter getListAdapter();
    RecyclerView.OnScrollListener getScrollListener();
    RecyclerView.OnItemTouchListener getTouchListener();
    void refreshAll();
    void onListReady();
    void setScrollable(boolean enable);
}
