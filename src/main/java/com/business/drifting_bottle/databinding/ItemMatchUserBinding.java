/*
 * Gives typed access to the views of a matched-user row: avatar, verify badge, name, tag
 * container, age, city and visit time. mapBindings fills a 9-slot array in the constructor, and
 * each field is cast from its slot. Unlike the other bindings here, the root ConstraintLayout is
 * exposed as a public field. No expressions are bound, so the dirty-flag methods only report and
 * clear a pending rebind.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.user.R;

public class ItemMatchUserBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Eight ids map to slots 1–8, and slot 0 is reserved for the root. Most ids come from the
        // drifting_bottle R class, but iv_avatar comes from the imported R class.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.view_anchor, 2);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.iv_avatar_verify, 3);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_user_name, 4);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.ll_tag_container, 5);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_user_age, 6);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_user_city, 7);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_user_visit_time, 8);
    }
    // views
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final ImageView ivAvatarVerify;
    @NonNull
    public final LinearLayout llTagContainer;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvUserAge;
    @NonNull
    public final TextView tvUserCity;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvUserVisitTime;
    @NonNull
    public final View viewAnchor;

    public ItemMatchUserBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0
        );
        // 9 = 8 mapped ids + the root.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivAvatar = (ImageView) bindings[1];
        this.ivAvatarVerify = (ImageView) bindings[3];
        this.llTagContainer = (LinearLayout) bindings[5];
        this.tvUserAge = (TextView) bindings[6];
        this.tvUserCity = (TextView) bindings[7];
        this.tvUserName = (TextView) bindings[4];
        this.tvUserVisitTime = (TextView) bindings[8];
        this.viewAnchor = (View) bindings[2];
        // The root is cast to ConstraintLayout, so the layout's top element must be one or this
        // cast fails when the row is created.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Drops the layout tag once the root is found.
        this.rootLayout.setTag(null);
        // Stores the binding on the root so it can be retrieved from the view later.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This bit is set by the constructor and by any explicit invalidation, and cleared
                // only by executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until the scheduled binding pass has run.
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
            // The clear happens inside the lock, so a request made while binding is kept. The
            // local copy is never read.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
