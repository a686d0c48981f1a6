/*
 * Holds typed references to the views of a match-result item layout, found once in the constructor
 * through the view-id-to-slot table. No expressions are bound. The single dirty flag is set by
 * invalidateAll and cleared by executeBindings, and hasPendingBindings reports it.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class MatchResultItemBinding extends ViewDataBinding {

    /**
     * Null tells mapBindings this layout has no include tags.
     */
    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the bindings array. Some ids come from other modules' R
     * classes; an id absent from the inflated layout leaves its slot null.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.iv_match, 1);
        viewIdMap.put(R.id.llayout_info, 2);
        viewIdMap.put(com.business.chat.R.id.tv_time, 3);
        viewIdMap.put(R.id.tv_local, 4);
        viewIdMap.put(com.zenmerex.PhotoX.R.id.iv_head, 5);
        viewIdMap.put(com.business.chat.R.id.tv_name, 6);
    }

    // Views
    @NonNull
    public final ImageView matchImage;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final CircleImageView headImage;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView localText;

    @NonNull
    private final FrameLayout rootFrame;

    /**
     * Starts at -1 (all bits set) until the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1;

    public MatchResultItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Seven slots: index 0 is the root, and 1 to 6 come from viewIdMap.
        final Object[] bindings = mapBindings(bindingComponent, view, 7, includes, viewIdMap);
        this.headImage = (CircleImageView) bindings[5];
        this.matchImage = (ImageView) bindings[1];
        this.infoLayout = (LinearLayout) bindings[2];
        this.rootFrame = (FrameLayout) bindings[0];
        // Clears the marker tag mapBindings used to find the root.
        this.rootFrame.setTag(null);
        this.localText = (TextView) bindings[4];
        this.nameText = (TextView) bindings[6];
        this.timeText = (TextView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // Schedules a pass whose executeBindings only clears the flag.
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
            // Reading and clearing under the same lock drops the flag to 0 in one step, after
            // which hasPendingBindings returns false.
            pendingFlags = this.dirtyFlags;
            // Clear dirty flags
            this.dirtyFlags = 0;
        }
    }
}
