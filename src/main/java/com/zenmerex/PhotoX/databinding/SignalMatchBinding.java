/*
 * Holds the views of a signal match layout: a circular display image, a friend-hint icon, a
 * not-matched hint text and a watch text inside a public root relative layout. mapBindings fills
 * five slots, the constructor casts them into fields, clears the root's tag and calls
 * invalidateAll. A single dirty bit links invalidateAll, hasPendingBindings and executeBindings,
 * each synchronized on the binding.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SignalMatchBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final com.component.ui.weights.CircleImageView displayImage;
    @NonNull
    public final android.widget.ImageView signalFriendHintIcon;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView notMatchHintText;
    @NonNull
    public final android.widget.TextView watchText;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public SignalMatchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: slot 0 is the root, matched by tag, and slots 1 to 4 come from the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.displayImage = (com.component.ui.weights.CircleImageView) bindings[1];
        // The friend-hint icon is read from slot 4 although it is declared second, so indices
        // follow the static table.
        this.signalFriendHintIcon = (android.widget.ImageView) bindings[4];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the tag-matched root has its tag cleared.
        this.rootLayout.setTag(null);
        this.notMatchHintText = (android.widget.TextView) bindings[2];
        this.watchText = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No observable fields were passed to super, so 0x1 is the only flag bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means a pass has been requested and not yet executed.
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
            // The flags are cleared inside the lock, so an invalidateAll that follows sets the bit
            // again instead of being lost.
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots 1 to 4. The constructor casts depend on these exact numbers.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_display_view, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_not_match_hint, 2);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_watch, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_signal_friend_hint, 4);
    }

}
