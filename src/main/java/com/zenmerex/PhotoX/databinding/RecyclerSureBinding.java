/*
 * Holds typed references to a layout with a RelativeLayout root, an included base_bar_white title
 * bar bound as TitleBarSecondaryBinding, a RecyclerView and a tvSure TextView. The constructor
 * maps four slots and calls invalidateAll. Each rebind method handles this binding's flags first
 * and then the included bar's.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.user.databinding.TitleBarSecondaryBinding;
import com.zenmerex.PhotoX.R;

public class RecyclerSureBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @Nullable
    public final TitleBarSecondaryBinding baseBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvSure;
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        // Four slots: root 0, title bar 1, then R.id.recyclerview at 2 and R.id.tv_sure at 3; the
        // include sits directly under the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[]{"base_bar_white"},
                new int[]{1},
                new int[]{R.layout.base_bar_white});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview, 2);
        sViewsWithIds.put(R.id.tv_sure, 3);
    }

    public RecyclerSureBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // The included layout is base_bar_white, so its binding type is TitleBarSecondaryBinding
        // rather than BaseBarBinding, even though the field keeps the name baseBar.
        this.baseBar = (TitleBarSecondaryBinding) bindings[1];
        setContainedBinding(this.baseBar);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.tvSure = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Nonzero, so hasPendingBindings stays true until executeBindings zeroes it.
            mDirtyFlags = 0x2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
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
        // The flags are read and cleared under this object's lock, so an invalidateAll arriving
        // afterwards sets them again for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.baseBar);
    }
}
