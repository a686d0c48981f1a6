/*
 * Holds typed references to the views of a list screen: a swipe-refresh container around a
 * load-more recycler list, and a top bar with an alpha overlay, a title, more and signal buttons
 * in light and dark variants, and a hot-today image. The constructor has mapBindings walk the
 * inflated tree once and fill a 13-slot array. It puts the root at slot 0 and each view whose id
 * appears in viewsWithIds at its mapped slot, then casts each slot into a final field.
 * invalidateAll, hasPendingBindings and executeBindings share the dirtyFlags mark under the
 * object's lock, and executeBindings sets no view property.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.swiperefresh.CustomizeSwipeRefreshLayout;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class BottleListBinding2 extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Maps each view's resource id to its slot in the array from mapBindings. Values run 1 to 12
    // because slot 0 is reserved for the root and every value must stay below the 13 passed to
    // mapBindings.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.refreshlayout, 1);
    viewsWithIds.put(R.id.recyclerview, 2);
    viewsWithIds.put(R.id.flayout_bar_root, 3);
    viewsWithIds.put(R.id.view_alpha, 4);
    viewsWithIds.put(R.id.tv_bar_title, 5);
    viewsWithIds.put(R.id.flayout_bar_more, 6);
    viewsWithIds.put(R.id.iv_bar_more_dark, 7);
    viewsWithIds.put(R.id.iv_bar_more, 8);
    viewsWithIds.put(R.id.flayout_bar_signal, 9);
    viewsWithIds.put(R.id.iv_bar_signal_dark, 10);
    viewsWithIds.put(com.business.user.R.id.iv_bar_signal, 11);
    viewsWithIds.put(R.id.today_hot_ig, 12);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  public final FrameLayout barMoreLayout;
  @NonNull
  public final FrameLayout barRootLayout;
  @NonNull
  public final FrameLayout barSignalLayout;
  @NonNull
  public final FrameLayout rootLayout;
  @NonNull
  public final ImageView barMoreIcon;
  @NonNull
  public final ImageView barMoreDarkIcon;
  @NonNull
  public final ImageView barSignalIcon;
  @NonNull
  public final ImageView barSignalDarkIcon;
  @NonNull
  public final LoadMoreRecyclerView recyclerView;
  @NonNull
  public final CustomizeSwipeRefreshLayout refreshLayout;
  @NonNull
  public final ImageView todayHotIcon;
  @NonNull
  public final TextView barTitle;
  @NonNull
  public final View alphaView;

  public BottleListBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 13 is the slot count: the root at slot 0 plus the twelve ids mapped to slots 1 to 12.
    final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewsWithIds);
    this.barMoreLayout = (FrameLayout) bindings[6];
    this.barRootLayout = (FrameLayout) bindings[3];
    this.barSignalLayout = (FrameLayout) bindings[9];
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the marker tag the layout places on the root, since mapBindings has already used it
    // to locate the view; setRootTag then stores this binding on the root for later lookup.
    this.rootLayout.setTag(null);
    this.barMoreIcon = (ImageView) bindings[8];
    this.barMoreDarkIcon = (ImageView) bindings[7];
    this.barSignalIcon = (ImageView) bindings[11];
    this.barSignalDarkIcon = (ImageView) bindings[10];
    this.recyclerView = (LoadMoreRecyclerView) bindings[2];
    this.refreshLayout = (CustomizeSwipeRefreshLayout) bindings[1];
    this.todayHotIcon = (ImageView) bindings[12];
    this.barTitle = (TextView) bindings[5];
    this.alphaView = (View) bindings[4];
    setRootTag(root);
    // Called last because requestRebind schedules executeBindings against the fields set above.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    // The lock keeps the mark consistent between whichever thread calls invalidateAll and the pass
    // that runs executeBindings.
    synchronized(this) {
        // Any non-zero value makes hasPendingBindings return true until executeBindings resets the
        // mark to 0.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and zeroing happen under the same lock as invalidateAll, so an invalidation made
        // after this point sets the mark again and is not lost.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
