/*
 * Adapter model for one grid cell that shows a drawable resource, a FaceNode image or a PhotoNode
 * image. Each constructor records one source and works out the cell size from the screen width and
 * the column count. bindData loads the chosen source resized to that size and sets the photo
 * view's height. The model also remembers its holder while attached to the window, so getView from
 * ViewProvider can return the live photo view, or null otherwise.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.www.cluster.bean.FaceNode;
import com.zenmerex.PhotoX.R;

public class FaceNodeitemModel extends CementModel<FaceNodeitemModel.ViewHolder> implements ViewProvider {


    public PhotoNode photoNode;

    public FaceNode faceNode;

    ViewHolder attachedHolder;
    public int photoResId;

    private float itemWidth;
    private float itemHeight;

    /**
     * The cell is one column wide and the given height tall, in pixels. For example, a 1080px
     * screen with 3 columns and 6px for 2dp gives (1080 - 2 * 6) / 3 = 356px.
     */
    public FaceNodeitemModel(FaceNode node, int columnNumber, int height) {
        faceNode = node;

        // screen width split into columns separated by 2dp gaps
        itemWidth = (ScreenUtils.getScreenWidth() - (columnNumber - 1) * ScreenUtils.dpToPx(2.0F)) / columnNumber;
        itemHeight = height;
    }

    public FaceNodeitemModel(int resId, int columnNumber, int height) {
        photoResId = resId;

        // Same width rule as above; here the height also comes from the caller.
        itemWidth = (ScreenUtils.getScreenWidth() - (columnNumber - 1) * ScreenUtils.dpToPx(2.0F)) / columnNumber;
        itemHeight = height;
    }

    public FaceNodeitemModel(FaceNode node, int columnNumber) {
        faceNode = node;

        itemWidth = (ScreenUtils.getScreenWidth() - (columnNumber - 1) * ScreenUtils.dpToPx(2.0F)) / columnNumber;
        // A square cell: the height copies the computed width.
        itemHeight = itemWidth;
    }

    public FaceNodeitemModel(PhotoNode node, int columnNumber) {
        photoNode = node;

        itemWidth = (ScreenUtils.getScreenWidth() - (columnNumber - 1) * ScreenUtils.dpToPx(2.0F)) / columnNumber;
        itemHeight = itemWidth;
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
        // A resource id above zero wins over any node. A model with no such id and neither node
        // loads no image but still sizes the view below.
        if (photoResId > 0) {
            ImageLoader.loadResourceResized(photoResId, viewHolder.photoView, (int) itemWidth, (int) itemHeight);
        } else {
            if (faceNode != null) {
                ImageLoader.loadResized(faceNode.getPath(), viewHolder.photoView, (int) itemWidth, (int) itemHeight);
            } else if (photoNode != null) {
                // fall back to the local file when no thumbnail is available
                ImageLoader.loadResized(TextUtils.isEmpty(photoNode.small) ? photoNode.localPath : photoNode.small,
                        viewHolder.photoView, (int) itemWidth, (int) itemHeight);
            }

        }
        // The photo view's height is taken from this model on every bind and centred in its frame,
        // whatever source was loaded.
        viewHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight, Gravity.CENTER));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photo_choose_inner;
    }

    @Override
    public void attachedToWindow(@NonNull ViewHolder holder) {
        onHolderAttached(holder);
    }

    /**
     * Called from attachedToWindow: it runs the base handling first, then stores the holder for
     * getView.
     */
    public void onHolderAttached(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        attachedHolder = holder;
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        onHolderDetached(holder);
    }

    /**
     * Clearing the holder makes getView stop returning a view that has left the window.
     */
    public void onHolderDetached(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);
        attachedHolder = null;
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
            // As an inner class, the holder takes its height from the model that created it. That
            // frame height is set only once here, while bindData resets only the photo view.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) itemHeight));
        }
    }

    @Override
    public View getView() {
        // Null whenever no holder is attached, so callers must handle a missing view.
        if (attachedHolder != null) {
            return attachedHolder.photoView;
        }
        return null;
    }
}
