/*
 * Caches the image and two text views of a message header layout under a LinearLayout root. A
 * single dirty flag is raised by invalidateAll and cleared by executeBindings, and no data is
 * written to the views.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class MesHeadBinding extends ViewDataBinding {

    /**
     * Null because the header layout includes no other layout.
     */
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot numbers 1 to 3 match the casts in the constructor below.
        viewIdMap.put(R.id.mes_head_target_ig, 1);
        viewIdMap.put(R.id.mes_head_time_tv, 2);
        viewIdMap.put(R.id.mes_head_desc_tv, 3);
    }

    // Views
    @NonNull
    public final ImageView targetImage;

    @NonNull
    public final TextView descText;

    @NonNull
    public final TextView timeText;

    /**
     * Private, so callers reach the root through getRoot.
     */
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public MesHeadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Four slots: the root plus three mapped views.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descText = (TextView) bindings[3];
        this.targetImage = (ImageView) bindings[1];
        this.timeText = (TextView) bindings[2];
        setRootTag(view);
        // Marks the new binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // Cleared under the same lock that hasPendingBindings takes.
            pendingFlags = this.dirtyFlags;
            // Clear dirty flags
            this.dirtyFlags = 0;
        }
    }
}
