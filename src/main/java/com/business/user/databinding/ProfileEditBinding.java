/*
 * Binds a profile-editing screen made of a RelativeLayout root, an included white title bar, a
 * scrolling LinearLayout, a CircleImageView head image, a point text, five ProfileItemView rows
 * and a sure text. The constructor maps the tree once into an eleven-slot array, casts each slot
 * to its field and registers the bar as a contained binding. Invalidation, the pending check and
 * the binding pass all act on this binding's dirtyFlags under its lock and then on the bar. The
 * screen and its bar therefore rebind as one unit.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.user.R;
import com.business.user.view.ProfileItemView;
import com.component.ui.weights.CircleImageView;

public class ProfileEditBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final TitleBarSecondaryBinding baseBar;
    @NonNull
    public final ProfileItemView birthdayItem;
    @NonNull
    public final ProfileItemView cityItem;
    @NonNull
    public final ProfileItemView genderItem;
    @NonNull
    public final ProfileItemView nickItem;
    @NonNull
    public final ProfileItemView signatureItem;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final LinearLayout scrollRoot;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView pointText;
    @NonNull
    public final TextView sureText;

    static {
        // Eleven slots: 0 for the root, 1 for the included base_bar_white and 2 through 10 for the
        // ids listed below.
        sIncludes = new IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[] {"base_bar_white"}, new int[] {1}, new int[] {R.layout.base_bar_white});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot index. For example, item_nick maps to 5, so bindings[5] becomes
        // nickItem, and tv_sure maps to 10, which becomes sureText.
        sViewsWithIds.put(R.id.llayout_scroll_root, 2);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_head, 3);
        sViewsWithIds.put(R.id.tv_point, 4);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.item_nick, 5);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.item_signature, 6);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.item_gender, 7);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.item_birthday, 8);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.item_city, 9);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_sure, 10);
    }

    private long dirtyFlags = -1L;

    public ProfileEditBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 1);
        // Views are located through the include and id tables above. If the view at an id is not
        // the type cast below, construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.baseBar = (TitleBarSecondaryBinding) bindings[1];
        setContainedBinding(this.baseBar);
        // The fields are assigned out of slot order; what ties each field to its view is the
        // index, not the order of these lines.
        this.birthdayItem = (ProfileItemView) bindings[8];
        this.cityItem = (ProfileItemView) bindings[9];
        this.genderItem = (ProfileItemView) bindings[7];
        this.nickItem = (ProfileItemView) bindings[5];
        this.signatureItem = (ProfileItemView) bindings[6];
        this.headImage = (CircleImageView) bindings[3];
        this.scrollRoot = (LinearLayout) bindings[2];
        // Slot 0 always holds the layout's root view, here a RelativeLayout.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pointText = (TextView) bindings[4];
        this.sureText = (TextView) bindings[10];
        setRootTag(root);
        // Marks this binding and the bar dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the bar's pending bindings inside this pass, after this binding's flags were
        // cleared.
        executeBindingsOn(baseBar);
    }
}
