/*
 * Keeps typed references to a match rate item's views, found once at construction, and a dirty
 * flag that tracks pending rebinds. The constructor maps the tagged views into an array, copies
 * the slots into fields, clears the root's layout tag, attaches this binding to the root and marks
 * it dirty. Then invalidateAll, hasPendingBindings and executeBindings set, test and clear that
 * flag under this object's lock.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemMatchRateBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to an array slot, with 0 reserved for the root: match_rate_container goes
        // to 3, so matchRateContainer is bindings[3]. Three of the ids come from the user module's
        // R class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_state_container, 1);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 2);
        sViewsWithIds.put(R.id.match_rate_container, 3);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 4);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchrate_tv, 5);
        sViewsWithIds.put(R.id.signal_match_tv, 6);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout stateContainer;
    @NonNull
    public final CircleImageView matchImage;
    @NonNull
    public final TextView matchRateText;
    @NonNull
    public final CircleImageView myImage;
    @NonNull
    public final android.widget.RelativeLayout matchRateContainer;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final TextView signalMatchText;

    public ItemMatchRateBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus the six ids above. Here the match rate container is cast to a
        // RelativeLayout, so the layout must use that type.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.stateContainer = (android.widget.FrameLayout) bindings[1];
        this.matchImage = (CircleImageView) bindings[4];
        this.matchRateText = (TextView) bindings[5];
        this.myImage = (CircleImageView) bindings[2];
        this.matchRateContainer = (android.widget.RelativeLayout) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag below attaches this binding to
        // the root.
        this.rootLayout.setTag(null);
        this.signalMatchText = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }





    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a binding pass that ends in executeBindings, which resets the flag.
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
