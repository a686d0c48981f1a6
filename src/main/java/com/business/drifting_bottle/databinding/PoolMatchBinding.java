/*
 * Keeps typed references to the views of a pool match card. These are a clickable frame with a
 * head image and a mask, and an info row holding a hollow-text match count, three small match
 * avatars, a label and a point text. The constructor fills an 11-slot array through mapBindings,
 * with the root at slot 0, and casts the slots into fields. The locked dirtyFlags mark links
 * invalidateAll, hasPendingBindings and executeBindings; the last only resets it.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.weight.HollowTextView;
import com.business.user.R;
import com.component.ui.weights.CircleImageView;

public class PoolMatchBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Resource id to slot; values 1 to 10 fit the 11 slots passed to mapBindings, with slot 0 kept
    // for the root.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.flayout_click, 1);
    viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_head, 2);
    viewsWithIds.put(com.business.drifting_bottle.R.id.view_mask, 3);
    viewsWithIds.put(com.business.drifting_bottle.R.id.llayout_pool_info, 4);
    viewsWithIds.put(com.business.drifting_bottle.R.id.tv_matchs_num, 5);
    // The match avatars are numbered in reverse: iv_match2 takes slot 6 and iv_match0 slot 8.
    viewsWithIds.put(com.business.drifting_bottle.R.id.iv_match2, 6);
    viewsWithIds.put(com.business.drifting_bottle.R.id.iv_match1, 7);
    viewsWithIds.put(com.business.drifting_bottle.R.id.iv_match0, 8);
    viewsWithIds.put(com.business.drifting_bottle.R.id.tv_label, 9);
    viewsWithIds.put(com.business.chat.R.id.tv_point, 10);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  public final FrameLayout clickLayout;
  @NonNull
  public final ImageView headAvatar;
  @NonNull
  public final CircleImageView matchAvatar0;
  @NonNull
  public final CircleImageView matchAvatar1;
  @NonNull
  public final CircleImageView matchAvatar2;
  @NonNull
  public final LinearLayout poolInfoLayout;
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final TextView labelText;
  @NonNull
  public final HollowTextView matchsNumText;
  @NonNull
  public final TextView pointText;
  @NonNull
  public final View maskView;

  public PoolMatchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 11 slots: the root plus ten mapped ids.
    final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
    this.clickLayout = (FrameLayout) bindings[1];
    this.headAvatar = (ImageView) bindings[2];
    // Follows the reversed numbering above: matchAvatar0 reads bindings[8] and matchAvatar2 reads
    // bindings[6].
    this.matchAvatar0 = (CircleImageView) bindings[8];
    this.matchAvatar1 = (CircleImageView) bindings[7];
    this.matchAvatar2 = (CircleImageView) bindings[6];
    this.poolInfoLayout = (LinearLayout) bindings[4];
    this.rootLayout = (FrameLayout) bindings[0];
    // Removes the root's marker tag once it has served mapBindings.
    this.rootLayout.setTag(null);
    this.labelText = (TextView) bindings[9];
    this.matchsNumText = (HollowTextView) bindings[5];
    this.pointText = (TextView) bindings[10];
    this.maskView = (View) bindings[3];
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the pending mark; hasPendingBindings checks only that it is non-zero.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copy and reset happen together under the lock, so a concurrent invalidation is not
        // dropped.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
