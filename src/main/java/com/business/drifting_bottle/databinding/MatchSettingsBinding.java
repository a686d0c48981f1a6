/*
 * Exposes the views of a match settings screen inside a LinearLayout root: an included title bar,
 * a round avatar image, two Switches and a start text. Only the bar has binding work. This class
 * keeps a dirty flag, forwards invalidation to the bar and runs the bar's bindings from
 * executeBindings. includedBar must be assigned before invalidateAll runs in the constructor,
 * because invalidateAll calls straight into it.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class MatchSettingsBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The bar include sits under slot 0 and fills slot 1. The four ids take slots 2 to 5, for
        // six slots in all.
        includes.setIncludes(0, new String[]{"base_bar_bottle"}, new int[]{1}, new int[]{R.layout.base_bar_bottle});
        viewsWithIds = new SparseIntArray();
        // The avatar's id comes from another module's R class, unlike the three ids that follow.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_head, 2);
        viewsWithIds.put(R.id.switch_lost_photo, 3);
        viewsWithIds.put(R.id.switch_couple, 4);
        viewsWithIds.put(R.id.tv_start_match, 5);
    }
    // views
    @Nullable
    public final TitleBarBinding includedBar;
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final Switch coupleSwitch;
    @NonNull
    public final Switch lostPhotoSwitch;
    @NonNull
    public final TextView startMatchText;

    private long dirtyFlags = -1;

    public MatchSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // One local field, so invalidateAll marks bit 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.includedBar = (TitleBarBinding) bindings[1];
        setContainedBinding(includedBar);
        this.avatar = (CircleImageView) bindings[2];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        // Array slots follow the id table: switch_couple went to 4 and switch_lost_photo to 3, so
        // coupleSwitch reads slot 4 even though it is assigned first.
        this.coupleSwitch = (Switch) bindings[4];
        this.lostPhotoSwitch = (Switch) bindings[3];
        this.startMatchText = (TextView) bindings[5];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The bar keeps flags separate from this binding's, so it is invalidated in its own call.
        includedBar.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedBar.hasPendingBindings()) {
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
        // Runs the bar's pending bindings after this binding's flag has been reset.
        executeBindingsOn(includedBar);
    }

}
