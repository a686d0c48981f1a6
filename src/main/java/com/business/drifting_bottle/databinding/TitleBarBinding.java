/*
 * Gives typed access to a title bar inside a LinearLayout: a clickable left FrameLayout with an
 * icon, a centre title, and a clickable right FrameLayout with an icon and a text. Besides the
 * seven core fields, it fills a second set of fields that point at the very same view objects, so
 * a listener or text set through any alias affects the one shared view. Five other bindings in
 * this package include this layout and drive it through invalidateAll, hasPendingBindings and
 * executeBindingsOn. Here those calls touch only this binding's own flag.
 */
package com.business.drifting_bottle.databinding;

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

import com.business.drifting_bottle.R;

public class TitleBarBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Six ids fill slots 1 to 6 and slot 0 is the root, matching the 7 slots passed to
        // mapBindings. Two of the ids come from another module's R class.
        viewsWithIds.put(R.id.bar_flayout_left_click, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.bar_iv_left_icon, 2);
        viewsWithIds.put(R.id.bar_tv_title, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.bar_flayout_right_click, 4);
        viewsWithIds.put(R.id.bar_iv_right_icon, 5);
        viewsWithIds.put(R.id.bar_tv_right_title, 6);
    }
    // views
    @NonNull
    public final FrameLayout leftClick;
    @NonNull
    public final FrameLayout rightClick;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView rightTitle;
    @NonNull
    public final TextView title;
    // The same views under the names their callers read.
    public final LinearLayout barLayout;
    public final LinearLayout titleBarLayout;
    public final LinearLayout toolbarLayout;
    /**
     * There are five names for leftClick, from backButton to leftLayout, two for leftIcon, two for
     * title and four for rightClick. rightIcon and rightTitle get one each, and root gets the
     * three above.
     */
    public final FrameLayout backButton;
    public final FrameLayout backLayout;
    public final FrameLayout leftArea;
    public final FrameLayout leftButton;
    public final FrameLayout leftLayout;
    public final ImageView backIcon;
    public final ImageView ivLeft;
    public final TextView titleText;
    public final TextView tvTitle;
    public final FrameLayout rightArea;
    public final FrameLayout rightButton;
    public final FrameLayout rightClickLayout;
    public final FrameLayout rightLayout;
    public final ImageView ivRight;
    public final TextView rightText;

    private long dirtyFlags = -1;

    public TitleBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // No local fields, so the invalidate-all flag is 0x1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.leftClick = (FrameLayout) bindings[1];
        this.rightClick = (FrameLayout) bindings[4];
        this.leftIcon = (ImageView) bindings[2];
        this.rightIcon = (ImageView) bindings[5];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.rightTitle = (TextView) bindings[6];
        this.title = (TextView) bindings[3];

        // Each alias is assigned from a core field, so these lines must follow the casts above;
        // every alias is the same object, not a copy.
        this.barLayout = this.root;
        this.titleBarLayout = this.root;
        this.toolbarLayout = this.root;
        this.backButton = leftClick;
        this.backLayout = leftClick;
        this.leftArea = leftClick;
        this.leftButton = leftClick;
        this.leftLayout = leftClick;
        this.backIcon = leftIcon;
        this.ivLeft = leftIcon;
        this.titleText = title;
        this.tvTitle = title;
        this.rightArea = rightClick;
        this.rightButton = rightClick;
        this.rightClickLayout = rightClick;
        this.rightLayout = rightClick;
        this.ivRight = rightIcon;
        this.rightText = rightTitle;
        // Here root is the constructor parameter, which shadows the field of the same name.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // When the bar is included, the parent's invalidateAll calls this method, so the
            // parent's first rebind also refreshes the bar's state.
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
        // A parent's executeBindingsOn leads here, and with nothing bound, clearing the flag is
        // the whole job.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
