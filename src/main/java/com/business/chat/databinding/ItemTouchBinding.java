/*
 * Keeps typed references to a touch item's views, a circular progress bar and two touch images,
 * found once at construction, and a dirty flag. The constructor maps the tagged views, clears the
 * root's layout tag, attaches this binding to the root and marks it dirty. Then invalidateAll,
 * hasPendingBindings and executeBindings set, test and clear the flag under this object's lock.
 */
package com.business.chat.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.business.chat.R;

public class ItemTouchBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps ids to array slots, with 0 reserved for the root: circleProgresBar goes to 1, so
        // progressBar is cast from bindings[1] to the progress bar class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.circleProgresBar, 1);
        sViewsWithIds.put(R.id.icon_touch, 2);
        sViewsWithIds.put(R.id.iv_touch, 3);
    }
    // views
    @NonNull
    public final com.zenmerex.PhotoX.weights.CircleProgressBar progressBar;
    @NonNull
    public final android.widget.ImageView iconTouch;
    @NonNull
    public final android.widget.ImageView touchImage;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemTouchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.progressBar = (com.zenmerex.PhotoX.weights.CircleProgressBar) bindings[1];
        this.iconTouch = (android.widget.ImageView) bindings[2];
        this.touchImage = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag on the root after mapping; setRootTag then attaches this binding
        // to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }





    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a binding pass that ends in executeBindings, which sets the flag back to zero.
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
