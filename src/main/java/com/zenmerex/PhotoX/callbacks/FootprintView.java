/*
 * Footprint list contract around a RecyclerView with a PullScaleView: it shows tips and loading,
 * reports whether more pages exist, and takes cluster nodes through appendNodes or updateNodes,
 * each with two boolean flags and a ClusterNode. It also exposes the layout manager, scrolling to
 * a position, the page size and scroll-end notice.
 */
package com.zenmerex.PhotoX.callbacks;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvetra.www.cluster.bean.ClusterNode;
import com.zenmerex.PhotoX.weights.PullScaleView;

public interface FootprintView {
  void showTip(String tip);

  boolean hasMore();

  Context getContext();

  void appendNodes(boolean append, boolean hasMore, ClusterNode clusterData);

  void onScrollEnd();

  void refreshList();;

  RecyclerView getRecyclerView();

  void setPageSize(int size);;

  LinearLayoutManager getLayoutManager();

  PullScaleView getPullScaleView();

  void scrollToPosition(int scrollPosition);

  void updateNodes(boolean clearAll, boolean appendAll, ClusterNode clusterData);

  void setLoading(boolean loading);;
}
