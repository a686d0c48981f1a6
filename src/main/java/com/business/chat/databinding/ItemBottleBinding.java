/*
 * Holds typed references to the views of a bottle list item, resolved once at construction, and a
 * dirty flag shared by the rebind methods. The constructor maps the tagged views into an array,
 * copies them into fields, clears the root's layout tag, attaches this binding to the root and
 * marks it dirty. Then invalidateAll, hasPendingBindings and executeBindings set, test and clear
 * that flag under this object's lock.
 */
package com.business.chat.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemBottleBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its array slot, with 0 left for the root: content_img goes to 2, so
        // contentContainer is read from bindings[2]. Two of the ids come from the user module's R
        // class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_state_container, 1);
        sViewsWithIds.put(R.id.content_img, 2);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 3);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 4);
        sViewsWithIds.put(R.id.parse_type_tv, 5);
        sViewsWithIds.put(R.id.item_bottle_other_ig, 6);
        sViewsWithIds.put(R.id.commet_like_ig, 7);
    }
    // views
    @NonNull
    public final android.widget.ImageView commentLikeIcon;
    @NonNull
    public final android.widget.LinearLayout contentContainer;
    @NonNull
    public final android.widget.FrameLayout stateContainer;
    @NonNull
    public final CircleImageView matchImage;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final CircleImageView myImage;
    @NonNull
    public final CircleImageView otherImage;
    @NonNull
    public final TextView parseTypeText;

    public ItemBottleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root plus the seven ids above. A slot whose view type differs from its
        // field makes the casts below fail at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.commentLikeIcon = (android.widget.ImageView) bindings[7];
        this.contentContainer = (android.widget.LinearLayout) bindings[2];
        this.stateContainer = (android.widget.FrameLayout) bindings[1];
        this.matchImage = (CircleImageView) bindings[4];
        this.myImage = (CircleImageView) bindings[3];
        this.otherImage = (CircleImageView) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the tag the layout left on the root once it is mapped; setRootTag below attaches
        // this binding to the root instead.
        this.rootLayout.setTag(null);
        this.parseTypeText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }





    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a binding pass that ends in executeBindings, which resets the flag to zero.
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
