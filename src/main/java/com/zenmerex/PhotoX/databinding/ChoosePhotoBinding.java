/*
 * Binds the choose-photo screen: a root FrameLayout holding a content LinearLayout with an
 * included title bar, a StickyView with an included sticky header, a RecyclerView and an album
 * title view. mapBindings fills a 7-slot array. Slot 0 holds the root, slots 1 and 2 the two
 * container views, slots 3 and 4 the included bindings, and slots 5 and 6 the id-mapped views.
 * Both included bindings are attached as children, so every invalidate, pending check and binding
 * pass here is passed on to them. The alias fields give the title view and both includes second
 * names.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.component.ui.weights.StickyView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;

public class ChoosePhotoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final HomeAlbumTitleView homeTitleView;
    @NonNull
    private final FrameLayout containerLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    public final PhotoToolbarBinding stickyHeadInclude;
    @NonNull
    public final StickyView stickyView;
    // The same views under the names their callers read.
    public final HomeAlbumTitleView albumTitleView;
    public final PhotoToolbarBinding stickyHeader;
    public final BaseBarBinding toolbar;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // setIncludes(1, ..., {3}, ...) means that the view in slot 1, the content layout,
        // contains a base_bar include whose binding lands in slot 3; the next line does the same
        // for slot 2 and slot 4.
        sIncludes.setIncludes(1, new String[]{"base_bar"}, new int[]{3}, new int[]{R.layout.base_bar});
        sIncludes.setIncludes(2, new String[]{"item_stickyhead_choose_photo"}, new int[]{4}, new int[]{R.layout.item_stickyhead_choose_photo});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.home_title_view, 6);
    }

    private long mDirtyFlags = -1L;

    public ChoosePhotoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 2, one for each included binding, where the layouts without includes pass 0.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[3];
        // Makes this binding the parent of the included bar, so a rebind the bar asks for runs
        // through this binding's pass.
        setContainedBinding(this.baseBar);
        this.contentLayout = (LinearLayout) bindings[1];
        // Slots 0, 1 and 2 are found by their layout tags rather than by ids, so each of those
        // tags is cleared after mapping; slots 5 and 6 have ids and are left alone.
        this.contentLayout.setTag(null);
        this.homeTitleView = (HomeAlbumTitleView) bindings[6];
        this.containerLayout = (FrameLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[5];
        this.stickyHeadInclude = (PhotoToolbarBinding) bindings[4];
        setContainedBinding(this.stickyHeadInclude);
        this.stickyView = (StickyView) bindings[2];
        this.stickyView.setTag(null);
        this.albumTitleView = this.homeTitleView;
        this.stickyHeader = this.stickyHeadInclude;
        this.toolbar = this.baseBar;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the value this class sets for a full refresh; hasPendingBindings only tests
            // whether the flags are non-zero.
            mDirtyFlags = 0x4L;
        }
        // The includes are refreshed too, so one call marks the whole screen, bar and sticky
        // header included, as pending.
        baseBar.invalidateAll();
        stickyHeadInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include makes the whole binding pending, even when this binding's
        // own flags are clear.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        if (stickyHeadInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each include's pass runs after this binding's flags are cleared, the bar first and then
        // the sticky header.
        executeBindingsOn(baseBar);
        executeBindingsOn(stickyHeadInclude);
    }
}
