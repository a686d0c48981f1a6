/*
 * Resolves the twenty views of a layout rooted in a RelativeLayout into public final fields. These
 * include a load-more list, a title bar with left and right click frames, image views, a
 * pull-scale view and a message row. The constructor fills a 20-slot array through mapBindings
 * using the id table in the static block, with slot 0 as the root, then assigns each field by
 * slot. No variables or includes are bound, so the only state is dirtyFlags. invalidateAll sets
 * it, hasPendingBindings tests it and executeBindings clears it, each under the instance lock.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.PullScaleView;

public class PhotoOperateBinding extends ViewDataBinding {
    
    /**
     * Null, so mapBindings fills every slot with a plain view rather than a nested binding.
     */
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    /**
     * Id-to-slot table. The slots run 1 to 19 with 0 kept for the root, so the array built in the
     * constructor has 20 entries.
     */
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // View ids mapped to their slots in the bindings array
    static {
        bindingIncludes = null;
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.recycler_view, 1);
        sparseIdMap.put(R.id.view_alpha, 2);
        sparseIdMap.put(R.id.bar_llayout_root, 3);
        sparseIdMap.put(R.id.bar_flayout_left_click, 4);
        sparseIdMap.put(R.id.bar_iv_left_icon_bg, 5);
        sparseIdMap.put(R.id.bar_iv_left_icon, 6);
        sparseIdMap.put(R.id.bar_tv_title, 7);
        sparseIdMap.put(R.id.bar_flayout_right_click, 8);
        sparseIdMap.put(R.id.bar_iv_right_icon_bg, 9);
        sparseIdMap.put(R.id.bar_iv_right_icon, 10);
        sparseIdMap.put(R.id.iv_operate_photo_bg, 11);
        sparseIdMap.put(R.id.iv_operate_photo, 12);
        sparseIdMap.put(R.id.scale_view, 13);
        sparseIdMap.put(R.id.iv_memory, 14);
        sparseIdMap.put(R.id.hint, 15);
        sparseIdMap.put(R.id.iv_head, 16);
        sparseIdMap.put(R.id.tv_message, 17);
        sparseIdMap.put(R.id.btn_send_im, 18);
        sparseIdMap.put(R.id.home_title_view, 19);
    }
    
    @NonNull
    public final FrameLayout barFrameLeftClick;
    @NonNull
    public final FrameLayout barFrameRightClick;
    @NonNull
    public final ImageView barIvLeftIcon;
    @NonNull
    public final ImageView barIvLeftIconBg;
    @NonNull
    public final ImageView barIvRightIcon;
    @NonNull
    public final ImageView barIvRightIconBg;
    @NonNull
    public final FrameLayout barLlayoutRoot;
    @NonNull
    public final TextView barTvTitle;
    @NonNull
    public final ImageView btnSendIm;
    @NonNull
    public final FrameLayout hintLayout;
    @NonNull
    public final HomeAlbumTitleView homeTitleView;
    @NonNull
    public final CircleImageView ivHead;
    @NonNull
    public final ImageView ivMemory;
    @NonNull
    public final ImageView ivOperatePhoto;
    @NonNull
    public final ImageView ivOperatePhotoBg;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final PullScaleView scaleView;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final View viewAlpha;
    /**
     * All bits are set until invalidateAll in the constructor narrows the value to 0x1.
     */
    private long dirtyFlags = -1;
    
    public PhotoOperateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each field below is read from the slot its id maps to. For example, R.id.hint maps to
        // 15, so hintLayout comes from bindings[15].
        final Object[] bindings = mapBindings(bindingComponent, root, 20, bindingIncludes, sparseIdMap);
        this.barFrameLeftClick = (FrameLayout) bindings[4];
        this.barFrameRightClick = (FrameLayout) bindings[8];
        this.barIvLeftIcon = (ImageView) bindings[6];
        this.barIvLeftIconBg = (ImageView) bindings[5];
        this.barIvRightIcon = (ImageView) bindings[10];
        this.barIvRightIconBg = (ImageView) bindings[9];
        this.barLlayoutRoot = (FrameLayout) bindings[3];
        this.barTvTitle = (TextView) bindings[7];
        this.btnSendIm = (ImageView) bindings[18];
        this.hintLayout = (FrameLayout) bindings[15];
        this.homeTitleView = (HomeAlbumTitleView) bindings[19];
        this.ivHead = (CircleImageView) bindings[16];
        this.ivMemory = (ImageView) bindings[14];
        this.ivOperatePhoto = (ImageView) bindings[12];
        this.ivOperatePhotoBg = (ImageView) bindings[11];
        this.recyclerView = (LoadMoreRecyclerView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root is the only view taken from slot 0, and its tag is cleared once it is found.
        this.rootLayout.setTag(null);
        this.scaleView = (PullScaleView) bindings[13];
        this.tvMessage = (TextView) bindings[17];
        this.viewAlpha = (View) bindings[2];
        // Ties this binding to the root view so it can be retrieved from that view afterwards.
        setRootTag(root);
        // Runs last so the rebind it requests sees every field already set.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With 0 observed fields, the invalidate bit is 1 << 0. The value replaces whatever
            // was stored before.
            dirtyFlags = 0x1L;
        }
        // Posts a rebind for later instead of calling executeBindings directly.
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as executeBindings, so this check never falls between that method's
        // read and its reset.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and resets in one locked block. With nothing bound, this reset is the whole
            // effect of a rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
