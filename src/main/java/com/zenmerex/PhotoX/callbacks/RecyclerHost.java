package com.zenmerex.PhotoX.callbacks;

import android.support.v7.widget.RecyclerView;

/**
 * Supplies a RecyclerView adapter and receives host start and stop calls.
 */
public interface RecyclerHost {
  RecyclerView.Adapter getRecyclerAdapter();

  void onStartHost();

  void onStopHost();
}
