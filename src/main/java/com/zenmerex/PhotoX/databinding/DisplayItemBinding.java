/*
 * Holds the six views of a display item: a root constraint layout, two circular images, a text
 * view and two placeholder views. The constructor fills six slots with mapBindings, clears the
 * root's tag, stores each view in a final field and calls invalidateAll. Only a dirty bit is
 * tracked. executeBindings clears it without writing to any view, so callers set content through
 * the public fields.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class DisplayItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final com.component.ui.weights.CircleImageView authorImage;
    @NonNull
    public final com.component.ui.weights.CircleImageView displayImage;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.view.View placeHolderHorizontal;
    @NonNull
    public final android.view.View placeHolderVertical;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public DisplayItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots follow viewsWithIds, not field order. For example, the author image is declared
        // first but read from slot 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.authorImage = (com.component.ui.weights.CircleImageView) bindings[5];
        this.displayImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Only the root was matched by tag, so only its tag is cleared. The other five views were
        // found by id.
        this.rootLayout.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
        this.placeHolderHorizontal = (android.view.View) bindings[4];
        this.placeHolderVertical = (android.view.View) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x1 replaces the -1L start value, so hasPendingBindings stays true until
                // the next executeBindings pass.
                mDirtyFlags = 0x1L;
        }
        // requestRebind runs after the lock is released, so the pass it schedules sees the bit set
        // above.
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
            // Reading and zeroing happen in one synchronized block, so hasPendingBindings never
            // sees a half-finished update.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        // Ids map to slots 1 to 5. The cast types in the constructor have to match the views these
        // ids name in the layout, or the constructor throws ClassCastException.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_display_view, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_text, 2);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.view_place_holder_vertical, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.view_place_holder_horizontal, 4);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_author, 5);
    }

}
