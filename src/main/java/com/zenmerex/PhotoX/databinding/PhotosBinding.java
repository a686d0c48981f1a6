/*
 * Finds a LinearLayout root, an included base_bar and a load-more recycler view in one mapBindings
 * pass over three slots, then keeps the recycler public and the bar binding private.
 * setContainedBinding ties the bar to this binding, and every state call mirrors onto it.
 * invalidateAll marks both dirty, hasPendingBindings is true if either is, and executeBindings
 * clears the local flag and then executes the bar's bindings. No expressions are evaluated here.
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

public class PhotosBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_photos, 2);
    }

    @Nullable
    private final BaseBarBinding titleBar;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final LoadMoreRecyclerView recyclerPhotos;
    /**
     * -1 sets every bit, so a fresh instance already reports pending work. invalidateAll in the
     * constructor then replaces it with 1, which stays non-zero until executeBindings sets 0.
     */
    private long mDirtyFlags = -1L;

    public PhotosBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] os = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.titleBar = (BaseBarBinding) os[1];
        setContainedBinding(titleBar);
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        this.recyclerPhotos = (LoadMoreRecyclerView) os[2];
        setRootTag(view);
        // Runs last so that every field, including titleBar, is assigned before the invalidation
        // reaches it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // mark everything dirty, including the included title bar
            mDirtyFlags = 1;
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
