/*
 * Binds the views of a chat item layout to typed fields. The constructor maps the root and seven
 * views with ids into an array by index, then casts and stores each one. No variables are bound,
 * so executeBindings only reads and clears the dirty flags. The 0x1 flag that invalidateAll sets
 * only marks a rebind as pending.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ChatItemBinding extends ViewDataBinding {

    // Included layouts
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    // View ids mapped to their binding index
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // Views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView likeImage;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final CircleImageView otherImage;
    @NonNull
    public final CircleImageView matchImage;
    @NonNull
    public final CircleImageView myImage;
    @NonNull
    public final TextView parseTypeText;


    static {
        // Gives the array index for each view id. Index 0 is taken by the root, and the highest
        // index is 7. Two of the ids come from the com.business.user R class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.img_other, 2);
        sViewsWithIds.put(R.id.content_img, 3);
        sViewsWithIds.put(R.id.parse_type_tv, 4);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 5);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 6);
        sViewsWithIds.put(R.id.commet_like_ig, 7);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the same lock that the writers use, so an invalidate
        // running at the same time can't be half-applied. The copy is not used after this, because
        // nothing is bound.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public ChatItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class that this binding observes no local fields.
        super(bindingComponent, root, 0);
        // Asks for 8 slots: the root at index 0 plus the seven mapped ids up to index 7. Each cast
        // below reads its slot by index.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.likeImage = (ImageView) bindings[7];
        this.contentLayout = (RelativeLayout) bindings[3];
        this.headImage = (CircleImageView) bindings[1];
        this.otherImage = (CircleImageView) bindings[2];
        this.matchImage = (CircleImageView) bindings[5];
        this.myImage = (CircleImageView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root view's tag once mapping is done, before setRootTag stores the binding.
        this.rootLayout.setTag(null);
        this.parseTypeText = (TextView) bindings[4];
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // Sets the dirty flags and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending. The flag is read under the same lock that guards
            // its writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Starts at -1, with every bit set. The constructor's invalidateAll call resets it to 1, and
     * it is only accessed inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
}
