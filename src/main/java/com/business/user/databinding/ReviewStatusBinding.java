/*
 * Binds a review-status layout: a FrameLayout root holding a status icon, a close icon and four
 * text views, with no include. It binds no values into those views. The constructor resolves every
 * view once through the id table into a seven-slot array and casts each slot to its field. After
 * construction, the overrides only keep one dirty flag under the object's lock: invalidateAll sets
 * it and asks for a rebind, and executeBindings clears it.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.chat.R;

public class ReviewStatusBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView passText;
    @NonNull
    public final TextView sureText;
    @NonNull
    public final TextView titleText;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        sIncludes = null;
        // Ids from two R classes map to slots 1 to 6: iv_status to 1, iv_close to 2, tv_title to
        // 3, tv_info to 4, tv_sure to 5 and tv_pass to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_status, 1);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_info, 4);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_sure, 5);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_pass, 6);
    }

    private long dirtyFlags = -1L;

    public ReviewStatusBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Passes 0 because this binding tracks no local fields.
        super(bindingComponent, root, 0);
        // Seven slots cover the root at 0 and the six ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.closeIcon = (ImageView) bindings[2];
        this.statusIcon = (ImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.infoText = (TextView) bindings[4];
        this.passText = (TextView) bindings[6];
        this.sureText = (TextView) bindings[5];
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        // Sets the dirty flag and schedules the first binding pass, so hasPendingBindings is true
        // right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear share one lock, so an invalidateAll during the pass leaves
            // the flag set for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
