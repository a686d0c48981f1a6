/*
 * Finds four views once: the LinearLayout root in slot 0, the included base_bar binding in slot 1,
 * a text view in slot 2 and a FrameLayout in slot 3, following the layout of sIncludes and
 * sViewsWithIds. The title bar binding stays private, while the frame and the text view are
 * public. Each lifecycle call works in two steps, first the local dirty flag and then the same
 * call on the title bar, so the layout counts as pending while either part is.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class FragmentContainerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots in all. The include sits under the root (slot 0) and its binding is placed in
        // slot 1, which leaves 2 and 3 for the id'd views below.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_all_data, 2);
        sViewsWithIds.put(R.id.flayout_fragment, 3);
    }

    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final TextView allData;
    @Nullable
    private final BaseBarBinding titleBar;
    @NonNull
    private final LinearLayout container;
    private long mDirtyFlags = -1L;

    public FragmentContainerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] os = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.fragmentContainer = (FrameLayout) os[3];
        this.titleBar = (BaseBarBinding) os[1];
        setContainedBinding(titleBar);
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        this.allData = (TextView) os[2];
        setRootTag(view);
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
        // A clean local flag is not enough; pending work inside the title bar still makes the
        // whole layout report true.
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
