/*
 * Maps one item layout's root and four identified views into typed fields. mapBindings fills a
 * 5-slot array from the root using the static id table, the constructor casts each slot, and
 * ivPhoto is set to the same object as imgPhoto. mDirtyFlags holds the pending-rebind state that
 * invalidateAll sets, hasPendingBindings reads and executeBindings clears.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemHeadPhotoCommentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each value is the array slot the constructor reads for that id; for example img_photo maps
    // to 3, so bindings[3] becomes imgPhoto.
    sViewsWithIds.put(R.id.img_head, 1);
    sViewsWithIds.put(R.id.iv_more, 2);
    sViewsWithIds.put(R.id.img_photo, 3);
    sViewsWithIds.put(R.id.tv_comment, 4);
  }

  // views
  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final CircleImageView imgPhoto;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvComment;

  @NonNull
  private final LinearLayout rootLayout;
  // The same views under the names their callers read.
  public final CircleImageView ivPhoto;

  // runtime
  private long mDirtyFlags = -1;

  public ItemHeadPhotoCommentBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.imgHead = (CircleImageView) bindings[1];
    this.imgPhoto = (CircleImageView) bindings[3];
    this.ivMore = (ImageView) bindings[2];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvComment = (TextView) bindings[4];
    // ivPhoto copies the reference cast just above, so both names refer to one view.
    this.ivPhoto = imgPhoto;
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
      // Any non-zero value is pending, so the starting -1 also counts.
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
