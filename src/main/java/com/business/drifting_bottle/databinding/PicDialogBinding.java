/*
 * Holds typed references to two ImageViews, one of them a CircleImageView, and two TextViews
 * inside a private root FrameLayout, found once by id; nothing is bound into them. The constructor
 * maps five slots, root at 0 and the four ids at 1 to 4, and casts each to its field. It then
 * calls invalidateAll, which sets the dirty flag and requests a rebind, and executeBindings only
 * reads and clears that flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class PicDialogBinding extends ViewDataBinding {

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
    @NonNull
    public final TextView tvPoint;
    @NonNull
    public final TextView tvSure;

    /**
     * Any nonzero value, including the starting -1, makes hasPendingBindings return true.
     */
    private long dirtyFlags = -1;

    static {
        // Ids come from three R classes (com.zenmerex.PhotoX, com.business.user, com.business.chat).
        // Each key must be the id on the view in this layout, or that slot stays null.
        viewsWithIds.put(R.id.iv_close, 1);
        viewsWithIds.put(com.business.user.R.id.iv_pic, 2);
        viewsWithIds.put(com.business.chat.R.id.tv_point, 3);
        viewsWithIds.put(R.id.tv_sure, 4);
    }

    public PicDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        // Five slots: one more than the highest index, 4, registered above.
        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                5,                  // numBindings
                includes,
                viewsWithIds);

        ivClose = (ImageView) bindings[1];
        // The view with iv_pic must be a CircleImageView; otherwise this cast throws
        // ClassCastException.
        ivPic = (CircleImageView) bindings[2];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        tvPoint = (TextView) bindings[3];
        tvSure = (TextView) bindings[4];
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
            // Nothing else runs after the flag is cleared, so the views keep whatever state
            // callers set on them.
            this.dirtyFlags = 0;
        }

    }
}
