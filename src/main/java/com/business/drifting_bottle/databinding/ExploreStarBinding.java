/*
 * Binds a FrameLayout screen that includes two layouts, a success panel and a title bar, next to a
 * star background FrameLayout. Both included bindings are registered as contained bindings.
 * invalidateAll, hasPendingBindings and executeBindings each handle them in the same order,
 * success panel first and bar second. Construction maps four slots and invalidates everything, so
 * the first rebind covers this binding and both included ones.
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

public class ExploreStarBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(4);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Both includes are children of slot 0. The three arrays are read position by position,
        // pairing layout_explore_suc with slot 1 and base_bar_bottle with slot 2, so their entries
        // must stay aligned.
        includes.setIncludes(0, new String[]{"layout_explore_suc", "base_bar_bottle"}, new int[]{1, 2}, new int[]{R.layout.layout_explore_suc, R.layout.base_bar_bottle});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.llayout_star_bg, 3);
    }
    // views
    @Nullable
    public final TitleBarBinding includedBar;
    @Nullable
    public final ExploreSucMatchBinding successLayout;
    @NonNull
    public final FrameLayout starBg;
    @NonNull
    private final FrameLayout root;

    private long dirtyFlags = -1;

    public ExploreStarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // Two local fields, so invalidateAll uses 0x4, the next free bit.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.includedBar = (TitleBarBinding) bindings[2];
        setContainedBinding(includedBar);
        this.successLayout = (ExploreSucMatchBinding) bindings[1];
        setContainedBinding(successLayout);
        this.starBg = (FrameLayout) bindings[3];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        successLayout.invalidateAll();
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
        // Returns as soon as one source reports work, so the bar is consulted only when this
        // binding and the success panel are both clean.
        if (successLayout.hasPendingBindings()) {
            return true;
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
        // The success panel's pending bindings run before the bar's, after this binding's own
        // flags are cleared.
        executeBindingsOn(successLayout);
        executeBindingsOn(includedBar);
    }

}
