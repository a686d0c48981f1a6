/*
 * Holds the views of a share layout: a root LinearLayout, an inner share layout, a circular
 * picture, a TextView and a frame. Each view is located once in the constructor through the static
 * ID map and cached as a final public field. The other methods only keep a dirty flag, which
 * invalidateAll sets to 0x1 and executeBindings clears, and which hasPendingBindings reports, all
 * under the instance lock.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class SignalShareBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Every bit set at creation means pending; the constructor's invalidateAll replaces this with
     * 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.FrameLayout matchFrame;
    @NonNull
    public final CircleImageView picImage;

    @NonNull
    public final android.widget.LinearLayout signalShareLayout;

    @NonNull
    public final android.widget.TextView poiText;

    public SignalShareBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: root 0, share layout 1, picture 2, text 3 and frame 4, matching the static
        // block.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root was found by its tag, which is cleared here before setRootTag attaches this
        // binding.
        this.rootLayout.setTag(null);
        this.matchFrame = (android.widget.FrameLayout) bindings[4];
        this.picImage = (CircleImageView) bindings[2];
        this.signalShareLayout = (android.widget.LinearLayout) bindings[1];
        this.poiText = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // requestRebind runs outside the lock, so the later executeBindings can take the same lock
        // without contention from this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared inside the lock, so an invalidation that arrives after this point leaves the
            // flag non-zero for the next pass.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers 1 to 4 must match the constructor's indices; matchFrame is last at 4 even
        // though it is declared first among the inner views.
        sViewsWithIds.put(R.id.llayout_signal_share, 1);
        sViewsWithIds.put(R.id.iv_pic, 2);
        sViewsWithIds.put(R.id.tv_poi, 3);
        sViewsWithIds.put(R.id.flayout_match, 4);
        viewsWithIds = sViewsWithIds;
    }
}
