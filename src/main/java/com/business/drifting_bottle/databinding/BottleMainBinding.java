/*
 * Holds typed references to the main bottle screen's views and to the binding of an included title
 * bar layout, all found in one pass over the view tree. The static block registers the included
 * layout at slot 1 and eleven ids at slots 2 to 12. The constructor casts each slot to its field
 * and registers the title bar binding as contained. invalidateAll, hasPendingBindings and
 * executeBindings each also reach that title bar binding, so marking, checking and running
 * bindings cover both; no data values are bound.
 */
package com.business.drifting_bottle.databinding;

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

import com.business.drifting_bottle.R;

public class BottleMainBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(13);
    @Nullable
    private static final SparseIntArray viewsWithIds;

    @Nullable
    public final TitleBarBinding baseBar;
    @NonNull
    public final RelativeLayout contentContainer;
    @NonNull
    public final ImageView ivPhotoIc;
    @NonNull
    public final ImageView ivSayHi;
    @NonNull
    public final ImageView ivUnlike;
    @NonNull
    public final LinearLayout llMyPhoto;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout noRecDataContainer;
    @NonNull
    public final RecyclerView rvSwipeView;
    @NonNull
    public final TextView tvCompleteGallery;
    @NonNull
    public final TextView tvLabelContent;
    @NonNull
    public final TextView tvMyPhoto;
    @NonNull
    public final TextView tvSendSignal;

    private long dirtyFlags = -1;

    static {
        // Slot 1 is the binding of base_bar_bottle, included inside the view at slot 0 (the root);
        // mapBindings stores that binding object in the slot rather than a plain view.
        includes.setIncludes(0, new String[]{"base_bar_bottle"}, new int[]{1}, new int[]{R.layout.base_bar_bottle});

        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.content_container, 2);
        viewsWithIds.put(R.id.rv_swipe_view, 3);
        viewsWithIds.put(R.id.tv_label_content, 4);
        viewsWithIds.put(com.business.user.R.id.iv_unlike, 5);
        viewsWithIds.put(com.business.user.R.id.ll_my_photo, 6);
        viewsWithIds.put(R.id.iv_photo_ic, 7);
        viewsWithIds.put(R.id.tv_my_photo, 8);
        viewsWithIds.put(com.business.user.R.id.iv_say_hi, 9);
        viewsWithIds.put(R.id.no_rec_data_container, 10);
        viewsWithIds.put(com.business.user.R.id.tv_complete_gallery, 11);
        viewsWithIds.put(com.business.user.R.id.tv_send_signal, 12);
    }

    public BottleMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Passes 1 as the local field count, where the other bindings in this package pass 0.
        super(bindingComponent, view, 1);

        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                13,                  // numBindings
                includes,
                viewsWithIds);

        baseBar = (TitleBarBinding) bindings[1];
        // Registers the included binding as contained, so a rebind the title bar requests is
        // routed through this binding.
        setContainedBinding(baseBar);
        contentContainer = (RelativeLayout) bindings[2];
        ivPhotoIc = (ImageView) bindings[7];
        ivSayHi = (ImageView) bindings[9];
        ivUnlike = (ImageView) bindings[5];
        llMyPhoto = (LinearLayout) bindings[6];
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        noRecDataContainer = (RelativeLayout) bindings[10];
        rvSwipeView = (RecyclerView) bindings[3];
        tvCompleteGallery = (TextView) bindings[11];
        tvLabelContent = (TextView) bindings[4];
        tvMyPhoto = (TextView) bindings[8];
        tvSendSignal = (TextView) bindings[12];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending; the title bar is invalidated as well so both
            // rebind together.
            dirtyFlags = 2;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar also counts, so this returns true when either
        // binding is dirty.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Has no values of its own to apply; it only runs the title bar's pending bindings.
        executeBindingsOn(baseBar);

    }
}
