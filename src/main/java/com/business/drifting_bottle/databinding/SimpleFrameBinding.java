/*
 * Wraps a layout that is a single FrameLayout with no ids or includes and exposes it as root.
 * mapBindings is asked for one slot, the root itself. invalidateAll sets 0x1 and requests a
 * rebind, executeBindings clears the flag, and hasPendingBindings reports whether it is set.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class SimpleFrameBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Null because no views are looked up by id, so mapBindings receives null for both tables.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final FrameLayout root;

    private long dirtyFlags = -1;

    public SimpleFrameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.root = (FrameLayout) bindings[0];
        // Clears the tag that let mapBindings locate the root, so setRootTag can mark the view
        // with this binding.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() { 
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
