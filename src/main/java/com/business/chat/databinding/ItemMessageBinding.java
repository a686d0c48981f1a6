/*
 * Keeps typed references to a message item's avatar, official badge and message container,
 * resolved once at construction, and a dirty flag. The constructor maps the views, clears the
 * root's layout tag, attaches this binding to the root and marks it dirty. Then invalidateAll,
 * hasPendingBindings and executeBindings set, test and clear the flag under this object's lock.
 */
package com.business.chat.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemMessageBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-to-slot map with slot 0 left for the root: tv_mes goes to 3, so messageContainer, a
        // FrameLayout, is read from bindings[3].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.v_offiical_cer_ig, 2);
        sViewsWithIds.put(R.id.tv_mes, 3);
    }
    // views
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.FrameLayout messageContainer;
    @NonNull
    public final android.widget.ImageView officialBadge;

    public ItemMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the root's layout tag once it is mapped; setRootTag then attaches this binding to
        // the root.
        this.rootLayout.setTag(null);
        this.messageContainer = (android.widget.FrameLayout) bindings[3];
        this.officialBadge = (android.widget.ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }





    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass that ends in executeBindings, which clears the flag.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
