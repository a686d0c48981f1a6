/*
 * Gives typed access to the auth status layout: two images, status and signal texts, and the
 * signal row, all resolved once from an inflated root. mapBindings fills a 9-slot array, with the
 * root in slot 0 and the eight id-mapped views in slots 1 to 8, and the constructor casts each
 * slot into a field. No values are bound, so invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear the dirty flag.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class AuthStatusBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView image;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final TextView labelContainer;
    @NonNull
    public final LinearLayout analysisSignalLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView analysisSignalText;
    @NonNull
    public final TextView authStatusText;
    @NonNull
    public final TextView imgRepickText;
    @NonNull
    public final TextView sendSignalText;

    static {
        sIncludes = null;
        // Slot numbers follow this put order, not the field order: iv_img_close gets 1 and iv_img
        // gets 2, so closeImage reads bindings[1] and image reads bindings[2].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_img_close, 1);
        sViewsWithIds.put(R.id.iv_img, 2);
        sViewsWithIds.put(R.id.tv_auth_status, 3);
        sViewsWithIds.put(R.id.label_container, 4);
        sViewsWithIds.put(R.id.ll_analysis_signal, 5);
        sViewsWithIds.put(R.id.tv_analysis_signal, 6);
        sViewsWithIds.put(R.id.tv_img_repick, 7);
        sViewsWithIds.put(R.id.tv_send_signal, 8);
    }

    /**
     * Stays at -1 until the constructor calls invalidateAll; any non-zero value means work is
     * pending.
     */
    private long mDirtyFlags = -1L;

    public AuthStatusBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.image = (ImageView) bindings[2];
        this.closeImage = (ImageView) bindings[1];
        this.labelContainer = (TextView) bindings[4];
        this.analysisSignalLayout = (LinearLayout) bindings[5];
        // The root field is private, so callers reach this view through the binding's root view
        // instead.
        this.rootLayout = (LinearLayout) bindings[0];
        // Found through its layout tag, which is then dropped so that it no longer marks the view.
        this.rootLayout.setTag(null);
        this.analysisSignalText = (TextView) bindings[6];
        this.authStatusText = (TextView) bindings[3];
        this.imgRepickText = (TextView) bindings[7];
        this.sendSignalText = (TextView) bindings[8];
        setRootTag(root);
        // Leaves the flag at 0x1 and requests a first pass, so every new binding starts out
        // pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only zero counts as clean; which bit is set does not matter here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are swapped to zero under the lock, so a concurrent invalidation is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
