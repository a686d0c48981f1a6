/*
 * Binds a FrameLayout root that wraps a LinearLayout, which includes base_bar and holds title and
 * subtitle text views, a recycler view and a button text view. The include sits one level down, so
 * mapBindings fills seven slots: the root at 0, the LinearLayout at 1, the bar binding at 2 and
 * the id'd views at 3 to 6. Both layouts carry binding tags, and the constructor clears them. The
 * bar binding is contained, so invalidation, pending checks and execution reach it after the local
 * flag.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class SubTitleButtonBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The first argument, 1, names the LinearLayout slot as the include's parent, and 2 is
        // where the bar binding is stored.
        sIncludes.setIncludes(1,
                new String[]{"base_bar"},
                new int[]{2},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_sub_title, 4);
        sViewsWithIds.put(R.id.recyclerview, 5);
        sViewsWithIds.put(R.id.tv_btn, 6);
    }

    @Nullable
    public final BaseBarBinding titleBar;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView button;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView title;
    private long mDirtyFlags = -1L;

    public SubTitleButtonBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 1);
        final Object[] os = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.titleBar = (BaseBarBinding) os[2];
        setContainedBinding(titleBar);
        this.rootLayout = (FrameLayout) os[0];
        // Both tagged layouts, at slot 0 and slot 1, have their tags cleared. Only the outer view
        // passed in gets setRootTag.
        this.rootLayout.setTag(null);
        this.container = (LinearLayout) os[1];
        this.container.setTag(null);
        this.recyclerView = (RecyclerView) os[5];
        this.button = (TextView) os[6];
        this.subTitle = (TextView) os[4];
        this.title = (TextView) os[3];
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
