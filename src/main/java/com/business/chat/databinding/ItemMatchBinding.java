/*
 * Holds typed references to the views of a match list item, resolved once at construction, and a
 * dirty flag that drives rebinding. The constructor maps the tagged views into an array, copies
 * each slot into its field, clears the root's layout tag, attaches this binding to the root and
 * marks itself dirty. Then invalidateAll, hasPendingBindings and executeBindings set, test and
 * clear that flag under this object's lock.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemMatchBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-to-slot map for mapBindings, with slot 0 being the root: item_bottle_matchrate_tv
        // goes to 7, so matchRateText is read from bindings[7]. Three of the ids come from the
        // user module's R class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.v_offiical_cer_ig, 2);
        sViewsWithIds.put(R.id.mactch_second_root_ll, 3);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 4);
        sViewsWithIds.put(R.id.match_rate_container, 5);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 6);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchrate_tv, 7);
        sViewsWithIds.put(R.id.signal_match_tv, 8);
    }
    // views
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final CircleImageView matchImage;
    @NonNull
    public final TextView matchRateText;
    @NonNull
    public final CircleImageView myImage;
    @NonNull
    public final android.widget.LinearLayout secondRootLayout;
    @NonNull
    public final android.widget.LinearLayout matchRateContainer;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final TextView signalMatchText;
    @NonNull
    public final android.widget.ImageView officialBadge;

    public ItemMatchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus the eight ids above. Each field below casts its slot, so a
        // layout whose view type differs fails here, at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[1];
        this.matchImage = (CircleImageView) bindings[6];
        this.matchRateText = (TextView) bindings[7];
        this.myImage = (CircleImageView) bindings[4];
        this.secondRootLayout = (android.widget.LinearLayout) bindings[3];
        this.matchRateContainer = (android.widget.LinearLayout) bindings[5];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Removes the tag the layout left on the root now that it is mapped; setRootTag then
        // attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.signalMatchText = (TextView) bindings[8];
        this.officialBadge = (android.widget.ImageView) bindings[2];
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


    /**
     * No expressions are bound, so a pass only takes and clears the flag, leaving
     * hasPendingBindings false until the next invalidateAll.
     */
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
