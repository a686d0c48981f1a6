/*
 * Holds the views of a sex item: a circular display image and a text inside a root constraint
 * layout, which is public here. The constructor fills three slots with mapBindings, clears the
 * root's tag and calls invalidateAll. One dirty bit is set by invalidateAll, reported by
 * hasPendingBindings and cleared by executeBindings, all synchronized on the binding.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SexItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final com.component.ui.weights.CircleImageView displayImage;
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView sexText;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public SexItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: slot 0 is the tag-matched root, and slots 1 and 2 are the image and text
        // from viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.displayImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // The root is cleared of its binding tag. The id-found views carry none to clear.
        this.rootLayout.setTag(null);
        this.sexText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Zero observable fields were requested in the super call, so bit 0x1 alone marks
                // the binding dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until an executeBindings pass zeroes the flags.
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

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // The display-image id is also used in other layouts, but each binding reads only its own
        // inflated tree.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_display_view, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_sex, 2);
    }

}
