/*
 * Gives typed access to a permission guide layout with two sections, style1Root and style2Root,
 * under one FrameLayout root. It also covers the avatar views and the checkbox rows for location
 * and notification. The constructor fills every field from a 17-slot array that mapBindings builds
 * from viewIdMap, and each slot index must match the cast applied to it. Nothing is bound from
 * data, so invalidateAll, hasPendingBindings and executeBindings only manage a single dirty flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class PermissionGuideBinding extends ViewDataBinding {

    /**
     * No included layouts; every view is found by id.
     */
    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Slots 1 to 16 follow the layout's views. Entries from com.business.user.R are ids defined in
     * that module's resources and used in this layout.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.style1_root_container, 1);
        viewIdMap.put(R.id.tv_drift_desc, 2);
        // Written with the full class name because the plain R here is this module's.
        viewIdMap.put(com.business.user.R.id.tv_next_step, 3);
        viewIdMap.put(R.id.style2_root_container, 4);
        viewIdMap.put(com.business.user.R.id.iv_avatar, 5);
        viewIdMap.put(R.id.avatar_status, 6);
        viewIdMap.put(com.business.user.R.id.tv_avatar_status, 7);
        viewIdMap.put(com.business.user.R.id.rl_location_container, 8);
        // Slot 9 is cast to CheckBox below, so this id must name a CheckBox in the layout, or
        // construction throws ClassCastException.
        viewIdMap.put(R.id.cb_location_status, 9);
        viewIdMap.put(R.id.tv_location_title, 10);
        viewIdMap.put(R.id.tv_location_desc, 11);
        viewIdMap.put(com.business.user.R.id.rl_notify_container, 12);
        viewIdMap.put(R.id.cb_notify_status, 13);
        viewIdMap.put(R.id.tv_notify_title, 14);
        viewIdMap.put(R.id.tv_notify_desc, 15);
        // 16 is the highest slot, which is why the array size below is 17.
        viewIdMap.put(com.business.user.R.id.tv_explore, 16);
    }

    // Views
    @NonNull
    public final ImageView avatarStatus;

    @NonNull
    public final CheckBox locationCheck;

    @NonNull
    public final CheckBox notifyCheck;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final RelativeLayout locationContainer;

    @NonNull
    public final RelativeLayout notifyContainer;

    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final RelativeLayout style1Root;

    @NonNull
    public final RelativeLayout style2Root;

    @NonNull
    public final TextView explore;

    @NonNull
    public final TextView nextStep;

    @NonNull
    public final TextView locationTitle;

    @NonNull
    public final TextView locationDesc;

    @NonNull
    public final TextView driftDesc;

    @NonNull
    public final TextView avatarStatusText;

    @NonNull
    public final TextView notifyTitle;

    @NonNull
    public final TextView notifyDesc;

    /**
     * Holds -1 until the constructor runs invalidateAll, which sets it to 1.
     */
    private long dirtyFlags = -1;

    public PermissionGuideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // The size must exceed the largest slot in viewIdMap: slot 0 for the root plus slots 1 to
        // 16.
        final Object[] bindings = mapBindings(bindingComponent, view, 17, includes, viewIdMap);
        this.avatarStatus = (ImageView) bindings[6];
        this.locationCheck = (CheckBox) bindings[9];
        this.notifyCheck = (CheckBox) bindings[13];
        this.avatarImage = (ImageView) bindings[5];
        this.locationContainer = (RelativeLayout) bindings[8];
        this.notifyContainer = (RelativeLayout) bindings[12];
        this.rootContainer = (FrameLayout) bindings[0];
        // Clears the root's marker tag once it has been found.
        this.rootContainer.setTag(null);
        this.style1Root = (RelativeLayout) bindings[1];
        this.style2Root = (RelativeLayout) bindings[4];
        this.explore = (TextView) bindings[16];
        this.nextStep = (TextView) bindings[3];
        this.locationTitle = (TextView) bindings[10];
        this.locationDesc = (TextView) bindings[11];
        this.driftDesc = (TextView) bindings[2];
        this.avatarStatusText = (TextView) bindings[7];
        this.notifyTitle = (TextView) bindings[14];
        this.notifyDesc = (TextView) bindings[15];
        setRootTag(view);
        // Invalidation comes last, after every final field is assigned.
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
            // True from construction until executeBindings has run.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            pendingFlags = this.dirtyFlags;
            // Reset to 0; no view is changed.
            this.dirtyFlags = 0;
        }
    }
}
