/*
 * Gives typed access to a list screen's views inside a LinearLayout root: an included title bar, a
 * RecyclerView, an empty-state block with an image and text, and a loading ProgressBar. No values
 * are bound, so the class only tracks dirty state. Construction maps seven slots, registers the
 * bar as contained and calls invalidateAll, which dirties both this binding and the bar before
 * requesting a rebind. executeBindings clears this binding's flags and then runs the bar's
 * bindings, while hasPendingBindings checks this binding first and the bar second.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class EmptyListBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(7);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The include hangs off slot 0, the root LinearLayout, and fills slot 1. The five ids take
        // slots 2 to 6, matching IncludedLayouts(7) and the 7 passed to mapBindings.
        includes.setIncludes(0, new String[]{"base_bar_bottle"}, new int[]{1}, new int[]{R.layout.base_bar_bottle});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recyclerview, 2);
        viewsWithIds.put(R.id.ll_empty_view, 3);
        viewsWithIds.put(R.id.iv_empty_view, 4);
        viewsWithIds.put(R.id.tv_empty_text, 5);
        viewsWithIds.put(R.id.progress_loading, 6);
    }
    // views
    @Nullable
    public final TitleBarBinding includedBar;
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ProgressBar loadingProgress;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;

    /**
     * Begins with all bits set; the constructor's invalidateAll replaces this with 0x2.
     */
    private long dirtyFlags = -1;

    public EmptyListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        // The include entry makes mapBindings put the included layout's binding object, not a
        // View, in slot 1, hence the cast to TitleBarBinding.
        this.includedBar = (TitleBarBinding) bindings[1];
        // Routes the bar's own rebind requests through this binding; invalidateAll and
        // executeBindings below also call into the bar directly.
        setContainedBinding(includedBar);
        this.emptyImage = (ImageView) bindings[4];
        this.emptyLayout = (LinearLayout) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.loadingProgress = (ProgressBar) bindings[6];
        this.recyclerView = (RecyclerView) bindings[2];
        this.emptyText = (TextView) bindings[5];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        includedBar.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedBar.hasPendingBindings()) {
            return true;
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
        executeBindingsOn(includedBar);
    }

}
