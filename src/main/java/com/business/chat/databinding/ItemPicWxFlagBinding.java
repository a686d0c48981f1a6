/*
 * Gathers the root and eleven identified views of one item layout into typed fields. The static
 * table gives each id its slot, mapBindings returns a 12-slot array built from the root, and the
 * constructor casts every slot into its field. mDirtyFlags carries the only runtime state:
 * invalidateAll sets it to 0x1 and requests a rebind, hasPendingBindings reports true while it is
 * non-zero, and executeBindings resets it to zero.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.RectProgressView;

public class ItemPicWxFlagBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.fl_state_container, 1);
    sViewsWithIds.put(R.id.view_mask, 2);
    sViewsWithIds.put(R.id.img_photo, 3);
    sViewsWithIds.put(R.id.tv_photo_des, 4);
    sViewsWithIds.put(R.id.progress_rect, 5);
    sViewsWithIds.put(R.id.flayout_redo, 6);
    sViewsWithIds.put(R.id.iv_redo, 7);
    // The view with id im_pic_revider_pro is cast to ContentLoadingProgressBar here, so the layout
    // must use that class; a plain ProgressBar would fail the cast.
    sViewsWithIds.put(R.id.im_pic_revider_pro, 8);
    sViewsWithIds.put(R.id.img_head, 9);
    sViewsWithIds.put(R.id.ll_wx_flag_continer, 10);
    sViewsWithIds.put(R.id.tv_im_wx_flag, 11);
  }

  // views
  @NonNull
  public final FrameLayout flStateContainer;

  @NonNull
  public final FrameLayout flayoutRedo;

  @NonNull
  public final ContentLoadingProgressBar revisionProgress;

  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final CircleImageView imgPhoto;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final LinearLayout llWxFlagContainer;

  @NonNull
  public final RectProgressView progressRect;

  @NonNull
  public final TextView tvImWxFlag;

  @NonNull
  public final TextView tvPhotoDes;

  @NonNull
  public final View viewMask;

  @NonNull
  private final LinearLayout rootLayout;

  // runtime
  private long mDirtyFlags = -1;

  public ItemPicWxFlagBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 12 is the root plus eleven ids; tv_im_wx_flag holds the highest slot, 11.
    final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.flStateContainer = (FrameLayout) bindings[1];
    this.flayoutRedo = (FrameLayout) bindings[6];
    this.revisionProgress = (ContentLoadingProgressBar) bindings[8];
    this.imgHead = (CircleImageView) bindings[9];
    this.imgPhoto = (CircleImageView) bindings[3];
    this.ivRedo = (ImageView) bindings[7];
    this.llWxFlagContainer = (LinearLayout) bindings[10];
    this.rootLayout = (LinearLayout) bindings[0];
    // The root's tag is cleared before setRootTag below associates this binding with the root
    // view.
    this.rootLayout.setTag(null);
    this.progressRect = (RectProgressView) bindings[5];
    this.tvImWxFlag = (TextView) bindings[11];
    this.tvPhotoDes = (TextView) bindings[4];
    this.viewMask = (View) bindings[2];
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
    // Reading and zeroing the flags in one locked step means no invalidateAll can slip in between
    // the read and the reset.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

}
