/*
 * Describes one square photo cell in a grid whose width is split evenly across a column count. The
 * constructor works out the side of the square and a stride that adds one gap to it. The view
 * holder is an inner class and reads the stride of the model that created it to size its parent
 * frame. Each bind sizes the image view to the side and loads the photo into it.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.PhotoLoader;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.utils.DisplayUtils;

public class PhotoGridItemModel extends CementModel<PhotoGridItemModel.ViewHolder> {

    private PhotoNode photoNode;
    private OnItemListener itemListener;
    private int itemWidth;
    private int itemStride;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindImage(holder);
    }

    public PhotoGridItemModel(PhotoNode photoNode, int itemSpec, int numColumns) {

        this.photoNode = photoNode;
        // The spacing comes in as dp and is converted to pixels; the same conversion is done again
        // below for the stride.
        int gap = DisplayUtils.dpToPx(itemSpec);
        // Integer division over the screen width minus the gaps between columns: with a 1080 px
        // screen, 4 columns and a 6 px gap, (1080 - 3 * 6) / 4 = 265, and the remainder is
        // dropped.
        itemWidth = (DisplayUtils.getScreenWidth() - (numColumns - 1) * gap) / numColumns;
        // The stride is the side plus one gap, 271 px in the example above, so each parent frame
        // reserves room for spacing around the square image.
        itemStride = itemWidth + DisplayUtils.dpToPx(itemSpec);
    }

    public void bindImage(@NonNull final ViewHolder holder) {
        super.bindData(holder);

        // Forces the image view to an exact square of the computed side inside its frame.
        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));

        // Prefers the on-device path and falls back to the small image when the local path is null
        // or empty; the requested size matches the square.
        PhotoLoader.load(holder.itemView.getContext(),TextUtils.isEmpty(photoNode.localPath) ? photoNode.small:photoNode.localPath, holder.photoView, itemWidth, itemWidth);
    }

    @Override
    @NonNull
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }


    interface OnItemListener {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_photo_grid;
    }

    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;

        public ViewHolder(View view) {
            super(view);

            parentLayout = view.findViewById(R.id.flayout_parent);
            photoView = view.findViewById(R.id.iv_photo);

            // Both sides of the parent frame take the stride, which is only set once the owning
            // model's constructor has run.
            parentLayout.getLayoutParams().width = itemStride;
            parentLayout.getLayoutParams().height = itemStride;

        }
    }

}
