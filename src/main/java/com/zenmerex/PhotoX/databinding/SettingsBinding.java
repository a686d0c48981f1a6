/*
 * Binds a layout made of a root LinearLayout with an included base_bar_white title bar, two
 * RelativeLayout rows each paired with a Switch, and a TextView. The constructor resolves seven
 * slots through mapBindings and registers the included TitleBarSecondaryBinding as a contained
 * child. The invalidate, pending-check and execute steps each act on this binding's dirtyFlags
 * first and then on the child, so the bar always follows this binding's lifecycle.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.business.user.databinding.TitleBarSecondaryBinding;
import com.zenmerex.PhotoX.R;

public class SettingsBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // Included layouts and view ids mapped to their slots in the bindings array
    static {
        // Seven slots: 0 is the root, 1 the include and 2 to 6 come from sparseIdMap.
        // setIncludes(0, ...) places base_bar_white inside the root and puts its binding at slot
        // 1.
        bindingIncludes = new IncludedLayouts(7);
        bindingIncludes.setIncludes(0,
                new String[]{"base_bar_white"},
                new int[]{1},
                new int[]{R.layout.base_bar_white});
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.allow_upload, 2);
        sparseIdMap.put(R.id.switch_upload, 3);
        sparseIdMap.put(R.id.allow_push, 4);
        sparseIdMap.put(R.id.switch_push, 5);
        sparseIdMap.put(R.id.log_out, 6);
    }
    
    @NonNull
    public final RelativeLayout allowPushItem;
    @NonNull
    public final RelativeLayout allowUploadItem;
    @Nullable
    public final TitleBarSecondaryBinding baseBarWhite;
    @NonNull
    public final TextView logOut;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final Switch switchPush;
    @NonNull
    public final Switch switchUpload;
    /**
     * The value -1 sets all bits, and the constructor's invalidateAll leaves only 0x2.
     */
    private long dirtyFlags = -1;
    
    public SettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One field bit is reserved, so 0x1 belongs to observed fields and 0x2 to invalidateAll.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, bindingIncludes, sparseIdMap);
        // Rows and switches pair by slot: allow_upload at 2 with switch_upload at 3, and
        // allow_push at 4 with switch_push at 5.
        this.allowPushItem = (RelativeLayout) bindings[4];
        this.allowUploadItem = (RelativeLayout) bindings[2];
        this.baseBarWhite = (TitleBarSecondaryBinding) bindings[1];
        // Links the child to this parent, so the child's rebind requests go through this binding.
        setContainedBinding(this.baseBarWhite);
        this.logOut = (TextView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchPush = (Switch) bindings[5];
        this.switchUpload = (Switch) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Called after the flag write and outside the lock, so the child's own locking is not
        // nested inside this one.
        baseBarWhite.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Returns true when only the bar has changes, even if this binding's flags are clear.
        if (baseBarWhite.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Rebinds the title bar within this binding's rebind, after this binding's own flags are
        // reset.
        executeBindingsOn(baseBarWhite);
    }
}
