/*
 * Binds a layout made of a root LinearLayout with an included base_bar_white title bar and a
 * RecyclerView. The constructor resolves three slots, wraps the include in a
 * TitleBarSecondaryBinding and registers it as contained. invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding's dirtyFlags and then on that child.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.business.user.databinding.TitleBarSecondaryBinding;
import com.zenmerex.PhotoX.R;

public class WhiteBarRecyclerBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // Included layouts and view ids mapped to their slots in the bindings array
    static {
        // Three slots: 0 is the root, 1 the include and 2 R.id.recyclerview. setIncludes(0, ...)
        // puts base_bar_white inside the root with its binding at slot 1.
        bindingIncludes = new IncludedLayouts(3);
        bindingIncludes.setIncludes(0,
                new String[]{"base_bar_white"},
                new int[]{1},
                new int[]{R.layout.base_bar_white});
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.recyclerview, 2);
    }
    
    @Nullable
    public final TitleBarSecondaryBinding baseBarWhite;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout rootLayout;
    private long dirtyFlags = -1;
    
    public WhiteBarRecyclerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves bit 0x1 for an observed field, so invalidateAll writes 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, bindingIncludes, sparseIdMap);
        this.baseBarWhite = (TitleBarSecondaryBinding) bindings[1];
        // Parent link, so the child's rebind requests route through this binding.
        setContainedBinding(this.baseBarWhite);
        this.recyclerView = (RecyclerView) bindings[2];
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
        // Invalidating the bar together with this binding means a full refresh also covers the
        // bar.
        baseBarWhite.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Clear flags here still leave the bar's pending state to check.
        if (baseBarWhite.hasPendingBindings()) {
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
        // The bar's bindings run after this binding's flags are cleared.
        executeBindingsOn(baseBarWhite);
    }
}
