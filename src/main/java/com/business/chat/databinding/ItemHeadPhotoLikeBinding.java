/*
 * Collects the root and four identified views of one item layout into typed fields. The
 * constructor passes the static id table to mapBindings, which returns a 5-slot array with the
 * root in slot 0, and casts each slot in turn. The class has no alias fields. mDirtyFlags alone
 * tracks whether a rebind is pending: invalidateAll and executeBindings write it and
 * hasPendingBindings reads it.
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

public class ItemHeadPhotoLikeBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.img_head, 1);
    sViewsWithIds.put(R.id.iv_more, 2);
    sViewsWithIds.put(R.id.img_photo, 3);
    sViewsWithIds.put(R.id.iv_like, 4);
  }

  // views
  @NonNull
  public final CircleImageView imgHead;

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

  public ItemHeadPhotoLikeBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 5 is one more than the highest slot, 4, which iv_like maps to.
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.imgHead = (CircleImageView) bindings[1];
    this.imgPhoto = (CircleImageView) bindings[3];
    // iv_like and iv_more only need to be ImageViews, while img_head and img_photo must be
    // CircleImageView for their casts to pass.
    this.ivLike = (ImageView) bindings[4];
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
