/*
 * Keeps typed references to the views of a signal detail page inside a ConstraintLayout. These
 * include a detail image, the sender's avatar, verify icon and name, a send-message text and a
 * description. They also include a watched-by title with an arrow and three small avatars, a
 * divider and a similar-content hint. The constructor fills a 14-slot array through mapBindings,
 * with the root at slot 0 and mapped ids at 1 to 13. The dirtyFlags mark, guarded by the object's
 * lock, is the only state shared by the three binding methods.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class SignalDetailBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Resource id to slot; the highest value, 13, must stay below the 14 given to mapBindings.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.iv_signal_detail, 1);
    viewsWithIds.put(com.business.user.R.id.iv_user_avatar, 2);
    viewsWithIds.put(R.id.iv_user_verify, 3);
    viewsWithIds.put(R.id.tv_user_name, 4);
    viewsWithIds.put(com.business.user.R.id.tv_send_msg, 5);
    viewsWithIds.put(R.id.tv_signal_desc, 6);
    viewsWithIds.put(R.id.tv_signal_watched_title, 7);
    viewsWithIds.put(R.id.iv_watched_right_arrow, 8);
    viewsWithIds.put(R.id.iv_watched_avatar1, 9);
    viewsWithIds.put(R.id.iv_watched_avatar2, 10);
    viewsWithIds.put(R.id.iv_watched_avatar3, 11);
    viewsWithIds.put(R.id.view_divider_line, 12);
    viewsWithIds.put(R.id.tv_similar_hint, 13);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  public final ImageView signalDetailIcon;
  @NonNull
  public final CircleImageView userAvatar;
  @NonNull
  public final ImageView userVerifyIcon;
  @NonNull
  public final CircleImageView watchedAvatar1;
  @NonNull
  public final CircleImageView watchedAvatar2;
  @NonNull
  public final CircleImageView watchedAvatar3;
  @NonNull
  public final ImageView watchedArrowIcon;
  @NonNull
  private final ConstraintLayout rootLayout;
  @NonNull
  public final TextView sendMsgText;
  @NonNull
  public final TextView signalDescText;
  @NonNull
  public final TextView watchedTitleText;
  @NonNull
  public final TextView similarHintText;
  @NonNull
  public final TextView userNameText;
  @NonNull
  public final View dividerView;

  public SignalDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 14 slots: the root plus thirteen mapped ids.
    final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewsWithIds);
    this.signalDetailIcon = (ImageView) bindings[1];
    this.userAvatar = (CircleImageView) bindings[2];
    this.userVerifyIcon = (ImageView) bindings[3];
    // The three watched avatars follow their ids in order, slots 9, 10 and 11.
    this.watchedAvatar1 = (CircleImageView) bindings[9];
    this.watchedAvatar2 = (CircleImageView) bindings[10];
    this.watchedAvatar3 = (CircleImageView) bindings[11];
    this.watchedArrowIcon = (ImageView) bindings[8];
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's marker tag, then setRootTag below stores this binding on it.
    this.rootLayout.setTag(null);
    this.sendMsgText = (TextView) bindings[5];
    this.signalDescText = (TextView) bindings[6];
    this.watchedTitleText = (TextView) bindings[7];
    this.similarHintText = (TextView) bindings[13];
    this.userNameText = (TextView) bindings[4];
    this.dividerView = (View) bindings[12];
    setRootTag(root);
    // Last step, so the rebind it schedules sees every field assigned.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero mark keeps hasPendingBindings true.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Checked under the lock shared with invalidateAll and executeBindings.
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
        // Reads and zeroes in one locked step, so an invalidation arriving later is kept for the
        // next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
