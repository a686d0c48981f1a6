/*
 * Binds a two-view layout: the root FrameLayout in slot 0, and an inner FrameLayout found by
 * flayout_root in slot 1 and exposed as contentLayout. The constructor fills a 2-slot array
 * through mapBindings. It then follows the usual cycle: invalidateAll sets the locked dirty mark,
 * and executeBindings clears it without touching any view.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.business.user.R;

public class FrameRootBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.flayout_root, 1);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final FrameLayout contentLayout;

  public FrameRootBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Two slots: the root at 0 and contentLayout at 1.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
    this.contentLayout = (FrameLayout) bindings[1];
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the root's marker tag before setRootTag attaches this binding to it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Non-zero means pending until executeBindings runs.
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
        dirtyFlags = this.dirtyFlags;
        // Zeroed under the lock so hasPendingBindings reports false after the pass.
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
