/*
 * Exposes the views of the shared title bar: left and right tap areas with their icons, a title
 * and a right-hand title, all under one LinearLayout root. The constructor maps a 7-slot array,
 * with the root in slot 0 and the six id-mapped views in slots 1 to 6. It then points every alias
 * field at one of these seven objects, so a view can be reached under several names but exists
 * only once. The home and choose-photo bindings each hold an instance and call its invalidateAll,
 * hasPendingBindings and executeBindings from their own. No values are bound, so those methods
 * only manage the dirty flag.
 */
package com.zenmerex.PhotoX.databinding;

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

public class BaseBarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout barLeftClick;
    @NonNull
    public final FrameLayout barRightClick;
    @NonNull
    public final ImageView barLeftIcon;
    @NonNull
    public final ImageView barRightIcon;
    @NonNull
    public final LinearLayout barRoot;
    @NonNull
    public final TextView barRightTitle;
    @NonNull
    public final TextView barTitle;
    // The same views under the names their callers read.
    public final FrameLayout actionContainer;
    public final ImageView actionIcon;
    public final FrameLayout backContainer;
    /**
     * barLayout is the only alias of the root, and barRightTitle has none, so code that wants the
     * right-hand title must use barRightTitle itself.
     */
    public final LinearLayout barLayout;
    public final FrameLayout barFlayoutLeftClick;
    public final FrameLayout backButton;
    public final FrameLayout backView;
    public final FrameLayout btnBack;
    public final FrameLayout layoutLeft;
    public final FrameLayout leftLayout;
    public final ImageView barIvLeftIcon;
    public final ImageView backIcon;
    public final ImageView ivBack;
    public final ImageView ivLeft;
    public final ImageView leftIcon;
    public final TextView barTvTitle;
    public final TextView titleText;
    public final TextView titleView;
    public final TextView tvTitle;
    public final FrameLayout barFlayoutRightClick;
    public final FrameLayout layoutRight;
    public final FrameLayout rightButton;
    public final FrameLayout rightLayout;
    public final FrameLayout rightView;
    public final ImageView barIvRightIcon;
    public final ImageView ivRight;
    public final ImageView rightIcon;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_flayout_left_click, 1);
        sViewsWithIds.put(R.id.bar_iv_left_icon, 2);
        sViewsWithIds.put(R.id.bar_tv_title, 3);
        sViewsWithIds.put(R.id.bar_flayout_right_click, 4);
        sViewsWithIds.put(R.id.bar_iv_right_icon, 5);
        sViewsWithIds.put(R.id.bar_tv_right_title, 6);
    }

    /**
     * Stays at -1 until the constructor's invalidateAll sets it to 0x1; it is read and written
     * only under this object's lock.
     */
    private long mDirtyFlags = -1L;

    public BaseBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.barLeftClick = (FrameLayout) bindings[1];
        this.barRightClick = (FrameLayout) bindings[4];
        this.barLeftIcon = (ImageView) bindings[2];
        this.barRightIcon = (ImageView) bindings[5];
        // Slot 0 is the root; bar_llayout_root is not in sViewsWithIds here, so the root is found
        // by its tag, which is then cleared.
        this.barRoot = (LinearLayout) bindings[0];
        this.barRoot.setTag(null);
        this.barRightTitle = (TextView) bindings[6];
        this.barTitle = (TextView) bindings[3];
        // Each alias is set after the field it copies, because reading a blank final field by its
        // simple name before it is assigned does not compile; this block must stay below the
        // casts.
        this.barLayout = barRoot;
        this.barFlayoutLeftClick = barLeftClick;
        this.backButton = barLeftClick;
        this.backView = barLeftClick;
        this.btnBack = barLeftClick;
        this.layoutLeft = barLeftClick;
        this.leftLayout = barLeftClick;
        this.barIvLeftIcon = barLeftIcon;
        this.backIcon = barLeftIcon;
        this.ivBack = barLeftIcon;
        this.ivLeft = barLeftIcon;
        this.leftIcon = barLeftIcon;
        this.barTvTitle = barTitle;
        this.titleText = barTitle;
        this.titleView = barTitle;
        this.tvTitle = barTitle;
        this.barFlayoutRightClick = barRightClick;
        this.layoutRight = barRightClick;
        this.rightButton = barRightClick;
        this.rightLayout = barRightClick;
        this.rightView = barRightClick;
        this.barIvRightIcon = barRightIcon;
        this.ivRight = barRightIcon;
        this.rightIcon = barRightIcon;
        // actionContainer, actionIcon and backContainer point at the same right and left views
        // again, under a third set of names.
        this.actionContainer = this.barRightClick;
        this.actionIcon = this.barRightIcon;
        this.backContainer = this.barLeftClick;
        setRootTag(root);
        // Leaves the flag at 0x1 and requests a pass; when this bar is included, the parent's
        // invalidateAll also calls this method.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any non-zero value, not one particular bit, marks the bar as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags in one locked step, so an invalidation that arrives during
        // the pass survives to the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
