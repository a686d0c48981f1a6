/*
 * Shows one photo as a rounded square tile sized to a third of the screen width less a fixed
 * margin, and forwards taps on it to an OnPhotoNodeClickListener. The header model in the same
 * package reuses that listener interface to report photos picked elsewhere. Binding sizes the
 * view, loads the image from the node's local path and installs the click handler; unbinding only
 * logs.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;

/**
 * Model Which Displays The Photo
 */
public class PickImgMatchOtherSignalItemModel extends CementModel<PickImgMatchOtherSignalItemModel.SimpleItemImgViewHolder> {

    @Override
    public void bindData(@NonNull SimpleItemImgViewHolder holder) {
        bindHolder(holder);
    }

    @Override
    public void unbind(@NonNull SimpleItemImgViewHolder holder) {
        releaseHolder(holder);
    }

    private static final String TAG = PickImgMatchOtherSignalItemModel.class.getSimpleName();
    /**
     * Computed once per model at construction. On a 1080 px wide screen at density 3, 20 dp is 60
     * px, so (1080 - 60) / 3 = 340 px per side, rounded down by integer division.
     */
    private int itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20.0F)) / 3;
    private PhotoNode photoNode;
    /**
     * Light grey drawable shown while the image loads; each model creates its own.
     */
    private Drawable placeholder = new ColorDrawable(Color.parseColor("#f8f8f8"));
    private OnPhotoNodeClickListener clickListener;

    public PickImgMatchOtherSignalItemModel(PhotoNode photoNode) {
        this.photoNode = photoNode;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pick_img_match_other_signal;
    }

    public void setClickListener(OnPhotoNodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimpleItemImgViewHolder>() {
            @NonNull
            @Override
            public SimpleItemImgViewHolder create(@NonNull View cellView) {
                return new SimpleItemImgViewHolder(cellView);
            }
        };
    }

    public void bindHolder(@NonNull final SimpleItemImgViewHolder holder) {
        super.bindData(holder);
        // Sizing, loading and the click handler all need a non-null node with a non-empty local
        // path.
        if (photoNode != null && !StringUtils.isEmpty(photoNode.localPath)) {
            ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.photoView.setLayoutParams(layoutParams);
            // The corner radius is 6 dp in pixels.
            ImageLoader.loadRoundCorner(photoNode.localPath, holder.photoView, ScreenUtils.dpToPx(6.0F), placeholder);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // clickListener is read at tap time, so setting it after binding still takes
                    // effect; while it is null, taps are ignored.
                    if (clickListener != null) {
                        clickListener.onPhotoClick(photoNode);
                    }
                }
            });
        }
    }

    public void releaseHolder(@NonNull final SimpleItemImgViewHolder holder) {
        super.unbind(holder);
        MDLog.i(TAG, "item unbind");
    }

    public static class SimpleItemImgViewHolder extends CementViewHolder {
        public ImageView photoView;

        public SimpleItemImgViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item layout's root to be an ImageView; any other root throws
            // ClassCastException.
            photoView = (ImageView) itemView;
        }
    }

    /**
     * Receives the node of the tapped photo, or of the photo picked through the header model.
     */
    public interface OnPhotoNodeClickListener {
        void onPhotoClick(PhotoNode photoNode);
    }
}
