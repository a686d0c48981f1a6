/*
 * Wraps a layout whose only mapped view is its RelativeLayout root and exposes that root publicly.
 * With no child ids to look up, mapBindings returns one slot. The flag methods only mark, report
 * and clear a pending rebind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeRootBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // A null map means no child view gets a slot; only the root is found.
        sViewsWithIds = null;
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    public final RelativeLayout rootLayout;

    // Standard Constructor
    public RelativeRootBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot is enough for the root alone at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // The top view must be a RelativeLayout, or this cast throws.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the binding dirty; the rebind is requested after the lock is
                // released.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long pendingFlags = dirtyFlags;
            // Only the flags are reset, because there are no views or variables to update.
            dirtyFlags = 0L;
        }
    }
}
