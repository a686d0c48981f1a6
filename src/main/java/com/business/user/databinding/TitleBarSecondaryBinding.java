/*
 * Binds a title bar with the same six views and id table as TitleBarBinding, and adds several
 * final aliases that point at those same view objects. The constructor maps the views into a
 * seven-slot array, casts them into the primary fields and then copies those references into the
 * aliases, so either name reaches the same view. BaseBarWhiteBinding and ProfileEditBinding hold
 * it as their included bar and forward invalidation, pending checks and binding passes to it. Its
 * own state is one dirty flag guarded by the object's lock.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class TitleBarSecondaryBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout leftClick;
    @NonNull
    public final FrameLayout rightClick;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightTitle;
    @NonNull
    public final TextView title;
    @NonNull
    public final LinearLayout rootLayout;
    // The same views under the names their callers read.
    public final FrameLayout barFlayoutLeftClick;
    public final FrameLayout btnBack;
    public final ImageView barIvLeftIcon;
    public final TextView barTitle;
    public final TextView barTvTitle;
    public final TextView tvTitle;
    public final FrameLayout barFlayoutRightClick;
    public final TextView barTvRightTitle;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order is left click 1, left icon 2, title 3, right click 4, right icon 5 and right
        // title 6; index 0 is the root.
        sViewsWithIds.put(R.id.bar_flayout_left_click, 1);
        sViewsWithIds.put(R.id.bar_iv_left_icon, 2);
        sViewsWithIds.put(com.business.chat.R.id.bar_tv_title, 3);
        sViewsWithIds.put(R.id.bar_flayout_right_click, 4);
        sViewsWithIds.put(com.business.user.R.id.bar_iv_right_icon, 5);
        sViewsWithIds.put(R.id.bar_tv_right_title, 6);
    }

    private long dirtyFlags = -1L;

    public TitleBarSecondaryBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Seven slots hold the root plus the six ids; each cast below must match the view type in
        // the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.leftClick = (FrameLayout) bindings[1];
        this.rightClick = (FrameLayout) bindings[4];
        this.leftIcon = (ImageView) bindings[2];
        this.rightIcon = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rightTitle = (TextView) bindings[6];
        this.title = (TextView) bindings[3];
        // The aliases are copied from the primary fields, so they must come after those fields are
        // set. leftClick has two aliases (barFlayoutLeftClick and btnBack), title has three
        // (barTitle, barTvTitle and tvTitle), and rightIcon and rootLayout have none.
        this.barFlayoutLeftClick = leftClick;
        this.btnBack = leftClick;
        this.barIvLeftIcon = leftIcon;
        this.barTitle = title;
        this.barTvTitle = title;
        this.tvTitle = title;
        this.barFlayoutRightClick = rightClick;
        this.barTvRightTitle = rightTitle;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The value 1 replaces any pending bits; a nonzero value is what marks pending work.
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
            // The snapshot and clear share the lock, so an invalidateAll during the pass sets the
            // flag again for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
