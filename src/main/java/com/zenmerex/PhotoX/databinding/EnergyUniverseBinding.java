/*
 * Binds the energy universe screen, whose title bar views sit directly in the layout instead of
 * being included, beside a start button, an animation image, four texts and an intro image.
 * mapBindings fills a 16-slot array: slot 0 holds the outer FrameLayout, found by its tag, and
 * slots 1 to 15 hold the views named in sViewsWithIds. The constructor casts each slot into a
 * field, and only the outer container has its tag cleared, since every other view is found by id.
 * No values are bound, so the flag methods only record and clear a pending refresh.
 */
package com.zenmerex.PhotoX.databinding;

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

public class EnergyUniverseBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout barLeftClick;
    @NonNull
    public final FrameLayout barRightClick;
    @NonNull
    public final ImageView barLeftIcon;
    @NonNull
    public final ImageView barRightIcon;
    @NonNull
    public final LinearLayout barRoot;
    @NonNull
    public final TextView barRightTitle;
    @NonNull
    public final TextView barTitle;
    @NonNull
    public final View startButton;
    @NonNull
    public final ImageView animatorView;
    @NonNull
    public final ImageView universeIntroView;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    private final FrameLayout containerLayout;
    @NonNull
    public final TextView energyText;
    @NonNull
    public final TextView energyDescriptionText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView nameText;

    static {
        sViewsWithIds = new SparseIntArray();
        // The bar ids match those used by the shared bar binding but get other slots here:
        // bar_flayout_left_click is slot 4 here and slot 1 there, so slot numbers cannot be copied
        // between the two classes.
        sViewsWithIds.put(R.id.llayout_root, 1);
        sViewsWithIds.put(R.id.btn_start, 2);
        sViewsWithIds.put(R.id.bar_llayout_root, 3);
        sViewsWithIds.put(R.id.bar_flayout_left_click, 4);
        sViewsWithIds.put(R.id.bar_iv_left_icon, 5);
        sViewsWithIds.put(R.id.bar_tv_title, 6);
        sViewsWithIds.put(R.id.bar_flayout_right_click, 7);
        sViewsWithIds.put(R.id.bar_iv_right_icon, 8);
        sViewsWithIds.put(R.id.bar_tv_right_title, 9);
        sViewsWithIds.put(R.id.iv_animator, 10);
        sViewsWithIds.put(R.id.tv_energy, 11);
        sViewsWithIds.put(R.id.tv_name, 12);
        sViewsWithIds.put(R.id.tv_info, 13);
        sViewsWithIds.put(R.id.tv_energy_description, 14);
        sViewsWithIds.put(R.id.iv_universe_introduce, 15);
    }

    /**
     * Stays at -1 until the constructor's invalidateAll sets it to 0x1; it is guarded by this
     * object's lock.
     */
    private long mDirtyFlags = -1L;

    public EnergyUniverseBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size must be larger than the highest slot in use, 15, so 16 holds the root plus the
        // fifteen mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.barLeftClick = (FrameLayout) bindings[4];
        this.barRightClick = (FrameLayout) bindings[7];
        this.barLeftIcon = (ImageView) bindings[5];
        this.barRightIcon = (ImageView) bindings[8];
        this.barRoot = (LinearLayout) bindings[3];
        this.barRightTitle = (TextView) bindings[9];
        this.barTitle = (TextView) bindings[6];
        // The start button is held as a plain View, so callers cast it if they need a more
        // specific type.
        this.startButton = (View) bindings[2];
        this.animatorView = (ImageView) bindings[10];
        this.universeIntroView = (ImageView) bindings[15];
        // rootLayout is the inner FrameLayout with the id llayout_root in slot 1; the outermost
        // view is containerLayout in slot 0.
        this.rootLayout = (FrameLayout) bindings[1];
        this.containerLayout = (FrameLayout) bindings[0];
        // Slot 0 is the only view found by tag, so it is the only view whose tag is cleared.
        this.containerLayout.setTag(null);
        this.energyText = (TextView) bindings[11];
        this.energyDescriptionText = (TextView) bindings[14];
        this.infoText = (TextView) bindings[13];
        this.nameText = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so this write cannot interleave with executeBindings reading and clearing the
        // same flags.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Clearing under the lock keeps any invalidation that arrives during the pass for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
