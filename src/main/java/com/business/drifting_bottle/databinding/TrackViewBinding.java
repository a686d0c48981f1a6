/*
 * Caches the track animation view, a centre view and three texts of a track layout rooted in a
 * ConstraintLayout, each found by slot number in the constructor. It binds no data, so one flag
 * only tracks whether a rebind is pending.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.trackview.MyTrackAnimView;

public class TrackViewBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // These are slots 1 to 5; the root takes slot 0, so mapBindings gets size 6.
        viewIdMap.put(R.id.anim_track_view, 1);
        viewIdMap.put(R.id.author_center_vertical, 2);
        viewIdMap.put(R.id.tv_track_title, 3);
        viewIdMap.put(R.id.tv_track_hint, 4);
        viewIdMap.put(R.id.tv_goto_perform, 5);
    }

    // Views
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MyTrackAnimView trackView;

    /**
     * Slot 2 is cast only to View, so any widget type at that id fits.
     */
    @NonNull
    public final View centerVertical;

    @NonNull
    public final TextView trackTitleText;

    @NonNull
    public final TextView trackHintText;

    @NonNull
    public final TextView gotoPerformText;

    private long dirtyFlags = -1;

    public TrackViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 6, includes, viewIdMap);
        // Slot 1 must hold a MyTrackAnimView, the custom view imported above.
        this.trackView = (MyTrackAnimView) bindings[1];
        this.centerVertical = (View) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's marker tag once it has been located.
        this.rootLayout.setTag(null);
        this.gotoPerformText = (TextView) bindings[5];
        this.trackHintText = (TextView) bindings[4];
        this.trackTitleText = (TextView) bindings[3];
        setRootTag(view);
        // Sets the flag to 1 and queues the first rebind.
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
            // Nonzero until executeBindings runs.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            // Reset to 0 with no view updates.
            pendingFlags = this.dirtyFlags;
            // Clear dirty flags
            this.dirtyFlags = 0;
        }
    }
}
