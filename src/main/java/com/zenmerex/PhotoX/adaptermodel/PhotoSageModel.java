/*
 * Shows one photo as a rounded tile and, in display mode 1, overlays a footprint state view
 * supplied by a router-created controller. The node's local path is both the model id and the
 * image source. timeStamp takes part in content comparison, so a changed stamp counts as changed
 * content. setDisplayMode must run before the adapter creates the holder, because the holder reads
 * the mode only in its constructor; bindHolder later points the controller at the current photo.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.MyFootprintsStateContoller;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;

public class PhotoSageModel extends CementModel<PhotoSageModel.ViewHolder> {

    public PhotoNode photoNode;
    /**
     * Only 1 has special handling; any other value, including the default 0, gives a plain tile.
     */
    private int displayMode;
    public long timeStamp;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }


    public PhotoSageModel(PhotoNode photoNode) {
        this.photoNode = photoNode;
        id(photoNode.localPath);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel other) {
        // Because && short-circuits, the cast runs only after the base comparison returns true.
        // Beyond that, two models with equal base content but different timeStamp values are
        // reported as different.
        return super.isContentTheSame(other) && ((PhotoSageModel) other).timeStamp == timeStamp;
    }

    public void bindHolder(@NonNull PhotoSageModel.ViewHolder holder) {
        super.bindData(holder);
        // The corner radius is 10 dp converted to pixels, and a grey color drawable fills the view
        // until the image loads.
        ImageLoader.loadRoundCorner(photoNode.localPath, holder.photoView, ScreenUtils.dpToPx(10.0F), new ColorDrawable(Color.parseColor("#cccccc")));
        // Both checks are needed: stateController exists only on holders built while displayMode
        // was 1, so a holder built in another mode skips the target update.
        if (displayMode == 1 && holder.stateController!=null){
            holder.stateController.setTarget(photoNode.localPath);
        }

    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View cellView) {
                return new ViewHolder(cellView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_photo_sage;
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView photoView;
        public TextView timeView;
        /**
         * Stays null unless displayMode was 1 when this holder was constructed.
         */
        MyFootprintsStateContoller stateController;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_ig);
            timeView = itemView.findViewById(R.id.time_tv);
            // display mode 1 adds a footprint state view in the bottom right corner
            if (displayMode == 1) {
                // The context cast requires the holder to be inflated in a FragmentActivity, and
                // the later cast requires the layout root to be a ConstraintLayout; either
                // mismatch throws ClassCastException.
                stateController = MeetRouter.fetchRouter(MyFootprintsStateContoller.Factory.class).create();
                View stateView = stateController.fetchStateView((FragmentActivity) itemView.getContext());
                ConstraintLayout parent = (ConstraintLayout) itemView;
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT
                        , ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                // The 5 dp margins keep the state view off the tile's right and bottom edges.
                layoutParams.rightMargin = ScreenUtils.dpToPx(5.0F);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(5.0F);
                parent.addView(stateView, layoutParams);
            }
        }
    }
}
