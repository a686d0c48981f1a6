/*
 * Adapter model for a square FaceNode cell in item_facenode_touch. The side of the square comes
 * from the screen width and the column count given at construction. bindData loads the node's
 * image resized to that side and sets the photo view to that height. The holder's frame gets the
 * same height when the holder is created.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.www.cluster.bean.FaceNode;
import com.zenmerex.PhotoX.R;

/**
 * Grid cell for a single FaceNode, as tall as a column of the screen width is wide.
 */
public class FaceNodeitemTouchModel extends CementModel<FaceNodeitemTouchModel.ViewHolder> {


    public FaceNode faceNode;
    
    private float itemHeight;

    /**
     * Only the side is stored. With 4 columns on a 1080px screen and 6px for 2dp it is (1080 - 3 *
     * 6) / 4, which becomes 265 pixels where it is cast to int.
     */
    public FaceNodeitemTouchModel(FaceNode node, int columnNumber) {
        faceNode = node;

        // screen width split into columns separated by 2dp gaps
        itemHeight = (ScreenUtils.getScreenWidth() - (columnNumber - 1) * ScreenUtils.dpToPx(2.0F)) / columnNumber;
    }

    @Override
    @NonNull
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
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        // The same value is passed for width and height, so the decoded image is square.
        ImageLoader.loadResized(faceNode.getPath(), viewHolder.photoView, (int) itemHeight, (int) itemHeight);
        viewHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight, Gravity.CENTER));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_facenode_touch;
    }

    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;
        public ImageView selectView;


        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectView = (ImageView) itemView.findViewById(R.id.iv_photo_select);
            // Set once per holder, from the model that created it through the inner-class
            // reference.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight));
        }
    }
}
