package com.zenmerex.PhotoX.callbacks;

import android.support.v7.widget.RecyclerView;

/**
 * Supplies a RecyclerView adapter and is asked to reload the list or load its next page.
 */
public interface RecyclerHost {
  RecyclerView.Adapter getRecyclerAdapter();

  void reload();

  void onLoadMore();
}
