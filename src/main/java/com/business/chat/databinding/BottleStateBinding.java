/*
 * Gives typed access to the views of a bottle-state layout: a state container, a content layout,
 * three avatar images and two text views. The constructor maps the inflated tree into eight slots
 * keyed by sViewsWithIds and casts each slot into a final field. The three flag methods share
 * dirtyFlags under the binding's lock, and since nothing is bound they only mark, report and clear
 * a pending rebind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class BottleStateBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slot numbers differ from BottleMessageBinding even where ids repeat. Here
        // content_img is slot 2 and parse_type_tv is slot 5, so each cast below must use this
        // map's numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_state_container, 1);
        sViewsWithIds.put(R.id.content_img, 2);
        // The two avatar ids come from the user module's R class; a slot stays null if the layout
        // has no view with that id.
        sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 3);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 4);
        sViewsWithIds.put(R.id.parse_type_tv, 5);
        sViewsWithIds.put(R.id.item_bottle_other_ig, 6);
        sViewsWithIds.put(R.id.commet_comment_tv, 7);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final FrameLayout stateContainer;
    @NonNull
    public final CircleImageView matchImage;
    @NonNull
    public final CircleImageView myImage;
    @NonNull
    public final CircleImageView otherImage;
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView parseTypeText;
    // Standard Constructor
    public BottleStateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots cover the root at 0 plus the highest mapped slot, 7, which is
        // commet_comment_tv.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.commentText = (android.widget.TextView) bindings[7];
        // content_img is cast to LinearLayout here. If the view in the layout has another type,
        // construction throws ClassCastException.
        this.contentLayout = (android.widget.LinearLayout) bindings[2];
        this.stateContainer = (android.widget.FrameLayout) bindings[1];
        this.matchImage = (com.component.ui.weights.CircleImageView) bindings[4];
        this.myImage = (com.component.ui.weights.CircleImageView) bindings[3];
        this.otherImage = (com.component.ui.weights.CircleImageView) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the inflation tag from the root once it has been mapped; setRootTag then attaches
        // this binding to the view.
        this.rootLayout.setTag(null);
        this.parseTypeText = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial -1 with a single bit, then asks for a rebind outside the
                // lock.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings use, so a
            // write in progress cannot be half-seen.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long pendingFlags = dirtyFlags;
            // Clears the pending state; there are no variables, so no view is changed.
            dirtyFlags = 0L;
        }
    }
}
