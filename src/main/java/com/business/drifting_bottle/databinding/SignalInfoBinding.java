/*
 * Keeps typed references to a received-signal row inside a root FrameLayout: the row layout, a
 * round head image and an info text. The constructor fills a 4-slot array through mapBindings and
 * casts the slots into fields. invalidateAll, hasPendingBindings and executeBindings work only on
 * the locked dirtyFlags mark.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class SignalInfoBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.llayout_receive_signal, 1);
    viewsWithIds.put(R.id.iv_signal_head, 2);
    viewsWithIds.put(R.id.tv_signal_info, 3);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final CircleImageView signalHeadView;
  @NonNull
  public final LinearLayout receiveSignalLayout;
  @NonNull
  public final TextView signalInfoText;

  public SignalInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 4 slots: the root at 0 plus the three ids mapped to 1 to 3.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
    this.signalHeadView = (CircleImageView) bindings[2];
    this.receiveSignalLayout = (LinearLayout) bindings[1];
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the marker tag on the root after mapBindings has placed it.
    this.rootLayout.setTag(null);
    this.signalInfoText = (TextView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks the binding pending until the next executeBindings.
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
        // Zeroed under the lock, so hasPendingBindings returns false after this pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
