/*
 * Binds a layout whose root LinearLayout wraps one included bar, and exposes the root and the
 * bar's own TitleBarSecondaryBinding. The constructor maps the view tree once into a two-slot
 * array, registers the bar as a contained binding, then marks everything dirty. invalidateAll,
 * hasPendingBindings and executeBindings first act on this binding's dirtyFlags under its lock and
 * then pass the same call to the bar, so the pair rebinds and reports pending work as one unit.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.business.user.R;

public class BaseBarWhiteBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sIncludes;
    @Nullable
    private static final IncludedLayouts sViewsWithIds;
    @Nullable
    public final TitleBarSecondaryBinding baseBar;
    @NonNull
    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        // The include table is held in the field named sViewsWithIds. Slot 0, the root, holds one
        // include, the layout base_bar_white, whose binding is placed at index 1.
        sViewsWithIds = new IncludedLayouts(2);
        sViewsWithIds.setIncludes(0, new String[] {"base_bar_white"}, new int[] {1}, new int[] {R.layout.base_bar_white});
    }

    /**
     * All bits are set, so hasPendingBindings reports work even before the constructor's
     * invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public BaseBarWhiteBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 1);
        // The arguments go in the order count, include table, id table, so sViewsWithIds fills the
        // include position and the null sIncludes fills the id position. The resulting array has
        // index 0 for the root and index 1 for the bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sViewsWithIds, sIncludes);
        this.baseBar = (TitleBarSecondaryBinding) bindings[1];
        setContainedBinding(this.baseBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (baseBar.hasPendingBindings()) {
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
        // Runs the bar's pending bindings inside this pass, after this binding's own flags were
        // cleared.
        executeBindingsOn(baseBar);
    }
}
