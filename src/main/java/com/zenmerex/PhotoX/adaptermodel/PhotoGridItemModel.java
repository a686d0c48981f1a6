/*
 * Shows one square photo cell of a grid. The constructor works out the cell size from the screen
 * width, the spacing and the column count. Each ViewHolder sizes its frame to one stride, the cell
 * plus one spacing, and bindPhoto sizes the image to the cell and loads it. Attach and detach
 * calls keep the holder in a field, so getView from ViewProvider can return the photo view only
 * while the cell is on screen.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.ui.contract.ViewProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoadHelper;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class PhotoGridItemModel extends CementModel<PhotoGridItemModel.ViewHolder> implements ViewProvider {

    private PhotoNode photo;
    private ItemListener listener;
    private int cellSize;
    private int cellStride;
    /**
     * Set while the cell is attached to the window and cleared on detach; getView reads it.
     */
    ViewHolder holder;

    public void attachedToWindow(@NonNull ViewHolder holder) {
        trackHolder(holder);
    }

    public void bindData(@NonNull ViewHolder holder) {
        bindPhoto(holder);
    }

    public void detachedFromWindow(@NonNull ViewHolder holder) {
        releaseHolder(holder);
    }


    public PhotoGridItemModel(PhotoNode photo, int spacingdp, int columns) {
        this.photo = photo;
        int screenWidth = DisplayUtils.getScreenWidth();
        // Columns must be above zero. On a 1080px screen, with dpToPx(2) giving 6 and three
        // columns, the cell is (1080 - 6 * 2) / 3 = 356 and the stride 356 + 6 = 362.
        cellSize = (screenWidth - DisplayUtils.dpToPx(spacingdp) * (columns - 1)) / columns;
        cellStride = cellSize + DisplayUtils.dpToPx(spacingdp);
    }

    public void bindPhoto(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // New layout params are set on each bind, so the image always matches this model's cell
        // size.
        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));
        ImageLoadHelper.loadResized(holder.itemView.getContext(),
                TextUtils.isEmpty(photo.localPath) ? photo.small : photo.localPath, holder.photoView, cellSize, cellSize);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }


    /**
     * Declared as an inner class so that each holder reads cellStride from the model whose creator
     * built it.
     */
    public class ViewHolder extends CementViewHolder {
        public FrameLayout parentLayout;
        public ImageView photoView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            // The frame takes the stride rather than the cell size, so the spacing sits inside
            // each cell's frame.
            parentLayout.getLayoutParams().width = cellStride;
            parentLayout.getLayoutParams().height = cellStride;
        }
    }

    public void trackHolder(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        this.holder = holder;

    }

    public void releaseHolder(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);
        this.holder = null;
    }

    @Override
    public View getView() {
        // Null while the cell is detached, since releaseHolder clears the field.
        if (holder != null) {
            return holder.photoView;
        } else {
            return null;
        }
    }

    public void setOnItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_photo_grid;
    }

    interface ItemListener {

    }
}
