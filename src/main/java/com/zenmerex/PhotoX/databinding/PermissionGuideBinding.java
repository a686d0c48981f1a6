/*
 * Binds the views of a permission guide layout to public fields. These cover a description area
 * with a next-step button and a permission panel whose title, hint and thumbnail sets are grouped
 * for image, camera, location and notification access, plus a quick-try text. Construction maps
 * seventeen views in one walk of the tree, tags the root and marks the binding dirty. Each of the
 * three overridden methods reads or writes only the one dirty bit under a lock on this.
 * executeBindings clears that bit and leaves the views unchanged.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class PermissionGuideBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final RelativeLayout descRootContainer;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView ivThumbnailImg;
    @NonNull
    public final ImageView ivThumbnailLocation;
    @NonNull
    public final ImageView ivThumbnailNotify;
    @NonNull
    public final ConstraintLayout permissionContainer;
    @NonNull
    public final TextView tvCameraPermissionHint;
    @NonNull
    public final TextView tvCameraPermissionTitle;
    @NonNull
    public final TextView tvDriftDesc;
    @NonNull
    public final TextView tvLocationPermissionHint;
    @NonNull
    public final TextView tvLocationPermissionTitle;
    @NonNull
    public final TextView tvNextStep;
    @NonNull
    public final TextView tvNotifyPermissionHint;
    @NonNull
    public final TextView tvNotifyPermissionTitle;
    @NonNull
    public final TextView tvPermissionHint;
    @NonNull
    public final TextView tvPermissionTitle;
    @NonNull
    public final TextView tvQuickTry;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to its index in the bindings array. For example, tv_quick_try maps to
        // 16, and the constructor reads bindings[16] into tvQuickTry. Two ids sharing an index
        // would make two fields point at the same view.
        sViewsWithIds.put(R.id.desc_root_container, 1);
        sViewsWithIds.put(R.id.tv_drift_desc, 2);
        sViewsWithIds.put(R.id.tv_next_step, 3);
        sViewsWithIds.put(R.id.permission_container, 4);
        sViewsWithIds.put(R.id.tv_permission_title, 5);
        sViewsWithIds.put(R.id.tv_permission_hint, 6);
        sViewsWithIds.put(R.id.iv_thumbnail_img, 7);
        sViewsWithIds.put(R.id.tv_camera_permission_title, 8);
        sViewsWithIds.put(R.id.tv_camera_permission_hint, 9);
        sViewsWithIds.put(R.id.iv_thumbnail_location, 10);
        sViewsWithIds.put(R.id.tv_location_permission_title, 11);
        sViewsWithIds.put(R.id.tv_location_permission_hint, 12);
        sViewsWithIds.put(R.id.iv_thumbnail_notify, 13);
        sViewsWithIds.put(R.id.tv_notify_permission_title, 14);
        sViewsWithIds.put(R.id.tv_notify_permission_hint, 15);
        sViewsWithIds.put(R.id.tv_quick_try, 16);
    }

    /**
     * Starts at -1 so that every bit reads dirty until the first executeBindings pass clears it.
     */
    private long mDirtyFlags = -1L;

    public PermissionGuideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // Passes zero observed local fields because nothing in this layout is bound to an
        // observable value.
        super(bindingComponent, root, 0);
        // The 17 slots are the root at 0 plus ids 1 to 16. The array must be at least one larger
        // than the highest index in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.descRootContainer = (RelativeLayout) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // Drops the layout marker tag from the root after mapBindings has used it to place the
        // view at slot 0.
        this.rootLayout.setTag(null);
        this.ivThumbnailImg = (ImageView) bindings[7];
        this.ivThumbnailLocation = (ImageView) bindings[10];
        this.ivThumbnailNotify = (ImageView) bindings[13];
        this.permissionContainer = (ConstraintLayout) bindings[4];
        this.tvCameraPermissionHint = (TextView) bindings[9];
        this.tvCameraPermissionTitle = (TextView) bindings[8];
        this.tvDriftDesc = (TextView) bindings[2];
        this.tvLocationPermissionHint = (TextView) bindings[12];
        this.tvLocationPermissionTitle = (TextView) bindings[11];
        this.tvNextStep = (TextView) bindings[3];
        this.tvNotifyPermissionHint = (TextView) bindings[15];
        this.tvNotifyPermissionTitle = (TextView) bindings[14];
        this.tvPermissionHint = (TextView) bindings[6];
        this.tvPermissionTitle = (TextView) bindings[5];
        this.tvQuickTry = (TextView) bindings[16];
        // Stores this binding on the root view so the binding can be looked up again from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one bit this binding tracks. The lock matches the one in
                // executeBindings, so a write from another thread is seen before the next clear.
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass that later calls executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // No included bindings exist here, so the local bit alone decides the answer.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            // Resets the flags, so a later hasPendingBindings returns false until invalidateAll
            // runs again.
            mDirtyFlags = 0L;
        }
    }


}
