/*
 * Wraps a layout whose root frame holds a single identified text view. mapBindings returns a
 * 2-slot array, with the root in slot 0 and the view with id notily_content in slot 1, and the
 * constructor casts both. mDirtyFlags is set by invalidateAll, tested by hasPendingBindings and
 * zeroed by executeBindings, each under the instance lock.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.chat.R;

public class ItemNotifyContentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.notily_content, 1);
  }

  // views
  @NonNull
  public final TextView notilyContent;

  @NonNull
  private final FrameLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1;

  public ItemNotifyContentBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 2 is the root slot plus the single id entry.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.notilyContent = (TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Setting the flag under the lock keeps it consistent with the read in hasPendingBindings and
    // the reset in executeBindings.
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

}
