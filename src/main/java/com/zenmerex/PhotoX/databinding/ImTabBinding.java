/*
 * Holds the views of a tab screen: a root linear layout with a tab layout, a friends icon, a
 * notify-settings row with its go-notify text and close icon, a network status text and a view
 * pager. mapBindings fills eight slots and the constructor casts each into a public final field.
 * invalidateAll then marks a dirty bit and requests a rebind. hasPendingBindings reads that bit,
 * and executeBindings clears it, both under a lock on the binding, and no view is written in that
 * pass.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ImTabBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView closeNotifyIcon;
    @NonNull
    public final android.widget.ImageView friendsIcon;
    @NonNull
    public final android.widget.LinearLayout notifySettingLayout;
    @NonNull
    public final android.support.design.widget.MomoTabLayout tabLayout;
    @NonNull
    public final android.widget.TextView goNotifyText;
    @NonNull
    public final android.widget.TextView netStatusText;
    @NonNull
    public final com.component.ui.weights.SlideViewPager viewPager;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public ImTabBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: slot 0 is the root, matched by tag, and slots 1 to 7 come from
        // viewsWithIds. The count has to cover slot 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root is the only view matched by tag, so it is the only one whose tag is cleared.
        this.rootLayout.setTag(null);
        // Assignments run in field order, not slot order. Each index has to agree with the static
        // table; for example, the close icon is slot 5 and the view pager slot 7.
        this.closeNotifyIcon = (android.widget.ImageView) bindings[5];
        this.friendsIcon = (android.widget.ImageView) bindings[2];
        this.notifySettingLayout = (android.widget.LinearLayout) bindings[3];
        this.tabLayout = (android.support.design.widget.MomoTabLayout) bindings[1];
        this.goNotifyText = (android.widget.TextView) bindings[4];
        this.netStatusText = (android.widget.TextView) bindings[6];
        this.viewPager = (com.component.ui.weights.SlideViewPager) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With zero observable fields passed to super, bit 0x1 marks the whole binding
                // dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This returns true from the -1L start value until the first executeBindings pass
            // zeroes the flags.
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
            // This is cleared inside the lock, so a concurrent invalidateAll either lands before
            // and is consumed here, or lands after and leaves the flag set.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        // Seven ids map to slots 1 to 7. A repeated id would overwrite its earlier slot in the
        // SparseIntArray.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tab_layout_im, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_friends, 2);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.llayout_notify_setting, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_go_notify, 4);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close_notify, 5);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_net_status, 6);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.view_pager_im, 7);
    }

}
