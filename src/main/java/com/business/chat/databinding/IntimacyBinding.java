/*
 * Binds the views of an intimacy row, which are an avatar, a name, a rating bar, a description and
 * a greeting text, into typed fields. mapBindings fills six slots keyed by sViewsWithIds, and the
 * constructor casts each one and then attaches the binding to the root. Since nothing is bound,
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty bit
 * under the binding's lock.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class IntimacyBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 follow layout order: avatar, name, rating bar, description, greeting.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.ratebar_intimacy, 3);
        sViewsWithIds.put(R.id.tv_des, 4);
        sViewsWithIds.put(R.id.tv_hi, 5);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final RatingBar intimacyBar;
    @NonNull
    public final TextView descText;
    @NonNull
    public final TextView hiText;
    @NonNull
    public final TextView nameText;
    // Standard Constructor
    public IntimacyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots means the root plus five children; if a view is missing its id, its slot stays
        // null.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.headImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the root's inflation tag after mapping; the root is kept private.
        this.rootLayout.setTag(null);
        // ratebar_intimacy must be a RatingBar in the layout, or this cast throws when the binding
        // is built.
        this.intimacyBar = (android.widget.RatingBar) bindings[3];
        this.descText = (android.widget.TextView) bindings[4];
        this.hiText = (android.widget.TextView) bindings[5];
        this.nameText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the binding dirty; requestRebind follows once the lock is
                // released.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock the two writers use.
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
            // Clears the pending state without changing any view.
            dirtyFlags = 0L;
        }
    }
}
