/*
 * Holds typed references to six views of one item layout, resolved once in the constructor.
 * mapBindings takes the root and the five-id table and returns a 6-slot array with the root in
 * slot 0. Each field is cast from its slot, and ivHead is then pointed at the same view as
 * imgHead. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags, guarded by the
 * instance lock.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemDetailCoverBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.img_head, 1);
    sViewsWithIds.put(R.id.tv_goto_detail, 2);
    sViewsWithIds.put(R.id.ig_content_cover, 3);
    sViewsWithIds.put(R.id.tv_content, 4);
    sViewsWithIds.put(R.id.tv_sub_content, 5);
  }

  // views
  @NonNull
  public final ImageView igContentCover;

  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final CardView gotoDetailCard;

  @NonNull
  public final TextView tvSubContent;

  @NonNull
  private final LinearLayout rootLayout;
  // The same views under the names their callers read.
  public final CircleImageView ivHead;

  // runtime
  private long mDirtyFlags = -1;

  public ItemDetailCoverBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 6 covers the root plus the five ids, whose highest slot is 5.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.igContentCover = (ImageView) bindings[3];
    this.imgHead = (CircleImageView) bindings[1];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvContent = (TextView) bindings[4];
    // The view with id tv_goto_detail must be a CardView for this cast to succeed.
    this.gotoDetailCard = (CardView) bindings[2];
    this.tvSubContent = (TextView) bindings[5];
    this.ivHead = imgHead;
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    // The rebind is requested after the synchronized block ends, so the scheduling call runs
    // without holding this object's monitor.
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
