/*
 * Shows one received photo as a cell in a fixed four-column grid, reusing the selectable cell
 * layout but always hiding its select icon. The cell width is worked out once in the constructor.
 * Each bind loads the small image at that size and then restyles the cell through
 * refreshSelection, which acts only while a holder is bound.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.api.beans.AlbumPhotoBean;

public class ReceiveListInnerItemModel extends CementModel<ReceiveListInnerItemModel.ViewHolder> {

    public AlbumPhotoBean.DataBean.PhotoData photoData;
    private OnItemListener itemListener;
    private float itemWidth;

    private ViewHolder boundHolder;    //绑定的holder 用于设置UI 便于UI响应外层的操作！

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindImage(holder);
    }

    public ReceiveListInnerItemModel(AlbumPhotoBean.DataBean.PhotoData data) {
        photoData = data;
        // Four columns with three 2 dp gaps between them: a 1080 px screen with 6 px gaps gives
        // (1080 - 18) / 4, about 265 px.
        itemWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(2) * 3) / 4;
    }

    public void bindImage(@NonNull final ReceiveListInnerItemModel.ViewHolder holder) {
        super.bindData(holder);

        boundHolder = holder;

        // Only the small image is loaded; there is no fallback to a local path.
        ImageLoader.load(photoData.small, holder.photoView, (int) itemWidth, (int) itemWidth);

        refreshSelection();

    }

    @Override
    @NonNull
    public CementAdapter.IViewHolderCreator<ReceiveListInnerItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ReceiveListInnerItemModel.ViewHolder>() {
            @NonNull
            @Override
            public ReceiveListInnerItemModel.ViewHolder create(@NonNull View itemView) {
                return new ReceiveListInnerItemModel.ViewHolder(itemView);
            }
        };
    }

    /**
     * 刷新选择状态
     */
    public void refreshSelection() {

        if (boundHolder == null)
            return;

        // Selection is never shown here: the icon is hidden and the picture fills the cell width
        // at the computed height.
        boundHolder.selectIcon.setVisibility(View.GONE);

        boundHolder.photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth, Gravity.CENTER));

    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }


    interface OnItemListener {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_photo_choose_inner;
    }

    public class ViewHolder extends CementViewHolder {

        public FrameLayout parentLayout;
        public ImageView photoView;
        public ImageView selectIcon;

        public ViewHolder(View view) {
            super(view);

            parentLayout = view.findViewById(R.id.flayout_parent);
            photoView = view.findViewById(R.id.iv_photo);
            selectIcon = view.findViewById(R.id.iv_photo_select);

            // The cell height is the computed side, read from the enclosing model, while the width
            // follows the parent.
            parentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth));

        }
    }

}
