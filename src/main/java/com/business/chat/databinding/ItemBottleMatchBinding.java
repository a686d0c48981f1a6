/*
 * Wraps one inflated list-item layout in typed view fields. The constructor hands the static
 * id-to-slot table to mapBindings, which walks the view tree and returns an 8-slot array: slot 0
 * is the root and slots 1 to 7 hold the ids below. Each view field is cast from its slot.
 * mDirtyFlags marks a pending rebind: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, each under the instance lock.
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

public class ItemBottleMatchBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Three of these ids come from the com.business.user R class, so the inflated layout must
    // carry those ids. Each value is the slot the constructor casts from, so changing one here
    // means changing the matching cast.
    sViewsWithIds.put(R.id.img_head, 1);
    sViewsWithIds.put(R.id.v_offiical_cer_ig, 2);
    sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 3);
    sViewsWithIds.put(R.id.item_bottom_container, 4);
    sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 5);
    sViewsWithIds.put(com.business.user.R.id.item_bottle_matchrate_tv, 6);
    sViewsWithIds.put(R.id.tv_percent_icon, 7);
  }

  // views
  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final CircleImageView imgBottleMatch;

  @NonNull
  public final TextView tvBottleMatchRate;

  @NonNull
  public final CircleImageView imgBottleMine;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView tvPercentIcon;

  @NonNull
  public final ImageView ivOfficialCer;

  @NonNull
  private final LinearLayout rootLayout;
  // The same views under the names their callers read.
  public final CircleImageView ivPhoto;
  public final CircleImageView ivMyPhoto;
  public final LinearLayout layoutDetail;
  public final TextView tvScore;
  public final TextView tvScoreUnit;

  // runtime
  private long mDirtyFlags = -1;

  public ItemBottleMatchBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 0);
    // 8 is the root plus seven ids and must be one more than the highest slot used, 7.
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.imgHead = (CircleImageView) bindings[1];
    this.imgBottleMatch = (CircleImageView) bindings[5];
    this.tvBottleMatchRate = (TextView) bindings[6];
    this.imgBottleMine = (CircleImageView) bindings[3];
    this.bottomContainer = (LinearLayout) bindings[4];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvPercentIcon = (TextView) bindings[7];
    this.ivOfficialCer = (ImageView) bindings[2];
    // The alias fields take the references cast just above, so each pair of names refers to one
    // view object.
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
    // Any non-zero value counts as pending, including the -1 the field holds before the
    // constructor's invalidateAll runs.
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
