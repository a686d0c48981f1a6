/*
 * Binds the home screen: a LinearLayout root with an included title bar, two tab texts each with
 * an indicator image, a frame container and a ViewPager. mapBindings fills an 8-slot array, with
 * the root in slot 0, the included bar's binding in slot 1 and the id-mapped views in slots 2 to
 * 7. The bar is attached as a child binding, so this binding's invalidate, pending check and
 * binding pass each reach it as well.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class HomeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final ImageView indicator1Image;
    @NonNull
    public final ImageView indicator2Image;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView allPhotoText;
    @NonNull
    public final TextView myPhotoText;
    @NonNull
    public final ViewPager viewPager;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The base_bar include sits directly in the root, slot 0, and its binding lands in slot 1.
        sIncludes.setIncludes(0, new String[]{"base_bar"}, new int[]{1}, new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_all_photo, 2);
        sViewsWithIds.put(R.id.iv_indicator1, 3);
        sViewsWithIds.put(R.id.tv_my_photo, 4);
        sViewsWithIds.put(R.id.iv_indicator2, 5);
        sViewsWithIds.put(R.id.frame_container, 6);
        sViewsWithIds.put(R.id.view_pager, 7);
    }

    private long mDirtyFlags = -1L;

    public HomeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 1, matching the single included binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[1];
        // Links the bar to this binding, so any rebind the bar requests runs from this binding's
        // pass.
        setContainedBinding(this.baseBar);
        this.frameContainer = (FrameLayout) bindings[6];
        this.indicator1Image = (ImageView) bindings[3];
        this.indicator2Image = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.allPhotoText = (TextView) bindings[2];
        this.myPhotoText = (TextView) bindings[4];
        this.viewPager = (ViewPager) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-refresh value here; only whether the flags are non-zero is ever
            // tested.
            mDirtyFlags = 0x2L;
        }
        // Marks the bar pending too, so one call refreshes the whole screen.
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
        // The screen is pending whenever the bar is, even if this binding's own flags are zero.
        if (baseBar.hasPendingBindings()) {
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
        // The bar's pass runs inside this one, after this binding's flags have been cleared.
        executeBindingsOn(baseBar);
    }
}
