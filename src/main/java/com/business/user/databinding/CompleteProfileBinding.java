/*
 * Binds a layout of an avatar image and two text views under a LinearLayout root, with no include,
 * and binds no values into those views. The constructor resolves the views once by id into a
 * four-slot array and casts each slot to its field type, after which the fields are fixed. The
 * three overrides only track one dirty flag under the object's lock, so a binding pass just clears
 * it.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.user.R;

public class CompleteProfileBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView okText;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        // Maps each view id to an array index: iv_avatar goes to 1, tv_complete_pro_hint to 2 and
        // tv_ok to 3. Index 0 is reserved for the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_complete_pro_hint, 2);
        sViewsWithIds.put(R.id.tv_ok, 3);
    }

    private long dirtyFlags = -1L;

    public CompleteProfileBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Four slots cover the root plus the three ids above. The view type behind each id must
        // match the cast below, or the constructor throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.avatar = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.hintText = (TextView) bindings[2];
        this.okText = (TextView) bindings[3];
        // Stores this binding on the root view so it can be fetched back from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the clear happen together under the lock, so an invalidateAll that
            // arrives during the pass sets the flag again and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
