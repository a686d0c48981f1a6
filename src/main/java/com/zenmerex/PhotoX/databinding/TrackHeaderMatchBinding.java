/*
 * Binds a track header that includes a match-mode sub-layout as matchModeItem, alongside a header
 * image and a hint TextView. The constructor maps four slots, registers the included binding as
 * contained, and caches the views. From then on, invalidateAll, hasPendingBindings and
 * executeBindings act on this binding's own flag first and then on matchModeItem, so one call on
 * the header covers both layouts.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.databinding.TrackViewBinding;
import com.zenmerex.PhotoX.R;

public class TrackHeaderMatchBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * All-ones at creation means pending; the constructor's invalidateAll then sets 0x2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final ImageView headerImage;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    public final TrackViewBinding matchModeItem;
    @NonNull
    public final TextView pickImgHint;

    public TrackHeaderMatchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument reserves one local field slot, which takes dirty bit 0x1; this
        // binding's own all-invalid mark therefore moves up to 0x2 in invalidateAll.
        super(bindingComponent, root, 1);
        // Four slots: the root at 0, found by its tag, the included binding at 1, and the two
        // ID-mapped views at 2 and 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.headerImage = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.matchModeItem = (TrackViewBinding) bindings[1];
        // Registering matchModeItem as contained makes this binding its container, so the child's
        // rebinds are handled together with the header's.
        setContainedBinding(this.matchModeItem);
        this.pickImgHint = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Marks the child stale in the same call, so a single requestRebind covers both layouts.
        matchModeItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checked only when this binding's own flag is zero, so pending work in either layout
        // makes the result true.
        if (matchModeItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // resets the dirty flags, then runs the included layout's bindings
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the child's pending bindings in the same pass, after this binding's flag has been
        // reset.
        executeBindingsOn(matchModeItem);
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_header, 2);
        sViewsWithIds.put(R.id.tv_pick_img_hint, 3);
        viewsWithIds = sViewsWithIds;
        // Capacity 4 matches the slot count passed to mapBindings; setIncludes states that the
        // root in slot 0 holds one include of item_track_header_match_mode, whose binding is
        // stored in slot 1.
        ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"item_track_header_match_mode"}, new int[]{1}, new int[]{R.layout.item_track_header_match_mode});
        includes = sIncludes;
    }
}
