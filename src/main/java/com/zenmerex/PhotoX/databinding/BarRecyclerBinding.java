/*
 * Binds a layout with no data variables. It finds the root LinearLayout, a left icon, a title text
 * and a load-more recycler view once, at construction, and exposes them as fields. mapBindings
 * fills a four-slot array, with slot 0 for the root and slots 1 to 3 as sViewsWithIds assigns
 * them. The dirty flag is the only state: invalidateAll raises it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings only clears it because there are no
 * expressions to evaluate.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;

public class BarRecyclerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each value is the slot in the mapBindings array where that view lands. Slot 0 belongs to
        // the tagged root, so the three ids take 1, 2 and 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_iv_left_icon, 1);
        sViewsWithIds.put(R.id.bar_tv_title, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final TextView title;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    private long mDirtyFlags = -1L;

    public BarRecyclerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] os = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.leftIcon = (ImageView) os[1];
        this.title = (TextView) os[2];
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) os[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // mark everything dirty and schedule a rebind
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
