/*
 * Caches the views of the matching screen layout, looked up once at construction through
 * viewIdMap. Only a pending-rebind flag is tracked, since no expressions are bound.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.weight.MatchingAnimView;
import com.business.user.R;

public class MatchingBinding extends ViewDataBinding {

    /**
     * This layout has no include tags.
     */
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // These ids come from com.business.user.R, imported above, rather than this module's R.
        viewIdMap.put(R.id.flayout_root, 1);
        viewIdMap.put(R.id.tv_analysis, 2);
        viewIdMap.put(R.id.matching_view, 3);
    }

    // Views
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MatchingAnimView matchingView;

    @NonNull
    public final TextView analysisText;

    /**
     * Slot 0 holds the FrameLayout root; the LinearLayout in slot 1 is a child with its own id.
     */
    @NonNull
    private final FrameLayout rootFrame;

    private long dirtyFlags = -1;

    public MatchingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Four slots: the root plus the three mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[1];
        this.matchingView = (MatchingAnimView) bindings[3];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.analysisText = (TextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set to 1 so hasPendingBindings reports true until executeBindings runs.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            // The flag is cleared without updating any view.
            pendingFlags = this.dirtyFlags;
            // Clear dirty flags
            this.dirtyFlags = 0;
        }
    }
}
