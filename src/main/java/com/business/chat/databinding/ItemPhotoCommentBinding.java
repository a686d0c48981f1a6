/*
 * Turns one item layout into typed view fields resolved once at construction. mapBindings walks
 * the root with the three-entry id table and returns a 4-slot array with the root in slot 0. Each
 * slot is cast into its field, and ivPhoto is then set to the same view as imgPhoto. mDirtyFlags
 * records whether invalidateAll has requested work that executeBindings has not yet cleared.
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

public class ItemPhotoCommentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.img_photo, 1);
    sViewsWithIds.put(R.id.iv_more, 2);
    sViewsWithIds.put(R.id.tv_comment, 3);
  }

  // views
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

  public ItemPhotoCommentBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 4 is the root plus three ids; the highest slot used is 3, for tv_comment.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.imgPhoto = (CircleImageView) bindings[1];
    this.ivMore = (ImageView) bindings[2];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvComment = (TextView) bindings[3];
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
      // Copying and zeroing in one locked step means an invalidateAll that races with this is
      // either cleared here or left pending for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

}
