/*
 * Builds a square grid cell for one FaceNode in a cement-adapter list. The constructor derives the
 * cell side from the screen width and column count. The holder fixes the parent height to that
 * side when it is created, and each bind loads the node's image at that size and resets the photo
 * view's height.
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

public class FaceNodeitemTouchModel extends CementModel<FaceNodeitemTouchModel.ViewHolder> {

    /**
     * Side length in pixels of one square cell, used for both the image request and the layout
     * heights.
     */
    private float itemHeight;
    public FaceNode faceNode;

    /**
     * Example: a 1080px screen, 3 columns and a 2dp gap of 6px give (1080 - 2*6) / 3 = 356.
     */
    public FaceNodeitemTouchModel(FaceNode node, int columnNumber) {
        faceNode = node;
        // screen width split into columns separated by 2dp gaps
        itemHeight = (DisplayUtils.getScreenWidth() - (columnNumber - 1) * DisplayUtils.dpToPx(2)) / columnNumber;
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
        return R.layout.item_facenode_touch;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        ImageLoader.load(faceNode.getPath(), holder.photoView, (int) itemHeight, (int) itemHeight);
        holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) itemHeight, Gravity.CENTER));
    }

    /**
     * Non-static so it can read itemHeight from the model that created it.
     */
    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;
        public ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectView = (ImageView) itemView.findViewById(R.id.iv_photo_select);
            // The parent height is set once when the holder is made, while the photo height is
            // re-applied on every bind.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight));
        }
    }
}
