/*
 * Holds direct references to the views of one bottle-message layout, so callers can reach them
 * without looking views up by id. The constructor has mapBindings walk the inflated tree into an
 * eight-slot array. sViewsWithIds decides which slot each id lands in, and each slot is then cast
 * into a final field. No variables are bound, so the dirty-flag methods only record whether a
 * rebind is pending: invalidateAll sets it, hasPendingBindings reports it and executeBindings
 * clears it.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class BottleMessageBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot in the array that mapBindings returns. Slot 0 is kept for the root,
        // so ids start at 1, and the highest slot, 7, is why the constructor asks for 8 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.img_other, 2);
        sViewsWithIds.put(R.id.content_img, 3);
        sViewsWithIds.put(R.id.parse_type_tv, 4);
        // These two ids come from the user module's R class. mapBindings matches views by id
        // value, so if no view in this layout carries one of these ids, its slot stays null.
        sViewsWithIds.put(com.business.user.R.id.item_bottle_matchimage_ig, 5);
        sViewsWithIds.put(com.business.user.R.id.item_bottle_myimage_ig, 6);
        sViewsWithIds.put(R.id.commet_comment_tv, 7);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView commentText;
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
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView parseTypeText;
    // Standard Constructor
    public BottleMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 8 has to cover the highest slot in sViewsWithIds plus the root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.commentText = (android.widget.TextView) bindings[7];
        // Each cast has to match the view's real type in the layout. content_img is read here as a
        // RelativeLayout, and any other type would throw ClassCastException while the binding is
        // built.
        this.contentLayout = (android.widget.RelativeLayout) bindings[3];
        this.headImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.otherImage = (com.component.ui.weights.CircleImageView) bindings[2];
        this.matchImage = (com.component.ui.weights.CircleImageView) bindings[5];
        this.myImage = (com.component.ui.weights.CircleImageView) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the inflation tag that let mapBindings recognise the root, which leaves the tag
        // free for other code.
        this.rootLayout.setTag(null);
        this.parseTypeText = (android.widget.TextView) bindings[4];
        // Attaches this binding to the root view so it can later be found from the view; this runs
        // only after every field is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables to track separately.
                // requestRebind runs outside the lock, so the lock guards only this write.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, so after the constructor this returns true until
            // executeBindings has run.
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
            // Resetting to zero is the whole effect, because no expressions are applied to the
            // views.
            dirtyFlags = 0L;
        }
    }
}
