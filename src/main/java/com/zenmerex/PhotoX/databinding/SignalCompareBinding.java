/*
 * Holds the views of a signal comparison layout: four icons, a tag-compare container, a similarity
 * percentage text and a public root relative layout. mapBindings fills seven slots, and the
 * constructor casts each into a final field, clears the root's tag and calls invalidateAll. One
 * dirty bit is set by invalidateAll, read by hasPendingBindings and cleared by executeBindings,
 * each under a lock on the binding, and executeBindings sets nothing on the views.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SignalCompareBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final android.widget.ImageView matchedSignalIcon;
    @NonNull
    public final android.widget.ImageView mySignalIcon;
    @NonNull
    public final android.widget.ImageView sendSignalIcon;
    @NonNull
    public final android.widget.ImageView signalFriendHintIcon;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout tagCompareContainer;
    @NonNull
    public final android.widget.TextView similarPercentText;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public SignalCompareBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: slot 0 is the tag-matched root and slots 1 to 6 come from viewsWithIds. The
        // count has to cover slot 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        // Casts follow the static table, not declaration order; for example, the matched-signal
        // icon is slot 1 and the send-signal icon slot 5.
        this.matchedSignalIcon = (android.widget.ImageView) bindings[1];
        this.mySignalIcon = (android.widget.ImageView) bindings[3];
        this.sendSignalIcon = (android.widget.ImageView) bindings[5];
        this.signalFriendHintIcon = (android.widget.ImageView) bindings[6];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root was found by its tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.tagCompareContainer = (android.widget.LinearLayout) bindings[2];
        this.similarPercentText = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With zero observable fields, bit 0x1 is the single flag. It also replaces the
                // -1L start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true until an executeBindings pass has zeroed the flags.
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
            // This is zeroed under the lock so that a later invalidateAll still leaves a pending
            // mark.
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Six ids map to slots 1 to 6. Changing a slot here means changing the matching cast in
        // the constructor.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_matched_signal, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tag_compare_container, 2);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_my_signal, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_similar_percent, 4);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_send_signal, 5);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_signal_friend_hint, 6);
    }

}
