/*
 * Exposes five views of one item layout as typed fields. mapBindings finds them from the root and
 * the four-entry id table and returns them in a 5-slot array. Here rootLayout is public, so
 * callers can reach the root directly. mDirtyFlags is the only state: invalidateAll marks it and
 * requests a rebind, hasPendingBindings reports it and executeBindings zeroes it.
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

public class ItemDetailBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.img_head, 1);
    sViewsWithIds.put(R.id.tv_goto_detail, 2);
    sViewsWithIds.put(R.id.ig_content_cover, 3);
    sViewsWithIds.put(R.id.tv_content, 4);
  }

  // views
  @NonNull
  public final ImageView igContentCover;

  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final CardView gotoDetailCard;

  // runtime
  private long mDirtyFlags = -1;

  public ItemDetailBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.igContentCover = (ImageView) bindings[3];
    this.imgHead = (CircleImageView) bindings[1];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvContent = (TextView) bindings[4];
    // Slot 2 comes from id tv_goto_detail yet is cast to CardView, so that id has to sit on a
    // CardView in the layout or construction fails with ClassCastException.
    this.gotoDetailCard = (CardView) bindings[2];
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
      // Any non-zero value counts, including the -1 the field starts with before the constructor's
      // invalidateAll runs.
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
