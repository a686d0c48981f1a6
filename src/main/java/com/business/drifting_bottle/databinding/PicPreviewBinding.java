/*
 * Holds typed references to a CircleImageView and an ImageView inside a private root FrameLayout,
 * found once in the constructor through a three-slot id map; no data is bound. The slot numbers
 * differ from PicDialogBinding, with iv_pic at 1 and iv_close at 2, and each field reads its own
 * slot. invalidateAll raises the dirty flag and requests a rebind; executeBindings only clears it.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.user.R;
import com.component.ui.weights.CircleImageView;

public class PicPreviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final CircleImageView ivPic;
    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Starts at -1, becomes 1 after invalidateAll and 0 after executeBindings.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.iv_pic, 1);
        // iv_close comes from com.zenmerex.PhotoX.R and iv_pic from com.business.user.R; each must
        // match the id on the view in this layout.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 2);
    }

    public PicPreviewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        // Three slots cover the root at 0 and the two ids; the count must stay above the highest
        // registered index, 2.
        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                3,                  // numBindings
                includes,
                viewsWithIds);

        ivClose = (ImageView) bindings[2];
        ivPic = (CircleImageView) bindings[1];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }
}
