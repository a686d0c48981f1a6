/*
 * Binds a LinearLayout root that includes base_bar and holds a RelativeLayout hint area, two text
 * views and a load-more recycler view. mapBindings walks the view tree once and returns six slots:
 * the root at 0, the bar binding at 1 and the id'd views at 2 to 5, each cast to its type in the
 * constructor. The bar is registered as a contained binding. The three overrides keep one rule:
 * this layout is pending while its own flag or the bar is dirty, and executing it also executes
 * the bar.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;

public class SignalHintBinding extends ViewDataBinding {

    //include布局使用
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    //非include布局使用
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots, since the highest index used here or in sViewsWithIds below is 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_hint_container, 2);
        sViewsWithIds.put(R.id.tv_hint_content, 3);
        sViewsWithIds.put(R.id.tv_send_signal, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
    }

    @Nullable
    public final BaseBarBinding titleBar;
    @NonNull
    public final RelativeLayout hintContainer;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final TextView hintContent;
    @NonNull
    public final TextView sendSignal;
    private long mDirtyFlags = -1L;

    /**
     * 构造方法调用父类构造
     *
     * @param bindingComponent View绑定组件
     * @param view             使用的布局
     */
    public SignalHintBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // The third argument is the count of observable local fields the base class tracks; here
        // it is 1.
        super(bindingComponent, view, 1);
        final Object[] os = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.titleBar = (BaseBarBinding) os[1];
        setContainedBinding(titleBar);
        this.hintContainer = (RelativeLayout) os[2];
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) os[5];
        this.hintContent = (TextView) os[3];
        this.sendSignal = (TextView) os[4];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // mark everything dirty, including the included title bar
            mDirtyFlags = 2;
        }

        // The flag alone does not cover the included layout, so the bar is invalidated too.
        // Because of setContainedBinding, the bar's own rebind request is routed to this binding.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }

}
