/*
 * Holds references to a layout with a content LinearLayout, three ImageViews, an EnhanceTabLayout,
 * a SlideViewPager and a HomeAlbumTitleView. mapBindings fills eight slots from the id table, with
 * slot 0 being the root FrameLayout, and the constructor casts each slot into its field. There are
 * no includes or observed fields, so invalidateAll, hasPendingBindings and executeBindings only
 * set, test and clear the single dirty bit 0x1.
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
import android.widget.LinearLayout;

import com.component.ui.weights.EnhanceTabLayout;
import com.component.ui.weights.SlideViewPager;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;

public class TabViewPagerBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // View ids mapped to their slots in the bindings array
    static {
        // Null, so every slot is a view and none is a nested binding.
        bindingIncludes = null;
        // The ids take slots 1 to 7, so mapBindings needs 8 entries with the root at 0.
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.content, 1);
        sparseIdMap.put(R.id.iv_back, 2);
        sparseIdMap.put(R.id.enhance_tablayout, 3);
        sparseIdMap.put(R.id.iv_more, 4);
        sparseIdMap.put(R.id.iv_list, 5);
        sparseIdMap.put(R.id.tab_viewpager, 6);
        sparseIdMap.put(R.id.home_title_view, 7);
    }
    
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final EnhanceTabLayout enhanceTabLayout;
    @NonNull
    public final HomeAlbumTitleView homeTitleView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivList;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    public final SlideViewPager tabViewPager;
    private long dirtyFlags = -1;
    
    public TabViewPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, so the invalidate bit is 1 << 0 = 0x1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, bindingIncludes, sparseIdMap);
        this.contentLayout = (LinearLayout) bindings[1];
        this.enhanceTabLayout = (EnhanceTabLayout) bindings[3];
        this.homeTitleView = (HomeAlbumTitleView) bindings[7];
        this.ivBack = (ImageView) bindings[2];
        this.ivList = (ImageView) bindings[5];
        this.ivMore = (ImageView) bindings[4];
        this.rootFrame = (FrameLayout) bindings[0];
        // The root frame at slot 0 has its tag cleared after lookup.
        this.rootFrame.setTag(null);
        this.tabViewPager = (SlideViewPager) bindings[6];
        setRootTag(root);
        // Requests the first rebind once all eight fields are set.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value means invalidateAll has run since the last executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared together under the lock, and nothing else is bound
        // here.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
