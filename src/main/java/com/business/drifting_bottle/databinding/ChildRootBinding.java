/*
 * Gives typed access to the views of a layout whose root FrameLayout holds an included title bar
 * and a child FrameLayout. The constructor resolves every view in one mapBindings pass, links the
 * bar as a contained binding and calls invalidateAll. invalidateAll marks this binding dirty,
 * invalidates the bar and schedules a rebind. executeBindings later clears the flags under the
 * lock and runs the bar's pending bindings, so hasPendingBindings stays true while either this
 * binding or the bar has work.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.business.drifting_bottle.R;

public class ChildRootBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(3);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot 0, the root, contains one include, base_bar_bottle, which is stored at slot 1. With
        // the id entry below at slot 2, this fills the three slots that IncludedLayouts(3)
        // reserves.
        includes.setIncludes(0, new String[]{"base_bar_bottle"}, new int[]{1}, new int[]{R.layout.base_bar_bottle});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.flayout_child_root, 2);
    }
    // views
    @Nullable
    public final TitleBarBinding includedBar;
    @NonNull
    public final FrameLayout childRoot;
    @NonNull
    private final FrameLayout root;

    /**
     * Starts at -1, with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it.
     */
    private long dirtyFlags = -1;

    public ChildRootBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // One local field, so invalidateAll's flag 0x2 is the bit just above it.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.includedBar = (TitleBarBinding) bindings[1];
        setContainedBinding(includedBar);
        this.childRoot = (FrameLayout) bindings[2];
        this.root = (FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find the root, before setRootTag stores
        // this binding on the view that was passed in.
        this.root.setTag(null);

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
        // Once this binding's own flags are clear, the bar's flags decide the answer.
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
