/*
 * Binds a universe intro screen: a nested base bar binding, a start button view and three styled
 * containers holding an earth image, planet name, next-step text and description texts. The
 * constructor maps twelve slots, attaches the base bar as a child and marks both dirty. Each of
 * the three overridden methods first handles the local bit and then passes the call to baseBar. A
 * single invalidate or execute on this object therefore covers the included bar as well.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class UniverseIntroBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(12);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final View btnStart;
    @NonNull
    public final FrameLayout containerStyle1;
    @NonNull
    public final RelativeLayout containerStyle2;
    @NonNull
    public final FrameLayout containerStyle3;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView ivEarth;
    @NonNull
    public final TextView tvGoToMeetAlbum;
    @NonNull
    public final TextView tvGoToUniverseDesc;
    @NonNull
    public final TextView tvNextStep;
    @NonNull
    public final TextView tvPlanetName;
    @NonNull
    public final TextView tvUniverseDesc;

    static {
        // Places the base_bar include under the root. Its binding takes slot 1, and the id-mapped
        // views start at slot 2.
        sIncludes.setIncludes(0, new String[]{"base_bar"}, new int[]{1}, new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        // Maps ids to slots 2 to 11. For example, tv_universe_desc maps to 11, which becomes
        // tvUniverseDesc.
        sViewsWithIds.put(R.id.btn_start, 2);
        sViewsWithIds.put(R.id.container_style1, 3);
        sViewsWithIds.put(R.id.tv_next_step, 4);
        sViewsWithIds.put(R.id.container_style2, 5);
        sViewsWithIds.put(R.id.iv_earth, 6);
        sViewsWithIds.put(R.id.tv_planet_name, 7);
        sViewsWithIds.put(R.id.tv_go_to_meet_album, 8);
        sViewsWithIds.put(R.id.tv_go_to_universe_desc, 9);
        sViewsWithIds.put(R.id.container_style3, 10);
        sViewsWithIds.put(R.id.tv_universe_desc, 11);
    }

    /**
     * Starts fully set so the binding counts as pending before construction finishes.
     */
    private long mDirtyFlags = -1L;

    public UniverseIntroBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        super(bindingComponent, root, 1);
        // 12 slots: 0 for the root, 1 for the base bar and 2 to 11 from the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[1];
        // Makes this binding the base bar's container, so rebind requests from the bar go through
        // this object.
        setContainedBinding(this.baseBar);


        this.btnStart = (View) bindings[2];
        this.containerStyle1 = (FrameLayout) bindings[3];
        this.containerStyle2 = (RelativeLayout) bindings[5];
        this.containerStyle3 = (FrameLayout) bindings[10];
        this.rootLayout = (FrameLayout) bindings[0];
        // Removes the root marker tag used by mapBindings to assign slot 0.
        this.rootLayout.setTag(null);
        this.ivEarth = (ImageView) bindings[6];
        this.tvGoToMeetAlbum = (TextView) bindings[8];
        this.tvGoToUniverseDesc = (TextView) bindings[9];
        this.tvNextStep = (TextView) bindings[4];
        this.tvPlanetName = (TextView) bindings[7];
        this.tvUniverseDesc = (TextView) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 flags this binding. The included bar gets its own invalidateAll next, so
                // both are rebuilt together.
                mDirtyFlags = 0x2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the base bar counts too, because executeBindings is what flushes it.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Executes the base bar's pending bindings within this pass, after the local flags are
        // cleared.
        executeBindingsOn(baseBar);
    }


}
