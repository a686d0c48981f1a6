/*
 * Keeps typed references to the views of a poke item, two touch images, a photo and a small poke
 * image, resolved once at construction, and a dirty flag. The constructor maps the tagged views,
 * clears the root's layout tag, attaches this binding to the root and marks it dirty. Then
 * invalidateAll, hasPendingBindings and executeBindings set, test and clear the flag under this
 * object's lock.
 */
package com.business.chat.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemPokeBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps ids to array slots, with 0 kept for the root: iv_poke_small goes to 4, so
        // pokeSmallImage is read from bindings[4].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_photo, 1);
        sViewsWithIds.put(R.id.icon_touch, 2);
        sViewsWithIds.put(R.id.iv_touch, 3);
        sViewsWithIds.put(R.id.iv_poke_small, 4);
    }
    // views
    @NonNull
    public final android.widget.ImageView iconTouch;
    @NonNull
    public final CircleImageView photo;
    @NonNull
    public final android.widget.ImageView pokeSmallImage;
    @NonNull
    public final android.widget.ImageView touchImage;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemPokeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four ids above. A view whose type differs from its field
        // fails on the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.iconTouch = (android.widget.ImageView) bindings[2];
        this.photo = (CircleImageView) bindings[1];
        this.pokeSmallImage = (android.widget.ImageView) bindings[4];
        this.touchImage = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout put on the root after mapping; setRootTag attaches this
        // binding to the root instead.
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
