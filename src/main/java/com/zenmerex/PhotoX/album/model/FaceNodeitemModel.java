/*
 * Grid cell that shows one face image as a square whose side is a share of the screen width. The
 * constructor computes that side from the column count. The inner ViewHolder reads it to fix the
 * cell height when the holder is created. bindItem then loads the face path at that size and gives
 * the photo view a matching centred layout.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class FaceNodeitemModel extends CementModel {
    public FaceNode face;
    private float itemHeight;

    /**
     * Worked example: a 1080-pixel screen with 3 columns, where 2dp is 6 pixels, gives a side of
     * (1080 - 2 × 6) / 3 = 356.
     */
    public FaceNodeitemModel(FaceNode node, int columnNumber) {
        face = node;
        // screen width split into columns separated by 2dp gaps
        itemHeight = (DisplayUtils.getScreenWidth() - (columnNumber - 1) * DisplayUtils.dpToPx(2)) / columnNumber;
    }

    /**
     * Not static, so it can read itemHeight of the model that created it. The parent height is
     * fixed once per holder, not on each bind.
     */
    public class ViewHolder extends CementViewHolder{
        public FrameLayout parentLayout;
        public ImageView photoView;
        public ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectView = (ImageView) itemView.findViewById(R.id.iv_photo_select);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)itemHeight);
            parentLayout.setLayoutParams(params);
        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Requests the image at itemHeight in both dimensions, truncated to int. A centred
        // full-width layout of that height is then re-applied on every bind.
        ImageLoader.load(face.getPath(), holder.photoView, (int)itemHeight, (int)itemHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight, Gravity.CENTER);
        holder.photoView.setLayoutParams(layoutParams);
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

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photo_choose_inner;
    }

}
