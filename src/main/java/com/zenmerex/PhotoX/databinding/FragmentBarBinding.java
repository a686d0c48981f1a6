/*
 * Wraps a LinearLayout root that holds an included base_bar layout and a FrameLayout used as a
 * fragment host. mapBindings fills three slots: the root at 0, the bar's own binding object at 1
 * (from sIncludes) and the frame at 2 (from sViewsWithIds). The included binding is registered as
 * contained. Invalidation, the pending check and execution each pass through to it after this
 * binding's own dirty flag is handled.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenmerex.PhotoX.R;

public class FragmentBarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Index 0 is the parent slot that holds the include and 1 is the slot its binding goes to.
        // The layout id tells mapBindings which binding class to create.
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flayout_fragment, 2);
    }

    @Nullable
    public final BaseBarBinding titleBar;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    private final LinearLayout container;
    private long mDirtyFlags = -1L;

    public FragmentBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 1);
        final Object[] os = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.titleBar = (BaseBarBinding) os[1];
        setContainedBinding(titleBar);
        this.fragmentContainer = (FrameLayout) os[2];
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Runs the bar's pending bindings in this same pass rather than leaving them to a separate
        // rebind.
        executeBindingsOn(titleBar);
    }

}
