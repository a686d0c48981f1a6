/*
 * Binds a layout of a LinearLayout root holding one ImageView. The constructor looks up both views
 * once and exposes the image as a final field. No view expressions are bound, so the remaining
 * methods only set, check and clear a single pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.user.R;

public class AnimatorBinding extends ViewDataBinding {
    /**
     * Null because this layout has no include entries for mapBindings to resolve.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1 before any
     * rebind runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView animatorImage;
    @NonNull
    private final LinearLayout rootLayout;


    static {
        sViewsWithIds = new SparseIntArray();
        // Maps the image's resource id to slot 1 of the array that mapBindings fills; slot 0 holds
        // the root.
        sViewsWithIds.put(R.id.iv_animator, 1);
    }

    public AnimatorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree once and returns 2 slots: the root in slot 0 and the id-matched
        // image in slot 1. The casts below depend on these numbers matching the static map.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.animatorImage = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once the root has been located through it.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        // Schedules a pass that will reach executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so hasPendingBindings reports false
            // afterwards; there are no expressions to evaluate.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
