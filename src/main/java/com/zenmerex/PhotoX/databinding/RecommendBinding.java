/*
 * Binds a layout whose root FrameLayout holds a LinearLayout that includes base_bar, plus a
 * RecyclerView, a TextView and a HomeAlbumTitleView. The include becomes a nested BaseBarBinding
 * held in baseBar. invalidateAll, hasPendingBindings and executeBindings each handle this
 * binding's dirtyFlags first and then forward to baseBar, so the bar is invalidated, checked and
 * rebound together with this binding.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;

public class RecommendBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // Included layouts and view ids mapped to their slots in the bindings array
    static {
        // Six slots: 0 is the root frame, 1 llayoutRoot, 2 the base_bar include and 3 to 5 the
        // mapped ids. setIncludes(1, ...) places the include inside slot 1's LinearLayout and puts
        // its binding in slot 2.
        bindingIncludes = new IncludedLayouts(6);
        bindingIncludes.setIncludes(1,
                new String[]{"base_bar"},
                new int[]{2},
                new int[]{R.layout.base_bar});
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.recycler_view, 3);
        sparseIdMap.put(R.id.tv_recommend, 4);
        sparseIdMap.put(R.id.home_title_view, 5);
    }
    
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final LinearLayout llayoutRoot;
    @NonNull
    public final HomeAlbumTitleView homeTitleView;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvRecommend;
    private long dirtyFlags = -1;
    
    public RecommendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed-field bit, 0x1, is reserved, so the invalidate bit used below is 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, bindingIncludes, sparseIdMap);
        this.baseBar = (BaseBarBinding) bindings[2];
        // Registers this binding as the include's container, so the include's rebind requests are
        // handled here.
        setContainedBinding(this.baseBar);
        this.llayoutRoot = (LinearLayout) bindings[1];
        // llayoutRoot has no entry in sparseIdMap yet is located at slot 1. Its tag is cleared in
        // the same way as the root's.
        this.llayoutRoot.setTag(null);
        this.homeTitleView = (HomeAlbumTitleView) bindings[5];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.tvRecommend = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full refresh also reaches the bar.
        baseBar.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when only the bar has changes, even if this binding's own flags are
        // clear.
        if (baseBar.hasPendingBindings()) {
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
        // The nested bar's bindings run right after this binding's flags are cleared.
        executeBindingsOn(baseBar);
    }
}
