/*
 * Holds the views of a permission-request layout: a root LinearLayout and one TextView found by
 * its resource ID. The constructor maps the inflated tree once and caches both views. After that,
 * the three overrides only run a dirty-flag cycle: invalidateAll marks the binding stale and
 * schedules a rebind, hasPendingBindings reports the mark, and executeBindings clears it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class ApplyPermissionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Starts with every bit set, so the binding counts as pending from the moment it exists; the
     * constructor's invalidateAll then narrows it to the single bit 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.TextView applyButton;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ApplyPermissionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for two slots: slot 0 is the root and slot 1 is the view whose ID the static block
        // maps to 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.applyButton = (android.widget.TextView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Writes under the same lock that executeBindings takes, so the mark cannot be lost
            // between that method's read and its reset.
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
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            // Reading and zeroing happen in one locked step, so an invalidateAll that races with
            // this call either is consumed here or leaves the flag non-zero for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // The slot number here must match the index the constructor reads; a mismatch would cast
        // the wrong view or leave the field null.
        sViewsWithIds.put(R.id.btn_apply_permission, 1);
        viewsWithIds = sViewsWithIds;
    }
}
