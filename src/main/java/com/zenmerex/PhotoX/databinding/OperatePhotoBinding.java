/*
 * Binds the photo operation screen: a RelativeLayout root holding a load-more RecyclerView, an
 * alpha overlay view, an inline bar whose left and right icons each have a background image, and a
 * photo image with its own background. mapBindings fills a 12-slot array, with the root in slot 0,
 * found by tag, and the id-mapped views in slots 1 to 11. The constructor casts each slot into a
 * field. No values are bound, so the flag methods only record, report and clear a pending refresh.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;

public class OperatePhotoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout barLeftClick;
    @NonNull
    public final FrameLayout barRightClick;
    @NonNull
    public final ImageView barLeftIcon;
    @NonNull
    public final ImageView barLeftIconBg;
    @NonNull
    public final ImageView barRightIcon;
    @NonNull
    public final ImageView barRightIconBg;
    @NonNull
    public final FrameLayout barRoot;
    @NonNull
    public final ImageView operatePhoto;
    @NonNull
    public final ImageView operatePhotoBg;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final View viewAlpha;

    static {
        sViewsWithIds = new SparseIntArray();
        // The put order decides the slots: on the left the tap area comes first (4, then
        // background 5 and icon 6), while on the right it comes last (background 7, icon 8, tap
        // area 9).
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.view_alpha, 2);
        sViewsWithIds.put(R.id.bar_llayout_root, 3);
        sViewsWithIds.put(R.id.bar_flayout_left_click, 4);
        sViewsWithIds.put(R.id.bar_iv_left_icon_bg, 5);
        sViewsWithIds.put(R.id.bar_iv_left_icon, 6);
        sViewsWithIds.put(R.id.bar_iv_right_icon_bg, 7);
        sViewsWithIds.put(R.id.bar_iv_right_icon, 8);
        sViewsWithIds.put(R.id.bar_flayout_right_click, 9);
        sViewsWithIds.put(R.id.iv_operate_photo_bg, 10);
        sViewsWithIds.put(R.id.iv_operate_photo, 11);
    }

    /**
     * Stays at -1 until the constructor's invalidateAll sets it to 0x1; it is accessed only under
     * this object's lock.
     */
    private long mDirtyFlags = -1L;

    public OperatePhotoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.barLeftClick = (FrameLayout) bindings[4];
        this.barRightClick = (FrameLayout) bindings[9];
        this.barLeftIcon = (ImageView) bindings[6];
        this.barLeftIconBg = (ImageView) bindings[5];
        this.barRightIcon = (ImageView) bindings[8];
        this.barRightIconBg = (ImageView) bindings[7];
        // Here the bar root is a FrameLayout, unlike the LinearLayout bar roots of the shared bar
        // and energy universe bindings.
        this.barRoot = (FrameLayout) bindings[3];
        this.operatePhoto = (ImageView) bindings[11];
        this.operatePhotoBg = (ImageView) bindings[10];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Slot 0 is the only view found by tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) bindings[1];
        this.viewAlpha = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value marks a pending rebind; 0x1 is the one this class uses.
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
        synchronized(this) {
            // Reset under the lock, so an invalidation arriving mid-pass is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
