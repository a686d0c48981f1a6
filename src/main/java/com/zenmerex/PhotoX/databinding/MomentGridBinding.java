/*
 * Binds a moment grid cell: a FrameLayout root, a parent LinearLayout, three cover images, and
 * time, description and more texts. The constructor fills the fields from the single array that
 * mapBindings builds, then sets the dirty flag. executeBindings only clears that flag, as no data
 * is bound. The root field is private, so callers reach the root view through the base class.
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
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class MomentGridBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots follow this order: parent 1, covers 2 to 4, then time 5, description 6 and more 7.
        viewIdMap.put(R.id.llayout_parent, 1);
        viewIdMap.put(R.id.iv_cover1, 2);
        viewIdMap.put(R.id.iv_cover2, 3);
        viewIdMap.put(R.id.iv_cover3, 4);
        viewIdMap.put(R.id.tv_time, 5);
        viewIdMap.put(R.id.tv_des, 6);
        viewIdMap.put(R.id.tv_more, 7);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final ImageView cover1;
    @NonNull
    public final ImageView cover2;
    @NonNull
    public final ImageView cover3;
    @NonNull
    public final TextView desText;
    @NonNull
    public final TextView moreText;
    @NonNull
    public final LinearLayout parentLayout;
    @NonNull
    public final TextView timeText;
    @NonNull
    private final FrameLayout rootView;

    public MomentGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0 plus the seven ids above.
        final Object[] _bindings = mapBindings(bindingComponent, root, 8, includes, viewIdMap);
        this.cover1 = (ImageView)_bindings[2];
        this.cover2 = (ImageView)_bindings[3];
        this.cover3 = (ImageView)_bindings[4];
        // Slot 1 is llayout_parent. The cast fails if that view is not a LinearLayout.
        this.parentLayout = (LinearLayout)_bindings[1];
        this.rootView = (FrameLayout) _bindings[0];
        // Clears the root's tag right after lookup, before setRootTag stores this binding on the
        // root.
        this.rootView.setTag(null);
        this.desText = (TextView)_bindings[6];
        this.moreText = (TextView)_bindings[7];
        this.timeText = (TextView)_bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the initial -1 with a single bit. Either value reads as pending.
                dirtyFlags = 0x1L;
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset happen in one locked step. Nothing else follows, because the cell
            // binds no values.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
