/*
 * Binds the bottle list screen: a LinearLayout root holding an included title bar and a load-more
 * recycler view. The title bar has its own TitleBarBinding, registered as a contained child.
 * invalidateAll, hasPendingBindings and executeBindings each pass through to that child after
 * handling this binding's own flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.business.drifting_bottle.R;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class BottleListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @Nullable
    public final TitleBarBinding baseBar;

    static {
        // Three slots: 0 is the root, 1 is the bar binding, and 2 is the recycler view.
        sIncludes = new IncludedLayouts(3);
        // The include is a child of the root in slot 0. Its binding lands in slot 1 and is
        // inflated from base_bar_bottle.
        sIncludes.setIncludes(
                0
                , new String[]{"base_bar_bottle"}
                , new int[]{1}
                , new int[]{R.layout.base_bar_bottle});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    public BottleListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Returns the views and the child binding at the slots set in the static block; the casts
        // below read them by those numbers.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) bindings[2];
        this.baseBar = (TitleBarBinding) bindings[1];
        // Links the bar binding to this one as its container.
        setContainedBinding(this.baseBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2; the bar is invalidated next so both layouts rebind together.
            this.mDirtyFlags = 0x2L;
        }
        this.baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding's flags are set or the bar still has unapplied changes.
        if (this.baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Applies the bar's pending bindings as part of this binding's pass.
        executeBindingsOn(this.baseBar);
    }
}
