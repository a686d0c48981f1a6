/*
 * Resolves the root and three identified views of one item layout into typed fields. The
 * constructor passes the static id table to mapBindings, which returns a 4-slot array with the
 * root at slot 0, and casts each slot. invalidateAll, hasPendingBindings and executeBindings share
 * mDirtyFlags under the instance lock to track a pending rebind.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemPhotoLikeBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.img_photo, 1);
    sViewsWithIds.put(R.id.iv_more, 2);
    sViewsWithIds.put(R.id.iv_like, 3);
  }

  // views
  @NonNull
  public final CircleImageView imgPhoto;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  private final LinearLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1;

  public ItemPhotoLikeBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.imgPhoto = (CircleImageView) bindings[1];
    // Slots are read out of order; only the slot number, not the line order, ties a field to its
    // id.
    this.ivLike = (ImageView) bindings[3];
    this.ivMore = (ImageView) bindings[2];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // The field starts at -1, so a pending state is reported even before the constructor's
      // invalidateAll sets 0x1.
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
