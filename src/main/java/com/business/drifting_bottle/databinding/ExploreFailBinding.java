/*
 * Holds typed references to the views of a failed-exploration state: a SignalShakeView, a
 * PicsDisplayView, several TextViews and ImageViews and the layouts around them, found once
 * through eleven mapped slots; no data is bound. The static block maps ten ids to slots 1 to 10,
 * and slot 0 is the private root FrameLayout. The constructor casts each slot to the view type its
 * field declares. The dirty flag only records whether executeBindings has run since the last
 * invalidateAll.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.PicsDisplayView;
import com.business.drifting_bottle.weight.SignalShakeView;

public class ExploreFailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final SignalShakeView shakeView;
    @NonNull
    public final ImageView ivSelectMatch;
    @NonNull
    public final ImageView ivShakeAnimatorFail;
    @NonNull
    public final LinearLayout llayoutExploreFail;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final PicsDisplayView picsDisplay;
    @NonNull
    public final TextView tvBackInit;
    @NonNull
    public final LinearLayout tvExploreFailPoint;
    @NonNull
    public final TextView tvPoint1;
    @NonNull
    public final TextView tvPoint2;
    @NonNull
    public final TextView tvResolve;

    /**
     * Any nonzero value, including the starting -1, makes hasPendingBindings return true.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.llayout_explore_fail, 1);
        viewsWithIds.put(R.id.pics_display, 2);
        viewsWithIds.put(R.id.tv_explore_fail_point, 3);
        viewsWithIds.put(R.id.tv_point1, 4);
        viewsWithIds.put(R.id.tv_resolve, 5);
        // Slot 6 is cast to SignalShakeView and stored in shakeView, so the view with this id must
        // be that type or the constructor's cast throws ClassCastException.
        viewsWithIds.put(R.id.iv_explore_fail_send, 6);
        viewsWithIds.put(R.id.iv_shake_animator_fail, 7);
        viewsWithIds.put(R.id.tv_point2, 8);
        viewsWithIds.put(R.id.tv_back_init, 9);
        viewsWithIds.put(R.id.iv_select_match, 10);
    }

    public ExploreFailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        // Eleven slots cover the root plus the ten registered ids.
        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                11,                  // numBindings
                includes,
                viewsWithIds);

        shakeView = (SignalShakeView) bindings[6];
        ivSelectMatch = (ImageView) bindings[10];
        ivShakeAnimatorFail = (ImageView) bindings[7];
        llayoutExploreFail = (LinearLayout) bindings[1];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        picsDisplay = (PicsDisplayView) bindings[2];
        tvBackInit = (TextView) bindings[9];
        // The cast follows the view's type, not its tv_ prefix: the view with id
        // tv_explore_fail_point must be a LinearLayout.
        tvExploreFailPoint = (LinearLayout) bindings[3];
        tvPoint1 = (TextView) bindings[4];
        tvPoint2 = (TextView) bindings[8];
        tvResolve = (TextView) bindings[5];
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
