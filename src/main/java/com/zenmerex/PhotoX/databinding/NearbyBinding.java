/*
 * Binds the nearby screen layout. One tree walk fills final fields for a nested base bar binding
 * and nine plain views: containers, page arrows, location and POI text, and a RecyclerView. The
 * views stay as set; only the included base bar has binding work. invalidateAll,
 * hasPendingBindings and executeBindings all handle the local dirty bits under a lock and then
 * pass the call to baseBar, so the two bindings stay in step.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class NearbyBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(10);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final RelativeLayout bottomContainer;
    @NonNull
    public final ImageView ivPreviousPage;
    @NonNull
    public final LinearLayout llPageContainer;
    @NonNull
    public final LinearLayout nearbyImgInfoContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvLocation;
    @NonNull
    public final TextView tvNextPage;
    @NonNull
    public final TextView tvPoi;

    static {
        // Declares one include under the root (slot 0): the base_bar layout, whose binding goes
        // into slot 1.
        sIncludes.setIncludes(0, new String[]{"base_bar"}, new int[]{1}, new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        // Each put maps a view id to its slot in the mapped array. For example, tv_poi maps to 3,
        // and the constructor casts bindings[3] to TextView for tvPoi.
        sViewsWithIds.put(R.id.nearby_img_info_container, 2);
        sViewsWithIds.put(R.id.tv_poi, 3);
        sViewsWithIds.put(R.id.tv_location, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.bottom_container, 6);
        sViewsWithIds.put(R.id.ll_page_container, 7);
        sViewsWithIds.put(R.id.iv_previous_page, 8);
        sViewsWithIds.put(R.id.tv_next_page, 9);
    }

    private long mDirtyFlags = -1L;

    public NearbyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        super(bindingComponent, root, 1);
        // The size 10 must cover every slot in use: 0 for the root, 1 for the base bar and 2 to 9
        // from sViewsWithIds. A smaller value would overflow the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[1];
        setContainedBinding(this.baseBar);


        this.bottomContainer = (RelativeLayout) bindings[6];
        this.ivPreviousPage = (ImageView) bindings[8];
        this.llPageContainer = (LinearLayout) bindings[7];
        this.nearbyImgInfoContainer = (LinearLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the lookup tag that marked this view as the layout root during mapping.
        this.rootLayout.setTag(null);
        this.tvLocation = (TextView) bindings[4];
        this.tvNextPage = (TextView) bindings[9];
        this.tvPoi = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every read and write of mDirtyFlags locks on this, so a flag set here from
                // another thread is not lost between the read and the clear in executeBindings.
                mDirtyFlags = 0x2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bar alone still counts, because executeBindings is what
        // flushes it.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Runs the base bar's pending bindings in the same pass, right after the local flags are
        // cleared.
        executeBindingsOn(baseBar);
    }


}
