/*
 * Binds a layout made of a root LinearLayout, an included bar and a plain RecyclerView. Views are
 * looked up once in the constructor through mapBindings and kept in final fields. Nothing is bound
 * to variables, so each later pass only clears this binding's flag and forwards invalidation,
 * pending checks and execution to the included bar binding.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zenmerex.PhotoX.R;

public class RecyclerWithBarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(3);

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX;

    static {
        // The include hangs off slot 0 and its binding is stored in slot 1. The recycler takes
        // slot 2, which gives the 3 slots that mapBindings is asked for.
        INCLUDES.setIncludes(0, new String[]{"base_bar"}, new int[]{1}, new int[]{R.layout.base_bar});
        VIEW_ID_TO_INDEX = new SparseIntArray();
        VIEW_ID_TO_INDEX.put(R.id.recycler_view, 2);
    }

    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    private long dirtyFlags = -1;

    public RecyclerWithBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_TO_INDEX);
        this.baseBar = (BaseBarBinding) bindings[1];
        setContainedBinding(this.baseBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Marking the included bar dirty as well makes the following rebind rerun its bindings. It
        // also keeps hasPendingBindings true until both flags are cleared.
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
