/*
 * Adapter cell model for a square photo grid with optional selection. It computes the cell size
 * from the screen width and span count, loads the photo at that size and, when selectable, shows a
 * selection toggle that shrinks the photo while selected. It tracks the holder attached to the
 * window so refreshSelection, refreshBoundHolder and getView can act on the visible cell later.
 * Selection changes are reported through a SelectionListener, and the mask over the photo follows
 * the upload status of the UploadPhotoBean.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class MyPhotoGridItemModel extends CementModel<MyPhotoGridItemModel.ViewHolder> implements ViewProvider {

    /**
     * Non-static so the constructor can read the enclosing model's gridSize; a holder keeps the
     * row height of the model that created it, even after rebinding.
     */
    public class ViewHolder extends CementViewHolder {

        public View maskView;
        public ImageView photoView;
        public ImageView selectView;
        public FrameLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.flayout_parent);
            photoView = itemView.findViewById(R.id.iv_photo);
            maskView = itemView.findViewById(R.id.view_mask);
            selectView = itemView.findViewById(R.id.iv_photo_select);
            // Fixes the cell height to gridSize so each row is square with the column width.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) gridSize));
        }
    }

    /**
     * onSelectionChanged fires on every toggle tap and from refreshSelection; onSelectionUpdated
     * fires only from refreshSelection.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean selected, UploadPhotoBean photo);
        void onSelectionUpdated(boolean selected, UploadPhotoBean photo);
    }

    /**
     * Cell side in pixels. selectedSize is that side less 20 dp and is used for the shrunken
     * selected photo.
     */
    private float gridSize;
    private float selectedSize;

    public UploadPhotoBean photo;

    public boolean selectable;
    public boolean selected;

    private SelectionListener itemListener;

    /**
     * Holder currently attached to the window, or null when detached; set in onHolderAttached and
     * cleared in onHolderDetached.
     */
    private ViewHolder boundHolder;

    public MyPhotoGridItemModel(UploadPhotoBean photo, int spanCount) {
        this.photo = photo;

        // Splits the screen width among spanCount cells after removing a 2 dp gap between
        // neighbours, so spanCount must be positive. For example, a width of 1080 px with 2 dp = 6
        // px and 3 columns gives (1080 - 12) / 3 = 356 px, and selectedSize = 356 - 60 = 296 px at
        // that density.
        gridSize = (ScreenUtils.getScreenWidth() -
                ScreenUtils.dpToPx(2f) * (spanCount - 1)) / spanCount;
        selectedSize = gridSize - ScreenUtils.dpToPx(20f);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_my_photo_grid;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        // Loads the image at the cell size, so the decoded bitmap matches the grid cell.
        ImageLoader.loadResized(photo.path, holder.photoView, (int) gridSize, (int) gridSize);

        // Applies the mask, toggle visibility and photo size from the current fields before the
        // click listener is set.
        updateHolder(holder);

        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toggle's own selected state is the source of truth; the model field is
                // copied from it after the flip.
                holder.selectView.setSelected(!holder.selectView.isSelected());
                selected = holder.selectView.isSelected();
                // Selected photos shrink to a centered square of selectedSize; unselected ones
                // fill the cell width at gridSize height.
                if (selected) {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedSize, (int) selectedSize, Gravity.CENTER));
                } else {
                    holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) gridSize, Gravity.CENTER));
                }

                if (itemListener != null) {
                    itemListener.onSelectionChanged(selected, photo);
                }
            }
        });
    }

    /**
     * Forces the attached cell into the selected state and sends both listener callbacks. While
     * the cell is detached it returns at once, leaving the selected field unchanged and notifying
     * no one.
     */
    public void refreshSelection() {
        if (boundHolder == null) {
            return;
        }
        boundHolder.selectView.setSelected(true);
        selected = true;
        if (selected) {
            boundHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedSize, (int) selectedSize, Gravity.CENTER));
        } else {
            boundHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) gridSize, Gravity.CENTER));
        }

        if (itemListener != null) {
            itemListener.onSelectionChanged(selected, photo);
            itemListener.onSelectionUpdated(selected, photo);
        }
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    /**
     * Re-applies mask and toggle state to the attached cell, for example after uploadStatus,
     * selectable or selected changes; it does nothing when detached.
     */
    public void refreshBoundHolder() {
        updateHolder(boundHolder);
    }

    /**
     * Null-safe, so callers may pass boundHolder directly.
     */
    public void updateHolder(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        // the mask stays until the upload has finished (status 3)
        holder.maskView.setVisibility(photo.uploadStatus == UploadPhotoBean.STATUS_SUCCESS ? View.GONE : View.VISIBLE);

        // When not selectable, the toggle is hidden and the photo always fills the cell, whatever
        // selected holds.
        if (selectable) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (selected) {
                holder.photoView.setLayoutParams(new FrameLayout.LayoutParams((int) selectedSize, (int) selectedSize, Gravity.CENTER));
            } else {
                holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) gridSize, Gravity.CENTER));
            }

            holder.selectView.setSelected(selected);
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) gridSize, Gravity.CENTER));
        }
    }

    /**
     * Window attach and detach go through the public helpers, which call the base implementation
     * once and keep boundHolder in step.
     */
    @Override
    public void attachedToWindow(@NonNull ViewHolder holder) {
        onHolderAttached(holder);
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        onHolderDetached(holder);
    }

    public void onHolderAttached(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);

        boundHolder = holder;
    }

    public void onHolderDetached(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);

        boundHolder = null;
    }

    /**
     * Returns the photo view of the attached cell, or null when the cell is off screen.
     */
    @Override
    public View getView() {
        if (boundHolder != null) {
            return boundHolder.photoView;
        } else {
            return null;
        }
    }

    public void setOnItemListener(SelectionListener itemListener) {
        this.itemListener = itemListener;
    }
}
