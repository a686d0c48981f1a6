/*
 * Binds the signal-success layout: a FrameLayout root with nested FrameLayouts for the top area,
 * the signal and the invite, plus a circular image and a theme text. Each view is looked up once
 * in the constructor by the slot its id maps to. No expressions are bound, so the methods below
 * only manage one pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class SignalSucBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All ones until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout topLayout;
    @NonNull
    public final FrameLayout inviteLayout;
    @NonNull
    public final FrameLayout signalLayout;
    @NonNull
    public final CircleImageView signalImage;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TextView themeText;

    static {
        // Ids map to slots 1 to 5; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flayout_signal_suc, 1);
        sViewsWithIds.put(R.id.fflayout_signal_suc_top, 2);
        sViewsWithIds.put(R.id.iv_signal_suc, 3);
        sViewsWithIds.put(R.id.flayout_signal_invite, 4);
        sViewsWithIds.put(R.id.tv_theme, 5);
    }

    public SignalSucBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots. Each cast below must read the slot its id maps to in the static block, for
        // example the theme text from slot 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // The top layout comes from slot 2, keyed by the fflayout_signal_suc_top id.
        this.topLayout = (FrameLayout) bindings[2];
        this.inviteLayout = (FrameLayout) bindings[4];
        this.signalLayout = (FrameLayout) bindings[1];
        this.signalImage = (CircleImageView) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's layout tag once it has served to locate the root.
        this.rootLayout.setTag(null);
        this.themeText = (TextView) bindings[5];
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the bit.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock; there are no expressions to evaluate.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
