/*
 * Renders one uploaded photo as a square grid cell that can be toggled into a selected, shrunken
 * state. The model remembers its bound holder so that updateSelectionView and refreshSelection can
 * restyle the cell later, and these do nothing while it is unbound. Selection state lives in the
 * public selectMode and selected fields; clicking the selector flips it locally and reports the
 * change through SelectionListener. Sizes are computed once in the constructor from the screen
 * width and span count.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class MyPhotoGridItemModel extends CementModel<MyPhotoGridItemModel.ViewHolder> {

    private float cellSize;
    /**
     * 20dp smaller than cellSize, so a selected photo, centered, leaves a 10dp border on each
     * side.
     */
    private float selectedSize;
    private SelectionListener listener;
    /**
     * Holder currently bound to this model, or null after unbindHolder; the restyling methods
     * return early when it is null.
     */
    private ViewHolder holder;
    public boolean selectMode;
    public boolean selected;
    public UploadPhotoBean photo;

    /**
     * Example: a 1080px screen, span 3 and dp2px(2) = 6 give cellSize (1080 - 12) / 3 = 356; with
     * dp2px(20) = 60, selectedSize is 296.
     */
    public MyPhotoGridItemModel(UploadPhotoBean photo, int spanCount) {
        this.photo = photo;
        this.cellSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(2.0F) * (spanCount - 1)) / spanCount;
        this.selectedSize = cellSize - ScreenUtils.dp2px(20.0F);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View holderView) {
                return new ViewHolder(holderView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_my_photo_grid;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // Stored before updateSelectionView, which returns without doing anything when no holder
        // is set.
        this.holder = holder;
        ImageLoader.load(photo.path, holder.photoView, (int) cellSize, (int) cellSize);
        updateSelectionView();
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Flips the selector, copies its state into selected, then resizes the photo to
                // match; only onItemClicked is reported here.
                holder.selectView.setSelected(!holder.selectView.isSelected());
                selected = holder.selectView.isSelected();
                if (selected) {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedSize, (int) selectedSize, Gravity.CENTER));
                } else {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) cellSize, Gravity.CENTER));
                }
                if (listener != null) {
                    listener.onItemClicked(selected, photo);
                }
            }
        });
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        unbindHolder(holder);
    }

    /**
     * Forces this item into the selected state regardless of its current value, shrinks the photo,
     * and reports both onItemClicked and onItemSelectChanged.
     */
    public void refreshSelection() {
        if (holder == null) {
            return;
        }
        holder.selectView.setSelected(true);
        selected = true;
        if (selected) {
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedSize, (int) selectedSize, Gravity.CENTER));
        } else {
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) cellSize, Gravity.CENTER));
        }
        if (listener != null) {
            listener.onItemClicked(selected, photo);
            listener.onItemSelectChanged(selected, photo);
        }

    }


    public void unbindHolder(@NonNull MyPhotoGridItemModel.ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }

    public void updateSelectionView() {
        if (holder == null) {
            return;
        }
        // The mask is shown for every uploadStatus except 3.
        holder.maskView.setVisibility(photo.uploadStatus == 3 ? View.GONE : View.VISIBLE);
        // Outside select mode the selector is hidden and the photo fills the cell, whatever
        // selected holds.
        if (selectMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (selected) {
                holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedSize, (int) selectedSize, Gravity.CENTER));
            } else {
                holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) cellSize, Gravity.CENTER));
            }
            holder.selectView.setSelected(selected);
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) cellSize, Gravity.CENTER));
        }
    }

    public void setOnItemListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClicked fires from both the selector click and refreshSelection; onItemSelectChanged
     * fires only from refreshSelection.
     */
    public interface SelectionListener {
        void onItemClicked(boolean selected, UploadPhotoBean photoBean);

        void onItemSelectChanged(boolean selected, UploadPhotoBean photoBean);
    }

    /**
     * Non-static so it can read cellSize from the model that created it.
     */
    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;
        public View maskView;
        public ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            maskView = itemView.findViewById(R.id.view_mask);
            selectView = (ImageView) itemView.findViewById(R.id.iv_photo_select);
            // The parent height is fixed once here; photo sizing is redone by bind and by
            // selection updates.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) cellSize));
        }
    }
}
