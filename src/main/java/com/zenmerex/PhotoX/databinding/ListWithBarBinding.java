/*
 * Binds the list-with-bar layout: the constructor walks the inflated view tree once and stores the
 * root LinearLayout, an included bar binding and a LoadMoreRecyclerView in final fields. No
 * variables are bound, so the only work is keeping the included bar in step. Invalidation, pending
 * checks and binding runs each handle this binding's own flag first, then pass on to baseBar.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;

public class ListWithBarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(3);

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX;

    static {
        // Slot 0, the root, holds one include tagged base_bar. Its binding lands in slot 1 and is
        // inflated from R.layout.base_bar, and the array size of 3 matches the slot count passed
        // to mapBindings.
        INCLUDES.setIncludes(0, new String[]{"base_bar"}, new int[]{1}, new int[]{R.layout.base_bar});
        VIEW_ID_TO_INDEX = new SparseIntArray();
        VIEW_ID_TO_INDEX.put(R.id.recycler_view, 2);
    }

    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so the binding reads as pending until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;

    public ListWithBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_TO_INDEX);
        this.baseBar = (BaseBarBinding) bindings[1];
        setContainedBinding(this.baseBar);
        this.recyclerView = (LoadMoreRecyclerView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Marking the bar dirty here means the rebind requested next also reruns the bar's
        // bindings.
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // Only the included bar has bindings to run.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(baseBar);
    }
}
