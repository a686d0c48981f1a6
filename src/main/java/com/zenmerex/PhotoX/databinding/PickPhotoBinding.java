/*
 * Binds the pick photo screen: a nested base bar binding, a RecyclerView, a bottom container with
 * a pick area and hint texts, and page navigation views. The constructor fills all fields from one
 * mapped array and then invalidates. Each of the three overridden methods deals with the local
 * dirty bits first and then delegates to baseBar. As a result, invalidating, checking or executing
 * this binding always covers the included bar as well.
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

public class PickPhotoBinding extends ViewDataBinding  {

    /**
     * Sized 12 to match the number of slots given to mapBindings in the constructor.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(12);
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
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout pickImgHintContainer;
    @NonNull
    public final RelativeLayout pickPhotoContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvNextPage;
    @NonNull
    public final TextView tvPickPhoto;
    @NonNull
    public final TextView tvPickPhotoHint;
    @NonNull
    public final TextView tvPickPhotoTitle;

    static {
        // Registers the base_bar include under the root (slot 0). Its nested binding is stored in
        // slot 1, ahead of the id-mapped views starting at 2.
        sIncludes.setIncludes(0, new String[]{"base_bar"}, new int[]{1}, new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        // Ids claim slots 2 to 11. For example, tv_next_page maps to 11, which the constructor
        // reads into tvNextPage.
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.bottom_container, 3);
        sViewsWithIds.put(R.id.pick_photo_container, 4);
        sViewsWithIds.put(R.id.pick_img_hint_container, 5);
        sViewsWithIds.put(R.id.tv_pick_photo_title, 6);
        sViewsWithIds.put(R.id.tv_pick_photo_hint, 7);
        sViewsWithIds.put(R.id.tv_pick_photo, 8);
        sViewsWithIds.put(R.id.ll_page_container, 9);
        sViewsWithIds.put(R.id.iv_previous_page, 10);
        sViewsWithIds.put(R.id.tv_next_page, 11);
    }

    /**
     * Set to all ones so a pending binding is reported from the start.
     */
    private long mDirtyFlags = -1L;

    public PickPhotoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // The 1 reserves one observed local field slot for this binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[1];
        // Links the base bar to this binding as its container, so its rebinds follow this one.
        setContainedBinding(this.baseBar);


        this.bottomContainer = (RelativeLayout) bindings[3];
        this.ivPreviousPage = (ImageView) bindings[10];
        this.llPageContainer = (LinearLayout) bindings[9];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the marker tag that identified this view as the layout root during mapping.
        this.rootLayout.setTag(null);
        this.pickImgHintContainer = (LinearLayout) bindings[5];
        this.pickPhotoContainer = (RelativeLayout) bindings[4];
        this.recyclerView = (RecyclerView) bindings[2];
        this.tvNextPage = (TextView) bindings[11];
        this.tvPickPhoto = (TextView) bindings[8];
        this.tvPickPhotoHint = (TextView) bindings[7];
        this.tvPickPhotoTitle = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks this binding dirty. The base bar is invalidated separately on the
                // next line.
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
        // Reports pending work when only the included bar is dirty, even though the local flags
        // are already zero.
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
        // Flushes the base bar's bindings after the local flags are cleared, so one pass covers
        // both.
        executeBindingsOn(baseBar);
    }


}
