/*
 * Binds a layout with two includes: base_bar inside a LinearLayout, and
 * item_stickyhead_choose_photo inside a StickyView. These sit alongside a LoadMoreRecyclerView and
 * a HomeAlbumTitleView. Both includes become nested bindings, BaseBarBinding and
 * PhotoToolbarBinding, registered as contained children. Each lifecycle method handles this
 * binding's dirtyFlags first and then calls baseBar and itemStickyHead, in that order.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.component.ui.weights.StickyView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;

public class StickyChoosePhotoBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // Included layouts and view ids mapped to their slots in the bindings array
    static {
        // Seven slots: 0 is the root frame, 1 llayoutRoot, 2 stickyView, 3 base_bar, 4 the sticky
        // head include, and 5 and 6 the mapped ids. Each setIncludes call names the view holding
        // the include (2 or 1) and the slot its binding fills (4 or 3).
        bindingIncludes = new IncludedLayouts(7);
        bindingIncludes.setIncludes(2,
                new String[]{"item_stickyhead_choose_photo"},
                new int[]{4},
                new int[]{R.layout.item_stickyhead_choose_photo});
        bindingIncludes.setIncludes(1,
                new String[]{"base_bar"},
                new int[]{3},
                new int[]{R.layout.base_bar});
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.recycler_view, 5);
        sparseIdMap.put(R.id.home_title_view, 6);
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
    public final LoadMoreRecyclerView recyclerView;
    @Nullable
    public final PhotoToolbarBinding itemStickyHead;
    @NonNull
    public final StickyView stickyView;
    private long dirtyFlags = -1;
    
    public StickyChoosePhotoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observed-field bits, 0x1 and 0x2, are reserved, so the invalidate bit is 1 << 2 =
        // 0x4.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, bindingIncludes, sparseIdMap);
        this.baseBar = (BaseBarBinding) bindings[3];
        setContainedBinding(this.baseBar);
        this.llayoutRoot = (LinearLayout) bindings[1];
        this.llayoutRoot.setTag(null);
        this.homeTitleView = (HomeAlbumTitleView) bindings[6];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) bindings[5];
        // Slot 4 holds the binding created for the item_stickyhead_choose_photo include.
        this.itemStickyHead = (PhotoToolbarBinding) bindings[4];
        setContainedBinding(this.itemStickyHead);
        this.stickyView = (StickyView) bindings[2];
        // stickyView, like the root and llayoutRoot, has no id entry and is located at slot 2. Its
        // tag is cleared as well.
        this.stickyView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        baseBar.invalidateAll();
        // Both children are invalidated, so a full refresh reaches the bar and the sticky head.
        itemStickyHead.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Returns true if either child has pending work. baseBar is checked first, and a true
        // result returns before itemStickyHead is asked.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        if (itemStickyHead.hasPendingBindings()) {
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
        executeBindingsOn(baseBar);
        // The children are rebound in the same order in which they are invalidated.
        executeBindingsOn(itemStickyHead);
    }
}
