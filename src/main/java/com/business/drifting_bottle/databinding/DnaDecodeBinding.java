/*
 * Holds typed references to an ImageView and two LinearLayouts inside a root UpDownBaseView, found
 * once by id when the binding is built; no values are bound into them. The root is exposed as
 * rootView, taken from slot 0, so callers get the custom root type directly. invalidateAll marks
 * the binding pending and requests a rebind, and executeBindings only resets that flag to 0.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;

public class DnaDecodeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout llayoutDecode;
    @NonNull
    public final LinearLayout llayoutDnaMatch;
    @NonNull
    public final UpDownBaseView rootView;

    /**
     * Starts at -1 so hasPendingBindings is true before the first pass; any nonzero value counts
     * as pending.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.iv_close, 1);
        // These two ids come from com.business.drifting_bottle.R and iv_close from
        // com.zenmerex.PhotoX.R; each must match the id on the view in this layout.
        viewsWithIds.put(com.business.drifting_bottle.R.id.llayout_dna_match, 2);
        viewsWithIds.put(com.business.drifting_bottle.R.id.llayout_decode, 3);
    }

    public DnaDecodeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        // Four slots: root at 0 and the three registered ids at 1 to 3; a slot whose id is absent
        // from the layout stays null, and so does its field.
        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                4,                  // numBindings
                includes,
                viewsWithIds);

        ivClose = (ImageView) bindings[1];
        llayoutDecode = (LinearLayout) bindings[3];
        llayoutDnaMatch = (LinearLayout) bindings[2];
        rootView = (UpDownBaseView) bindings[0];
        rootView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }
}
