/*
 * Holds typed references to the views of an exploring state: a FrameLayout, a PicsDisplayView, a
 * WaveAnimatorView and a TextView under a private root frame, found once through five mapped
 * slots; no data is bound. The static block gives each id its slot, and the constructor casts each
 * slot to its field. The closing invalidateAll marks the binding pending until executeBindings
 * clears the mark.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.PicsDisplayView;
import com.component.ui.weights.WaveAnimatorView;

public class ExploringBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final FrameLayout flayoutExploring;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final PicsDisplayView picsDisplay;
    @NonNull
    public final TextView tvBackInit;
    @NonNull
    public final WaveAnimatorView waveView;

    /**
     * -1 at start, so the binding is pending before its first run.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.flayout_exploring, 1);
        // pics_display and tv_back_init are also registered by ExploreFailBinding; each binding
        // resolves them only inside the view tree it is given.
        viewsWithIds.put(R.id.pics_display, 2);
        viewsWithIds.put(R.id.wave_view, 3);
        viewsWithIds.put(R.id.tv_back_init, 4);
    }

    public ExploringBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                5,                  // numBindings
                includes,
                viewsWithIds);

        flayoutExploring = (FrameLayout) bindings[1];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        picsDisplay = (PicsDisplayView) bindings[2];
        tvBackInit = (TextView) bindings[4];
        // Slot 3 must hold a WaveAnimatorView, or this cast throws while the binding is built.
        waveView = (WaveAnimatorView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }
}
