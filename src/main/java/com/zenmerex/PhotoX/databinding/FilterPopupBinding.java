/*
 * Holds direct references to the views of a filter popup whose root is an UpDownBaseView: a close
 * icon, a title, three CheckedTextView user-type buttons, two switches with their headers and
 * texts, a completion text and a loading overlay. The constructor looks up each view once through
 * mapBindings and the static id table. executeBindings writes nothing to the views, so the
 * dirty-flag methods only set, test and clear a pending-rebind marker.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class FilterPopupBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.iv_close_pop, 1);
        viewIdMap.put(R.id.tv_title, 2);
        viewIdMap.put(R.id.tv_header1, 3);
        viewIdMap.put(R.id.btn_user_type_all, 4);
        viewIdMap.put(R.id.btn_user_type_male, 5);
        viewIdMap.put(R.id.btn_user_type_female, 6);
        viewIdMap.put(R.id.tv_header2, 7);
        viewIdMap.put(R.id.tv_content2, 8);
        viewIdMap.put(R.id.switch_no_news, 9);
        viewIdMap.put(R.id.divider1, 10);
        viewIdMap.put(R.id.tv_header3, 11);
        viewIdMap.put(R.id.tv_content3, 12);
        viewIdMap.put(R.id.switch_no_verify, 13);
        viewIdMap.put(R.id.tv_complete, 14);
        viewIdMap.put(R.id.rl_loading_container, 15);
        viewIdMap.put(R.id.progress_loading, 16);
    }

    /**
     * -1 sets every bit, so a fresh binding reports pending work until executeBindings first runs.
     */
    private long dirtyFlags = -1;
    @NonNull
    public final CheckedTextView allTypeButton;
    @NonNull
    public final CheckedTextView femaleButton;
    @NonNull
    public final CheckedTextView maleButton;
    @NonNull
    public final View divider1;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ProgressBar loadingProgress;
    @NonNull
    public final RelativeLayout loadingContainer;
    @NonNull
    public final Switch newsSwitch;
    @NonNull
    public final Switch verifySwitch;
    @NonNull
    public final TextView completeText;
    @NonNull
    public final TextView content2Text;
    @NonNull
    public final TextView content3Text;
    @NonNull
    public final TextView header1Text;
    @NonNull
    public final TextView header2Text;
    @NonNull
    public final TextView header3Text;
    @NonNull
    public final TextView titleText;

    public FilterPopupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        // 17 slots: the root at 0 plus the 16 ids above. Each cast below must match the view type
        // in the layout. For example, slot 4 comes from btn_user_type_all and is cast to
        // CheckedTextView.
        final Object[] _bindings = mapBindings(bindingComponent, root, 17, includes, viewIdMap);
        this.allTypeButton = (CheckedTextView)_bindings[4];
        this.femaleButton = (CheckedTextView)_bindings[6];
        this.maleButton = (CheckedTextView)_bindings[5];
        this.divider1 = (View)_bindings[10];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the tag the root carried into mapBindings. setRootTag below then stores this
        // binding on the root view.
        this.rootView.setTag(null);
        this.closeIcon = (ImageView)_bindings[1];
        this.loadingProgress = (ProgressBar)_bindings[16];
        this.loadingContainer = (RelativeLayout)_bindings[15];
        this.newsSwitch = (Switch)_bindings[9];
        this.verifySwitch = (Switch)_bindings[13];
        this.completeText = (TextView)_bindings[14];
        this.content2Text = (TextView)_bindings[8];
        this.content3Text = (TextView)_bindings[12];
        this.header1Text = (TextView)_bindings[3];
        this.header2Text = (TextView)_bindings[7];
        this.header3Text = (TextView)_bindings[11];
        this.titleText = (TextView)_bindings[2];
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings returns true right
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Any nonzero value marks the binding dirty. This layout uses a single bit.
                dirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings rather than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as invalidateAll and executeBindings, so the 64-bit flag is read
        // either fully set or fully cleared.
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
        // Copies and resets the flags in one locked step. Since there is nothing to bind, clearing
        // them is the method's whole effect.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
