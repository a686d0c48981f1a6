package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.ScanStatusView;

/**
 * Binds a layout with one included base_bar; the tracked views live in a five-slot array filled by
 * mapBindings.
 */
public class AcAlbumListBinding extends ViewDataBinding {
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
    public final FrameLayout frameContainer;
    @NonNull
    public final ScanStatusView scanStatusView;
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        // Slots: 0 layoutContent, 1 rootLayout holding base_bar, 2 its binding, 3 scanstatus_view,
        // 4 frame_container; the casts below must match these slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1,
                new String[]{"base_bar"},
                new int[]{2},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scanstatus_view, 3);
        sViewsWithIds.put(R.id.frame_container, 4);
    }

    public AcAlbumListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One tracked field for the include, which takes dirty bit 0x1; invalidate-all therefore
        // uses 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[2];
        setContainedBinding(this.baseBar);
        this.layoutContent = (LinearLayout) bindings[0];
        this.layoutContent.setTag(null);
        this.frameContainer = (FrameLayout) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.scanStatusView = (ScanStatusView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The included bar is invalidated too, so one rebind refreshes both.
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
            // Read and cleared under the lock, so changes made during this pass mark the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.baseBar);
    }
}
