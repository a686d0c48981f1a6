/*
 * Keeps typed references to a signal bottle screen: a top frame with a picture display and a wave
 * animation, a match-type label, a received-signal row with a head image and info text, and a
 * send-signal text. It also holds the binding of an included title bar layout, stored in
 * baseBarBinding. The constructor has mapBindings create that child binding in slot 1 and place
 * the other views in slots 2 to 10 of an 11-slot array. invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding's dirty mark and then pass the same call on to the
 * child.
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
import com.business.drifting_bottle.weight.PicsDisplayView;
import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.WaveAnimatorView;

public class SignalBottleBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Sized 11 to match the slot count passed to mapBindings.
    includes = new ViewDataBinding.IncludedLayouts(11);
    // Declares that the view in slot 0 contains one include tagged base_bar_bottle, inflated from
    // R.layout.base_bar_bottle, whose binding goes into slot 1; this is why the id map below
    // starts at 2.
    includes.setIncludes(
        0, new String[] {"base_bar_bottle"}, new int[] {1}, new int[] {R.layout.base_bar_bottle});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.flayout_top, 2);
    viewsWithIds.put(R.id.pics_display, 3);
    viewsWithIds.put(R.id.wave_view, 4);
    viewsWithIds.put(R.id.flayout_match_type, 5);
    viewsWithIds.put(R.id.tv_match_type, 6);
    viewsWithIds.put(R.id.llayout_receive_signal, 7);
    viewsWithIds.put(R.id.iv_signal_head, 8);
    viewsWithIds.put(R.id.tv_signal_info, 9);
    viewsWithIds.put(com.business.user.R.id.tv_send_signal, 10);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  public final FrameLayout matchTypeLayout;
  @NonNull
  public final FrameLayout rootLayout;
  @NonNull
  public final FrameLayout topLayout;
  @NonNull
  public final CircleImageView signalHeadView;
  @NonNull
  public final LinearLayout receiveSignalLayout;
  @NonNull
  public final PicsDisplayView picsDisplayView;
  @NonNull
  public final TextView matchTypeText;
  @NonNull
  public final TextView sendSignalText;
  @NonNull
  public final TextView signalInfoText;
  @NonNull
  public final WaveAnimatorView waveView;
  @Nullable
  public final TitleBarBinding baseBarBinding;

  public SignalBottleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Passes 1 as the local field count here, where the bindings without an include pass 0.
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
    this.baseBarBinding = (TitleBarBinding) bindings[1];
    // Registers the title bar as a child, so its rebind requests are routed through this binding.
    setContainedBinding(this.baseBarBinding);
    this.matchTypeLayout = (FrameLayout) bindings[5];
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.topLayout = (FrameLayout) bindings[2];
    this.signalHeadView = (CircleImageView) bindings[8];
    this.receiveSignalLayout = (LinearLayout) bindings[7];
    this.picsDisplayView = (PicsDisplayView) bindings[3];
    this.matchTypeText = (TextView) bindings[6];
    this.sendSignalText = (TextView) bindings[10];
    this.signalInfoText = (TextView) bindings[9];
    this.waveView = (WaveAnimatorView) bindings[4];
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Uses bit 0x2 rather than 0x1; only being non-zero matters to hasPendingBindings.
        dirtyFlags = 0x2L;
    }
    // Refreshes the title bar as well. It is called without a null check, so the include must be
    // present in the layout.
    baseBarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // The screen counts as pending if either its own mark or the title bar child has work left.
    if (baseBarBinding.hasPendingBindings()) {
            return true;
        }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    // Runs the child's pending bindings right after this binding's mark is cleared, so one pass
    // refreshes both.
    executeBindingsOn(baseBarBinding);
        // batch finished
  }
}
