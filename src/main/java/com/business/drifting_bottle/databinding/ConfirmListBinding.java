/*
 * Binds a layout whose outermost view is a ClipToCircleView wrapping a RelativeLayout, which holds
 * an included title bar, a load-more list and a confirm text. Slot 0 is the ClipToCircleView, and
 * the private root field is the inner RelativeLayout at slot 1, so both views get their tags
 * cleared. The constructor maps all five slots, attaches the bar as a contained binding and
 * invalidates. invalidateAll, hasPendingBindings and executeBindings each also pass through to the
 * bar.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.ClipToCircleView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class ConfirmListBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(5);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The include sits under slot 1, the RelativeLayout rather than the outer view, and takes
        // slot 2. The ids fill slots 3 and 4, for the five slots reserved above.
        includes.setIncludes(1, new String[]{"base_bar_bottle"}, new int[]{2}, new int[]{R.layout.base_bar_bottle});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recyclerview, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_sure, 4);
    }
    // views
    @Nullable
    public final TitleBarBinding includedBar;
    @NonNull
    public final ClipToCircleView clipView;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final TextView sureText;

    private long dirtyFlags = -1;

    public ConfirmListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // One local field, so the invalidate-all flag is 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.includedBar = (TitleBarBinding) bindings[2];
        setContainedBinding(includedBar);
        // Slot 0 holds the inflated root view, so clipView is the outer view itself, the one the
        // constructor parameter names.
        this.clipView = (ClipToCircleView) bindings[0];
        this.clipView.setTag(null);
        this.root = (RelativeLayout) bindings[1];
        this.root.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) bindings[3];
        this.sureText = (TextView) bindings[4];

        // Here root is the constructor parameter, which shadows the field, so the binding tag goes
        // on the outer view and not on the RelativeLayout.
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
