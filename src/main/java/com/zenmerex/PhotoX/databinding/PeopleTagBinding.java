/*
 * Gives named access to the views of a people tag layout: a head image, a tag with dot markers and
 * a label, self-operation containers with send and receive texts, and local and radar tabs with
 * their indicators. The constructor maps eighteen views in one pass over the tree. The layout has
 * no includes, so dirty tracking covers only this binding's own single bit. invalidateAll sets
 * that bit and schedules a pass. executeBindings clears it without touching any view.
 * hasPendingBindings only reports whether the bit is set.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class PeopleTagBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final View bgDot;
    @NonNull
    public final View dot;
    @NonNull
    public final ImageView icFaceTag;
    @NonNull
    public final ImageView imgMem;
    @NonNull
    public final View imgPlaceHolder;
    @NonNull
    public final ImageView ivHead;
    @NonNull
    public final ImageView ivLocalIndicator;
    @NonNull
    public final ImageView ivRadarIndicator;
    @NonNull
    public final LinearLayout llPeopleSelfOpContainer;
    @NonNull
    public final RelativeLayout llSelfOpContainer;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout tagBgLayout;
    @NonNull
    public final RelativeLayout tagLayout;
    @NonNull
    public final TextView tagName;
    @NonNull
    public final TextView tvLocalTab;
    @NonNull
    public final TextView tvRadarTab;
    @NonNull
    public final TextView tvSelfStoryReceive;
    @NonNull
    public final TextView tvSelfStorySend;

    static {
        // Assigns slots 1 to 17 to view ids. Slot 0 is the root, found by its layout tag. For
        // example, iv_radar_indicator maps to 17 and ends up in ivRadarIndicator.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_head, 1);
        sViewsWithIds.put(R.id.img_place_holder, 2);
        sViewsWithIds.put(R.id.img_mem, 3);
        sViewsWithIds.put(R.id.tag_layout, 4);
        sViewsWithIds.put(R.id.bg_dot, 5);
        sViewsWithIds.put(R.id.dot, 6);
        sViewsWithIds.put(R.id.tag_bg_layout, 7);
        sViewsWithIds.put(R.id.tag_name, 8);
        sViewsWithIds.put(R.id.ic_face_tag, 9);
        sViewsWithIds.put(R.id.ll_self_op_container, 10);
        sViewsWithIds.put(R.id.tv_self_story_send, 11);
        sViewsWithIds.put(R.id.tv_self_story_receive, 12);
        sViewsWithIds.put(R.id.ll_people_self_op_container, 13);
        sViewsWithIds.put(R.id.tv_local_tab, 14);
        sViewsWithIds.put(R.id.iv_local_indicator, 15);
        sViewsWithIds.put(R.id.tv_radar_tab, 16);
        sViewsWithIds.put(R.id.iv_radar_indicator, 17);
    }

    /**
     * Begins as -1 (all bits set), so hasPendingBindings answers true even before the
     * constructor's call to invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PeopleTagBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // The 0 passed here reserves no observed local fields, since no variable or include needs
        // listening.
        super(bindingComponent, root, 0);
        // 18 equals the root plus the seventeen id-mapped views. Each cast below relies on the
        // layout giving that slot the matching widget class.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.bgDot = (View) bindings[5];
        this.dot = (View) bindings[6];
        this.icFaceTag = (ImageView) bindings[9];
        this.imgMem = (ImageView) bindings[3];
        this.imgPlaceHolder = (View) bindings[2];
        this.ivHead = (ImageView) bindings[1];
        this.ivLocalIndicator = (ImageView) bindings[15];
        this.ivRadarIndicator = (ImageView) bindings[17];
        this.llPeopleSelfOpContainer = (LinearLayout) bindings[13];
        this.llSelfOpContainer = (RelativeLayout) bindings[10];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout marker tag once mapping has used it.
        this.rootLayout.setTag(null);
        this.tagBgLayout = (RelativeLayout) bindings[7];
        this.tagLayout = (RelativeLayout) bindings[4];
        this.tagName = (TextView) bindings[8];
        this.tvLocalTab = (TextView) bindings[14];
        this.tvRadarTab = (TextView) bindings[16];
        this.tvSelfStoryReceive = (TextView) bindings[12];
        this.tvSelfStorySend = (TextView) bindings[11];
        // Tags the root view with this binding so it can be recovered later from the view.
        setRootTag(root);
        // Marks the binding dirty and requests a first pass, which keeps hasPendingBindings true
        // until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough to mark the whole binding dirty.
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
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            // Clearing the bit under the lock means hasPendingBindings returns false once this
            // pass has run.
            mDirtyFlags = 0L;
        }
    }


}
