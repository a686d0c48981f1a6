/*
 * Binds a layout whose root frame holds a sticky view, a load-more list and an included toolbar
 * layout with its own binding. The constructor maps four slots, stores the views and the child
 * binding, and registers the child with setContainedBinding. It then calls invalidateAll.
 * invalidateAll, hasPendingBindings and executeBindings each handle this binding's own dirty bits
 * and then pass the same call to the child binding, so the toolbar is marked, reported and
 * executed together with its parent.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.weights.StickyView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class ChoosePhotoBinding2 extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @Nullable
    public final PhotoToolbarBinding itemStickyHeadChoosePhoto;
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    public final StickyView stickyView;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    // The same views under the names their callers read.
    public final PhotoToolbarBinding stickyHeader;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public ChoosePhotoBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field slot is requested here, and the invalidate-all bit sits one place
        // above it, at 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) bindings[3];
        // Slot 2 holds a child binding object, not a view, because the includes table places the
        // toolbar's binding there.
        this.itemStickyHeadChoosePhoto = (PhotoToolbarBinding) bindings[2];
        setContainedBinding(this.itemStickyHeadChoosePhoto);
        this.stickyView = (StickyView) bindings[1];
        // The sticky view was matched by tag because it contains the include, so its tag is
        // cleared like the root's.
        this.stickyView.setTag(null);
        this.stickyHeader = this.itemStickyHeadChoosePhoto;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this binding's own bit is set here; the child's state is reset by its own
                // invalidateAll on the next line.
                mDirtyFlags = 0x2L;
        }
        itemStickyHeadChoosePhoto.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is checked outside this binding's lock and only after the own-bit check, so a
        // pending toolbar alone still makes this return true.
        if (itemStickyHeadChoosePhoto.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The toolbar binding is handed to executeBindingsOn after this binding clears its own
        // flags.
        executeBindingsOn(itemStickyHeadChoosePhoto);
    }

    static {
        // The table size of 4 matches the slot count given to mapBindings. The include sits inside
        // the view in slot 1, the sticky view, and its binding lands in slot 2.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        includes.setIncludes(1, new String[]{"item_stickyhead_choose_photo"},
                new int[]{2}, new int[]{com.zenmerex.PhotoX.R.layout.item_stickyhead_choose_photo});
        viewsWithIds = new android.util.SparseIntArray();
        // Only the list is found by id. Slots 0 and 1 come from tags and slot 2 from the includes
        // table.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.recycler_view, 3);
    }

}
