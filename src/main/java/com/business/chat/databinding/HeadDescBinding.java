/*
 * Gives typed access to an avatar image and a description text inside a linear root. mapBindings
 * fills three slots, the root plus two children keyed by sViewsWithIds, and the constructor casts
 * them into fields before attaching the binding to the root. The flag methods share dirtyFlags
 * under the binding's lock to track a pending rebind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class HeadDescBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // img_head goes to slot 1 and tv_des to slot 2, so the constructor asks for 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.tv_des, 2);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final TextView descText;
    // Standard Constructor
    public HeadDescBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count covers slot 0 for the root and the highest mapped slot, 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.headImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the inflation tag once the root has been mapped, leaving the view's tag free.
        this.rootLayout.setTag(null);
        this.descText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with one bit and schedules a rebind outside the lock.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings clears the bit.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long pendingFlags = dirtyFlags;
            // Resetting to zero is the only work, as no variable feeds the views.
            dirtyFlags = 0L;
        }
    }
}
