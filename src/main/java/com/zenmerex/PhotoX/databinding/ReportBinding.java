/*
 * Binds a report screen: a root FrameLayout wraps a LinearLayout that contains an included bar, a
 * RecyclerView and a report TextView. The constructor maps all five slots in one mapBindings pass.
 * The bar's binding is registered as contained, so invalidation, pending checks and
 * executeBindings each reach it after this binding's own flag is handled.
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

public class ReportBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX;

    static {
        // Here the include belongs to slot 1, the inner LinearLayout, rather than to the root, and
        // its binding is stored in slot 2. The recycler and the report text follow at slots 3 and
        // 4, which fills the five slots.
        INCLUDES.setIncludes(1, new String[]{"base_bar"}, new int[]{2}, new int[]{R.layout.base_bar});
        VIEW_ID_TO_INDEX = new SparseIntArray();
        VIEW_ID_TO_INDEX.put(R.id.recycler_view, 3);
        VIEW_ID_TO_INDEX.put(R.id.tv_do_report, 4);
    }

    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    private final LinearLayout reportContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvDoReport;
    private long dirtyFlags = -1;

    public ReportBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_ID_TO_INDEX);
        this.baseBar = (BaseBarBinding) bindings[2];
        setContainedBinding(this.baseBar);
        this.rootFrame = (FrameLayout) bindings[0];
        // Both layout containers carry binding tags, so each tag is cleared once the view is
        // mapped: the frame at slot 0 and the inner layout at slot 1.
        this.rootFrame.setTag(null);
        this.reportContainer = (LinearLayout) bindings[1];
        this.reportContainer.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.tvDoReport = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
        // Only the included bar has bindings to run.
        long dirtyFlags = 0;
        // The snapshot and reset share the lock with invalidateAll, so a flag set during this pass
        // is either cleared here or left for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(baseBar);
    }
}
