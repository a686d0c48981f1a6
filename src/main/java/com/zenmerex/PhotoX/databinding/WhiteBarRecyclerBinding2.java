/*
 * Binds a LinearLayout root that holds an included base_bar_white layout and a RecyclerView. The
 * include's binding class is TitleBarSecondaryBinding from another package. mapBindings creates it
 * from the layout id in sIncludes and places it in slot 1, with the recycler in slot 2 of three.
 * That binding is contained here, so invalidateAll, hasPendingBindings and executeBindings each
 * act on the local dirty flag and then on the bar.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.business.user.databinding.TitleBarSecondaryBinding;
import com.zenmerex.PhotoX.R;

public class WhiteBarRecyclerBinding2 extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Slot 0 is the include's parent and slot 1 receives its binding. The name and the layout
        // id both point to base_bar_white.
        sIncludes.setIncludes(0,
                new String[]{"base_bar_white"},
                new int[]{1},
                new int[]{R.layout.base_bar_white});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @Nullable
    public final TitleBarSecondaryBinding titleBar;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    private long mDirtyFlags = -1L;

    public WhiteBarRecyclerBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 1);
        final Object[] os = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        // The cast depends on the binding class generated for base_bar_white; any other class
        // there would throw ClassCastException at this line.
        this.titleBar = (TitleBarSecondaryBinding) os[1];
        setContainedBinding(titleBar);
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        this.recyclerView = (RecyclerView) os[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // mark everything dirty, including the included title bar
            mDirtyFlags = 2;
        }

        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }
}
