/*
 * Shows one photo as a square grid cell whose side is derived from screen width, span count and
 * spacing. The constructor computes the side once and uses the node's local path as the id. The
 * holder, created by this model, sizes its image view from that value, and bindHolder loads the
 * image into it.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;

public class PhotoNodeModel extends CementModel<PhotoNodeModel.ViewHolder> {
    public PhotoNode photoNode;
    private int itemWidth;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }


    public PhotoNodeModel(PhotoNode photoNode, int spanCount,int mSpace, boolean paddingHorizontal) {
        this.photoNode = photoNode;
        id(photoNode.localPath);
        // Subtracts only the gaps between columns when paddingHorizontal is true, or also the two
        // outer gaps when false, then divides the rest by spanCount with integer division. Width
        // 1080, spanCount 3 and mSpace 10 give (1080 - 20) / 3 = 353 or (1080 - 40) / 3 = 346. A
        // spanCount of 0 throws ArithmeticException.
        itemWidth = (ScreenUtils.getScreenWidth() - (paddingHorizontal ? mSpace * (spanCount - 1) : mSpace * (spanCount + 1))) / spanCount;
    }

    public void bindHolder(@NonNull PhotoNodeModel.ViewHolder holder) {
        super.bindData(holder);
        // Prefers the small image when present and falls back to the local file path when small is
        // null or empty.
        String path = TextUtils.isEmpty(photoNode.small) ? photoNode.localPath : photoNode.small;
        ImageLoader.loadUrlWithPlaceholderAndError(
                path,
                holder.photoView,
                R.color.color_eeeeee);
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
        return R.layout.item_photo_node;
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView photoView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            // The cast requires the image view's parent to be a FrameLayout. The side comes from
            // the itemWidth of the model that created this holder, so a reused holder keeps that
            // size.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            photoView.setLayoutParams(params);
        }
    }
}
