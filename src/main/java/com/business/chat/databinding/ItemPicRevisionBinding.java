/*
 * Gathers the root and nine identified views of one item layout into typed fields. mapBindings
 * takes the root and the static table, where each id's value is its slot, and returns a 10-slot
 * array. The constructor casts each slot, with slot 0 as the root. The only runtime state is
 * mDirtyFlags: invalidateAll sets it and requests a rebind, hasPendingBindings reads it and
 * executeBindings clears it.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.RectProgressView;

public class ItemPicRevisionBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_mask, 1);
    sViewsWithIds.put(R.id.img_photo, 2);
    sViewsWithIds.put(R.id.tv_photo_des, 3);
    sViewsWithIds.put(R.id.progress_rect, 4);
    sViewsWithIds.put(R.id.flayout_redo, 5);
    sViewsWithIds.put(R.id.iv_redo, 6);
    // The view with id im_pic_revider_pro lands in slot 7 and is exposed as revisionProgress, so
    // it must be a ProgressBar.
    sViewsWithIds.put(R.id.im_pic_revider_pro, 7);
    sViewsWithIds.put(R.id.img_head, 8);
    sViewsWithIds.put(R.id.v_offiical_cer_ig, 9);
  }

  // views
  @NonNull
  public final FrameLayout flayoutRedo;

  @NonNull
  public final ProgressBar revisionProgress;

  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final CircleImageView imgPhoto;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final RectProgressView progressRect;

  @NonNull
  public final TextView tvPhotoDes;

  @NonNull
  public final ImageView ivOfficialCer;

  @NonNull
  public final View viewMask;

  @NonNull
  private final LinearLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1;

  public ItemPicRevisionBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 10 is the root plus nine ids; slots run 0 to 9.
    final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
    this.flayoutRedo = (FrameLayout) bindings[5];
    this.revisionProgress = (ProgressBar) bindings[7];
    this.imgHead = (CircleImageView) bindings[8];
    this.imgPhoto = (CircleImageView) bindings[2];
    this.ivRedo = (ImageView) bindings[6];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.progressRect = (RectProgressView) bindings[4];
    this.tvPhotoDes = (TextView) bindings[3];
    this.ivOfficialCer = (ImageView) bindings[9];
    // view_mask is taken as a plain View, so any view type is accepted for that id.
    this.viewMask = (View) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigned under the lock so hasPendingBindings and executeBindings, which also lock on
      // this, see a consistent value.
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
