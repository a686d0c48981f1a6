/*
 * Binds a profile menu of six text entries under an UpDownBaseView root: manage-and-share, change
 * cover, correct, go to user info, scan by radar and cancel. The constructor maps the ids to
 * slots, reads each view from the resulting array and marks the binding dirty. invalidateAll,
 * hasPendingBindings and executeBindings manage only that flag, because no expressions are bound.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class ProfileMenuBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // These slot numbers fix where each view lands in the array. Changing one means changing
        // the matching index in the constructor.
        viewIdMap.put(R.id.tv_manage_and_share, 1);
        viewIdMap.put(R.id.tv_change_cover, 2);
        viewIdMap.put(R.id.tv_correct, 3);
        viewIdMap.put(R.id.tv_go_userinfo, 4);
        viewIdMap.put(R.id.tv_scan_by_radar, 5);
        viewIdMap.put(R.id.tv_cancel, 6);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView changeCoverText;
    @NonNull
    public final TextView correctText;
    @NonNull
    public final TextView goUserinfoText;
    @NonNull
    public final TextView manageShareText;
    @NonNull
    public final TextView scanByRadarText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public ProfileMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and the six menu texts at 1 to 6.
        final Object[] _bindings = mapBindings(bindingComponent, root, 7, includes, viewIdMap);
        this.cancelText = (TextView)_bindings[6];
        this.changeCoverText = (TextView)_bindings[2];
        this.correctText = (TextView)_bindings[3];
        this.goUserinfoText = (TextView)_bindings[4];
        // manageShareText comes from slot 1, tv_manage_and_share, even though it is assigned
        // fifth.
        this.manageShareText = (TextView)_bindings[1];
        this.scanByRadarText = (TextView)_bindings[5];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's plain tag. setRootTag then attaches this binding to the root.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Sets one bit. hasPendingBindings reads any nonzero value as pending.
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
        synchronized (this) {
            // Reads and clears the flag under the lock. Afterwards the binding reports no pending
            // work.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
