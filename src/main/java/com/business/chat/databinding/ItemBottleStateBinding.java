/*
 * Gives callers typed access to the views of one list-item layout through public final fields.
 * mapBindings fills a 7-slot array from the root view and the static id table, with slot 0 as the
 * root. The constructor casts each slot into its field, then copies five of them into second-name
 * fields. A rebind request is tracked in mDirtyFlags, which invalidateAll sets to 0x1,
 * hasPendingBindings tests and executeBindings resets to zero.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemBottleStateBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The ids for the two photos and the rate text come from the com.business.user R class, so the
    // inflated layout has to define them under that module's names.
    sViewsWithIds.put(R.id.fl_state_container, 1);
    sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 2);
    sViewsWithIds.put(R.id.item_bottom_container, 3);
    sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 4);
    sViewsWithIds.put(com.business.user.R.id.item_bottle_matchrate_tv, 5);
    sViewsWithIds.put(R.id.tv_percent_icon, 6);
  }

  // views
  @NonNull
  public final FrameLayout flStateContainer;

  @NonNull
  public final CircleImageView imgBottleMatch;

  @NonNull
  public final TextView tvBottleMatchRate;

  @NonNull
  public final CircleImageView imgBottleMine;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final TextView tvPercentIcon;

  @NonNull
  private final LinearLayout rootLayout;
  // The same views under the names their callers read.
  public final CircleImageView ivPhoto;
  public final CircleImageView ivMyPhoto;
  public final RelativeLayout layoutDetail;
  public final TextView tvScore;
  public final TextView tvScoreUnit;

  // runtime
  private long mDirtyFlags = -1;

  public ItemBottleStateBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.flStateContainer = (FrameLayout) bindings[1];
    this.imgBottleMatch = (CircleImageView) bindings[4];
    this.tvBottleMatchRate = (TextView) bindings[5];
    this.imgBottleMine = (CircleImageView) bindings[2];
    // The view with id item_bottom_container must be a RelativeLayout in this layout or this cast
    // throws ClassCastException; the match item's binding casts the same id to LinearLayout.
    this.bottomContainer = (RelativeLayout) bindings[3];
    this.rootLayout = (LinearLayout) bindings[0];
    // The root's tag is cleared before setRootTag below links this binding to the root view.
    this.rootLayout.setTag(null);
    this.tvPercentIcon = (TextView) bindings[6];
    this.ivPhoto = imgBottleMatch;
    this.ivMyPhoto = imgBottleMine;
    this.layoutDetail = bottomContainer;
    this.tvScore = tvBottleMatchRate;
    this.tvScoreUnit = tvPercentIcon;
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
