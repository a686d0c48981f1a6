/*
 * Binds the settings layout: a FrameLayout root with an avatar, a close icon, two switches and
 * five text views. Each view is found once by id and kept as a final field. Nothing is bound to
 * expressions, so the methods below only set, check and clear one pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.business.user.R;
import com.component.ui.weights.CircleImageView;

public class SettingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All ones at first; the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final CircleImageView picImage;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final Switch localSwitch;
    @NonNull
    public final Switch timeSwitch;
    @NonNull
    public final TextView localText;
    @NonNull
    public final TextView localPointText;
    @NonNull
    public final TextView noInfoText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView timePointText;

    static {
        // Slots 1 to 9 are keyed by ids drawn from several modules' R classes. If a listed id is
        // absent from the inflated layout, its slot stays null and so does the matching field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_pic, 1);
        // Only the id-to-slot pairs matter here, not the order of the puts.
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_no_info, 2);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.switch_time, 3);
        sViewsWithIds.put(com.business.chat.R.id.tv_time, 4);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_time_point, 5);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.switch_local, 6);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_local, 7);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_local_point, 8);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 9);
    }

    public SettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root plus nine id-mapped views. For example, the close icon is read from
        // slot 9 and the time switch from slot 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.closeImage = (ImageView) bindings[9];
        this.picImage = (CircleImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // The root is located by its layout tag, which is cleared once it has been found.
        this.rootLayout.setTag(null);
        this.localSwitch = (Switch) bindings[6];
        this.timeSwitch = (Switch) bindings[3];
        this.localText = (TextView) bindings[7];
        this.localPointText = (TextView) bindings[8];
        this.noInfoText = (TextView) bindings[2];
        this.timeText = (TextView) bindings[4];
        this.timePointText = (TextView) bindings[5];
        // Stores this binding on the root so it can be retrieved from that view.
        setRootTag(root);
        // Flags a first rebind for the next pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings runs.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a later hasPendingBindings returns
            // false.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
