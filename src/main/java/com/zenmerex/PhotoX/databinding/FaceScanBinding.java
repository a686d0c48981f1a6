/*
 * Holds typed references to a layout's twenty views, resolved once in the constructor and exposed
 * as public final fields. mapBindings walks the root view and fills a 20-slot array: slot 0 is the
 * root FrameLayout, and slots 1 to 19 come from the id table in the static block. The constructor
 * then casts each slot into its field. No includes or observed fields are bound, so the only state
 * is dirtyFlags. invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it,
 * all under the instance lock. The constructor always ends with invalidateAll, so one rebind is
 * requested after the fields are assigned.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.gallery.SlowRecyclerView;

public class FaceScanBinding extends ViewDataBinding {
    
    /**
     * Null, so mapBindings creates no nested bindings and every slot holds a plain view.
     */
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the ids
     * take 1 to 19 and the array needs 20 entries.
     */
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // View ids mapped to their slots in the bindings array
    static {
        bindingIncludes = null;
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.flayout_stars, 1);
        sparseIdMap.put(R.id.btn_start, 2);
        sparseIdMap.put(R.id.llayout_scanning, 3);
        sparseIdMap.put(R.id.iv_scanning_animator, 4);
        sparseIdMap.put(R.id.iv_head_scanning, 5);
        sparseIdMap.put(R.id.llayout_scan_success, 6);
        sparseIdMap.put(R.id.iv_head_scan_suc, 7);
        sparseIdMap.put(R.id.tv_faces, 8);
        sparseIdMap.put(R.id.recycler_view_scan_suc, 9);
        sparseIdMap.put(R.id.recycler_view_dot, 10);
        sparseIdMap.put(R.id.tv_scan_suc_name, 11);
        sparseIdMap.put(R.id.tv_scan_suc_info, 12);
        sparseIdMap.put(R.id.llayout_scan_fail, 13);
        sparseIdMap.put(R.id.iv_head_scan_fail, 14);
        sparseIdMap.put(R.id.tv_faces_fail, 15);
        sparseIdMap.put(R.id.default_avatar1, 16);
        sparseIdMap.put(R.id.default_avatar2, 17);
        sparseIdMap.put(R.id.default_avatar3, 18);
        sparseIdMap.put(R.id.bar_iv_left_icon, 19);
    }
    
    @NonNull
    public final ImageView barIvLeftIcon;
    @NonNull
    public final View btnStart;
    @NonNull
    public final CircleImageView defaultAvatar1;
    @NonNull
    public final CircleImageView defaultAvatar2;
    @NonNull
    public final CircleImageView defaultAvatar3;
    @NonNull
    public final FrameLayout flayoutStars;
    @NonNull
    public final CircleImageView ivHeadScanFail;
    @NonNull
    public final CircleImageView ivHeadScanSuc;
    @NonNull
    public final CircleImageView ivHeadScanning;
    @NonNull
    public final ImageView ivScanningAnimator;
    @NonNull
    public final LinearLayout llayoutScanning;
    @NonNull
    public final LinearLayout llayoutScanSuccess;
    @NonNull
    public final LinearLayout llayoutScanFail;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    public final RecyclerView recyclerViewDot;
    @NonNull
    public final SlowRecyclerView recyclerViewScanSuc;
    @NonNull
    public final TextView tvFaces;
    @NonNull
    public final TextView tvFacesFail;
    @NonNull
    public final TextView tvScanSucInfo;
    @NonNull
    public final TextView tvScanSucName;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with the single
     * bit 0x1.
     */
    private long dirtyFlags = -1;
    
    public FaceScanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed fields, so no dirty bit is reserved for field changes and
        // the invalidate bit is 1 << 0 = 0x1.
        super(bindingComponent, root, 0);
        // The size 20 must cover the highest slot in the table, 19 for bar_iv_left_icon. Fields
        // are read below by the slot their id maps to.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, bindingIncludes, sparseIdMap);
        this.barIvLeftIcon = (ImageView) bindings[19];
        this.btnStart = (View) bindings[2];
        this.defaultAvatar1 = (CircleImageView) bindings[16];
        this.defaultAvatar2 = (CircleImageView) bindings[17];
        this.defaultAvatar3 = (CircleImageView) bindings[18];
        this.flayoutStars = (FrameLayout) bindings[1];
        this.ivHeadScanFail = (CircleImageView) bindings[14];
        this.ivHeadScanSuc = (CircleImageView) bindings[7];
        this.ivHeadScanning = (CircleImageView) bindings[5];
        this.ivScanningAnimator = (ImageView) bindings[4];
        this.llayoutScanning = (LinearLayout) bindings[13];
        this.llayoutScanSuccess = (LinearLayout) bindings[6];
        this.llayoutScanFail = (LinearLayout) bindings[3];
        this.rootFrame = (FrameLayout) bindings[0];
        // The root is taken from slot 0, and its tag is cleared once it has been located.
        this.rootFrame.setTag(null);
        this.recyclerViewDot = (RecyclerView) bindings[10];
        this.recyclerViewScanSuc = (SlowRecyclerView) bindings[9];
        this.tvFaces = (TextView) bindings[8];
        this.tvFacesFail = (TextView) bindings[15];
        this.tvScanSucInfo = (TextView) bindings[12];
        this.tvScanSucName = (TextView) bindings[11];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty as the last step, so the rebind it requests sees every field
        // already assigned.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        // This is the same instance lock that hasPendingBindings and executeBindings take, so both
        // see this write consistently.
        synchronized (this) {
            // Assigns rather than ORs, so any other bits are replaced. With no observed fields,
            // 0x1 is the only bit in use.
            dirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it now.
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed. It reads false only after executeBindings
            // has cleared the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // No binding expressions follow the reset, so clearing the flags is all a rebind does
        // here.
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy and clear happen in one locked step, so a flag set after this point waits for
            // the next rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
