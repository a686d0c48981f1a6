/*
 * Keeps typed references to a layout's views: a root FrameLayout, a LinearLayout that contains an
 * included base_bar, the recyclerPhotos list and a HomeAlbumTitleView. Construction maps the tree
 * once, assigns each array slot to a field, tags the root with this binding and calls
 * invalidateAll. Rebinding is driven by mDirtyFlags plus the included bar's own state, which
 * executeBindings clears and then forwards to, in that order.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;

public class HomePhotosBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final HomeAlbumTitleView homeTitleView;
    @NonNull
    public final RecyclerView recyclerPhotos;
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Five slots in total: the root (0), the content layout (1), the included bar (2) and two
        // views found only by id (3, 4).
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1,
                new String[]{"base_bar"},
                new int[]{2},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_photos, 3);
        sViewsWithIds.put(R.id.home_title_view, 4);
    }

    public HomePhotosBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Each id in sViewsWithIds decides a slot, so R.id.recycler_photos lands in bindings[3]
        // and R.id.home_title_view in bindings[4].
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[2];
        setContainedBinding(this.baseBar);
        this.layoutContent = (LinearLayout) bindings[1];
        this.layoutContent.setTag(null);
        this.homeTitleView = (HomeAlbumTitleView) bindings[4];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerPhotos = (RecyclerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The included bar is invalidated too, so the next pass reruns its bindings as well as
        // this one's.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.baseBar);
    }
}
