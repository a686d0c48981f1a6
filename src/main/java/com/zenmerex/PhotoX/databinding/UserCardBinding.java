/*
 * Holds the views of a user card: a ConstraintLayout root with avatar and verification images, an
 * anchor view, a tag container, and name, age, city and visit-time texts. The constructor looks up
 * all nine slots once and caches them as final public fields for callers to fill. After that, the
 * class only runs a locked dirty-flag cycle in which invalidateAll sets 0x1 and schedules a
 * rebind, hasPendingBindings checks for non-zero, and executeBindings resets to zero.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zenmerex.PhotoX.R;

public class UserCardBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Every bit set at creation, so the card counts as pending; the constructor's invalidateAll
     * leaves 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView avatarVerifyImage;
    @NonNull
    public final android.widget.LinearLayout tagContainer;
    @NonNull
    public final android.widget.TextView ageText;
    @NonNull
    public final android.widget.TextView cityText;
    @NonNull
    public final android.widget.TextView userNameText;
    @NonNull
    public final android.widget.TextView visitTimeText;
    @NonNull
    public final android.view.View anchorView;
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;

    public UserCardBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0, found by its tag, and eight views at 1 to 8 by ID. The
        // constructor reads them by index, not in declaration order, so the static block decides
        // which view lands in which field.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarVerifyImage = (ImageView) bindings[3];
        this.tagContainer = (android.widget.LinearLayout) bindings[5];
        this.ageText = (android.widget.TextView) bindings[6];
        this.cityText = (android.widget.TextView) bindings[7];
        this.userNameText = (android.widget.TextView) bindings[4];
        this.visitTimeText = (android.widget.TextView) bindings[8];
        // anchorView is cast to plain View, so any view type at view_anchor is accepted here.
        this.anchorView = (android.view.View) bindings[2];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // The root's lookup tag is cleared once the view is held; setRootTag then stores this
        // binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and zeroing in one locked step keeps an invalidateAll from another thread
            // from being lost.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // Slots run 1 to 8 in this order; for example, tv_user_age maps to 6, and the constructor
        // reads ageText from bindings[6]. Changing a number here without changing the constructor
        // would swap or null a field.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.view_anchor, 2);
        sViewsWithIds.put(R.id.iv_avatar_verify, 3);
        sViewsWithIds.put(R.id.tv_user_name, 4);
        sViewsWithIds.put(R.id.ll_tag_container, 5);
        sViewsWithIds.put(R.id.tv_user_age, 6);
        sViewsWithIds.put(R.id.tv_user_city, 7);
        sViewsWithIds.put(R.id.tv_user_visit_time, 8);
        viewsWithIds = sViewsWithIds;
    }
}
