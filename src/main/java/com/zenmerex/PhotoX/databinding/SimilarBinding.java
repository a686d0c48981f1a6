/*
 * Binds the similar-photo layout, a ConstraintLayout with two header images, a progress bar, a
 * divider, an anchor view and five texts. mapBindings fills an 11-slot array, with the root in
 * slot 0, found by tag, and the id-mapped views in slots 1 to 10, and the constructor casts each
 * slot into a field. No values are bound, so invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear the dirty flag.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class SimilarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView header1Image;
    @NonNull
    public final ImageView header2Image;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ProgressBar similarProgress;
    @NonNull
    public final TextView analysisSignalText;
    @NonNull
    public final TextView loadMoreHintText;
    @NonNull
    public final TextView rankContentText;
    @NonNull
    public final TextView sendRankInfoText;
    @NonNull
    public final TextView similarDetailText;
    @NonNull
    public final View dividerView;
    @NonNull
    public final View headerAnchorView;

    static {
        sIncludes = null;
        // tv_analysis_signal also appears in the auth status layout, where it takes slot 6; each
        // class keeps its own slot table, so the 10 here applies only to this class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_header_anchor, 1);
        sViewsWithIds.put(R.id.progress_similar, 2);
        sViewsWithIds.put(R.id.tv_similar_detail, 3);
        sViewsWithIds.put(R.id.iv_header1, 4);
        sViewsWithIds.put(R.id.iv_header2, 5);
        sViewsWithIds.put(R.id.view_divider, 6);
        sViewsWithIds.put(R.id.tv_rank_content, 7);
        sViewsWithIds.put(R.id.tv_load_more_hint, 8);
        sViewsWithIds.put(R.id.tv_send_rank_info, 9);
        sViewsWithIds.put(R.id.tv_analysis_signal, 10);
    }

    /**
     * Stays at -1 until the constructor's invalidateAll sets it to 0x1; it is guarded by this
     * object's lock.
     */
    private long mDirtyFlags = -1L;

    public SimilarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.header1Image = (ImageView) bindings[4];
        this.header2Image = (ImageView) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Found by its tag rather than by an id, so the tag is cleared after mapping.
        this.rootLayout.setTag(null);
        this.similarProgress = (ProgressBar) bindings[2];
        this.analysisSignalText = (TextView) bindings[10];
        this.loadMoreHintText = (TextView) bindings[8];
        this.rankContentText = (TextView) bindings[7];
        this.sendRankInfoText = (TextView) bindings[9];
        this.similarDetailText = (TextView) bindings[3];
        this.dividerView = (View) bindings[6];
        this.headerAnchorView = (View) bindings[1];
        setRootTag(root);
        // Leaves the binding pending with the flag at 0x1 and a pass requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked because the flags may be set from another thread while a pass is clearing them.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The read and the reset happen together under the lock, so no invalidation made during
        // the pass is dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
