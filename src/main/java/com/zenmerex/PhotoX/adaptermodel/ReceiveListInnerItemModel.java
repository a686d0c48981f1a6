/*
 * Shows one album photo as a square tile in a four-column grid, and exposes the tile's image view
 * while the tile is on screen. The constructor computes the tile side from the screen width.
 * bindHolder loads the small image at that size and sets the image height to it, and the holder
 * sets the container height to the same value. attachHolder records the holder and detachHolder
 * clears it, so getView returns the image only between those two calls and null otherwise.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.bean.AlbumPhotoBean;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;

/**
 * 相册内部内部item modle
 */
public class ReceiveListInnerItemModel extends CementModel<ReceiveListInnerItemModel.ViewHolder> implements ViewProvider {

    public AlbumPhotoBean.DataBean.PhotoData photo;
    private ItemListener listener;

    /**
     * Tile side is the screen width minus three 2dp gaps, split four ways; with a 1080px width and
     * 6px per gap, (1080 - 18) / 4 gives 265 once cast to int.
     */
    private float itemSize;  //宽与高
    private ViewHolder attachedHolder;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    @Override
    public void attachedToWindow(@NonNull ViewHolder holder) {
        attachHolder(holder);
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        detachHolder(holder);
    }

    public ReceiveListInnerItemModel(AlbumPhotoBean.DataBean.PhotoData photo) {
        this.photo = photo;
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(2.0F) * 3) / 4;
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Requests the image at the tile size on both sides, matching the square the layout params
        // below create.
        ImageLoader.loadResized(photo.small, holder.photo, (int) itemSize, (int) itemSize);
        bindLayoutParams(holder);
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

    public void bindLayoutParams(ReceiveListInnerItemModel.ViewHolder holder) {
        if (holder == null) return;
        // The selection mark is hidden on every bind, so tiles in this list never show it.
        holder.selectIcon.setVisibility(View.GONE);
        holder.photo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) itemSize, Gravity.CENTER));
    }

    /**
     * Holding the attached holder is what lets getView hand out the live image view to whoever
     * collects ViewProvider views.
     */
    public void attachHolder(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        this.attachedHolder = holder;
    }

    public void detachHolder(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);
        attachedHolder = null;
    }

    @Override
    public View getView() {
        // Returns null while the tile is off screen, so callers must handle a missing view.
        if (attachedHolder != null)
            return attachedHolder.photo;
        return null;
    }

    public void setOnItemListener(ItemListener listener) {
        this.listener = listener;
    }

    interface ItemListener {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photo_choose_inner;
    }

    /**
     * Inner class so its constructor can read the creating model's itemSize and give the container
     * the same height as the image.
     */
    public class ViewHolder extends CementViewHolder {

        public FrameLayout parent;
        public ImageView photo;
        public ImageView selectIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            parent = (FrameLayout) itemView.findViewById(R.id.flayout_parent);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_photo_select);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) itemSize);
            parent.setLayoutParams(params);
        }
    }

}
