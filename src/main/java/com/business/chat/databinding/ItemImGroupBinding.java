/*
 * Binds a list-item layout that embeds a second layout through an include, pairing its own typed
 * view fields with a child GroupCoverBinding. The static block registers that include and the
 * id-to-slot table. mapBindings then fills a 10-slot array: slot 0 is the root, slot 1 the content
 * frame, slot 2 the child binding and slots 3 to 9 the identified views. invalidateAll,
 * hasPendingBindings and executeBindings each pass on to the child, so work on this binding also
 * reaches the included views.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.UnreadView;

public class ItemImGroupBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 10 must match the slot count later passed to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    // the group cover layout is included as binding 2 inside the view at binding 1
    sIncludes.setIncludes(1, new String[] {"item_im_group_cover"}, new int[] {2}, new int[] {R.layout.item_im_group_cover});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cardview_head, 3);
    sViewsWithIds.put(R.id.img_head, 4);
    sViewsWithIds.put(R.id.red_point_view, 5);
    sViewsWithIds.put(R.id.tv_new, 6);
    sViewsWithIds.put(R.id.tv_name, 7);
    sViewsWithIds.put(R.id.tv_des, 8);
    sViewsWithIds.put(R.id.tv_show_time, 9);
  }

  // views
  @NonNull
  public final CardView cardviewHead;

  @Nullable
  public final GroupCoverBinding groupCover;

  @NonNull
  public final CircleImageView imgHead;

  @NonNull
  public final View redPointView;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final UnreadView unreadView;

  @NonNull
  public final TextView tvShowTime;

  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  private final FrameLayout contentLayout;

  // runtime
  private long mDirtyFlags = -1;

  public ItemImGroupBinding(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
    this.cardviewHead = (CardView) bindings[3];
    this.groupCover = (GroupCoverBinding) bindings[2];
    setContainedBinding(this.groupCover);
    this.imgHead = (CircleImageView) bindings[4];
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (FrameLayout) bindings[1];
    this.contentLayout.setTag(null);
    this.redPointView = (View) bindings[5];
    this.tvDes = (TextView) bindings[8];
    this.tvName = (TextView) bindings[7];
    // Slot 6 is the view with id tv_new, which must be an UnreadView for this cast to pass.
    this.unreadView = (UnreadView) bindings[6];
    this.tvShowTime = (TextView) bindings[9];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This class sets bit 0x2 rather than 0x1; hasPendingBindings treats any non-zero value as
      // pending.
      mDirtyFlags = 0x2L;
    }
    groupCover.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (groupCover.hasPendingBindings()) {
      return true;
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
    // The parent's flags are cleared first, then executeBindingsOn runs the included binding's
    // pending work.
    executeBindingsOn(groupCover);
  }

}
