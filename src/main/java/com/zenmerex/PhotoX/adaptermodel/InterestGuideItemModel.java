/*
 * Shows one square tile in an interest-guide grid: either a local photo from a PhotoNode, or a
 * remote guide image with its tag text. The tile's photo and its MatchPoolAddView are wired to
 * ImageDisplayProvider for adding images to the match pool. The tile's side length is computed
 * once in the constructor from the screen width and column count, and the inner ViewHolder reads
 * it to size the row's parent layout. bindItem checks photoNode before guideItem.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.weight.MatchPoolAddView;
import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.InterestDefaultApi;

import java.util.ArrayList;

/**
 * interest item model
 */
public class InterestGuideItemModel extends CementModel {

    /**
     * Side length of the square tile in pixels; also used as the target width and height for the
     * resized image loads.
     */
    private int itemSize;
    public InterestDefaultApi.Image2 guideItem;
    private PhotoNode photoNode;
    /**
     * Holder this model is currently bound to; set in bindItem and cleared in unbindItem.
     */
    private ViewHolder holder;

    public void bindItem(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;

        if (photoNode != null) {
            holder.name.setVisibility(View.GONE);
            // Local tiles hide the tag label, which a recycled holder may still show from a guide
            // image.
            ImageLoader.loadResized(photoNode.localPath, holder.photo, itemSize, itemSize);
            holder.matchAddView.setPath(photoNode.localPath);

            holder.photo.setOnClickListener(v -> {
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgAddToPool(photoNode.localPath, v);
            });

        } else if (guideItem != null) {
            ImageLoader.loadResized(guideItem.img_url_s, holder.photo, itemSize, itemSize);
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(guideItem.tags);
            // The full-size url and the guid go to the add view, while the grid itself loads only
            // the small image.
            holder.matchAddView.setPathWithExtra(guideItem.img_url, guideItem.guid);

            holder.photo.setOnClickListener(v -> {
                ArrayList<PhotoItem> photoItems = new ArrayList<>();

                // Builds a one-item list so the provider's list form can be used; index 0 and the
                // single clicked view describe that item.
                PhotoItem item = new PhotoItem(guideItem.img_url);
                item.thumbUrl = guideItem.img_url_s;
                item.guid = guideItem.guid;
                photoItems.add(item);

                ArrayList<View> views = new ArrayList<>();
                views.add(v);

                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgAddToPool(photoItems, 0, views);
            });

        }
    }

    public void unbindItem(@NonNull ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }

    public InterestGuideItemModel(InterestDefaultApi.Image2 guideItem,int spanCount) {
        this.guideItem = guideItem;

        // Each gap is 4dp, and spanCount + 1 gaps share the row. Example: 3 columns on a
        // 1080px-wide screen where 16dp is 48px give (1080 - 48) / 3 = 344px per tile, with
        // integer division dropping any remainder. spanCount must be positive.
        itemSize = (ScreenUtils.getScreenWidth()
                - ScreenUtils.dpToPx(4 * (spanCount + 1))) / spanCount;
    }

    public InterestGuideItemModel(PhotoNode photoNode,int spanCount) {
        this.photoNode = photoNode;

        itemSize = (ScreenUtils.getScreenWidth()
                - ScreenUtils.dpToPx(4 * (spanCount + 1))) / spanCount;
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
        return R.layout.item_interest_guide;
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView photo;
        public TextView name;
        public MatchPoolAddView matchAddView;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
            name = itemView.findViewById(R.id.tv_name);
            matchAddView = itemView.findViewById(R.id.view_match_add);
            View layout = itemView.findViewById(R.id.flayout_parent);
            // Because this is an inner class, itemSize is that of the model whose creator built
            // the holder; the parent layout gets FrameLayout params of that square size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
            layout.setLayoutParams(params);

        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindItem((ViewHolder) holder);
    }
}
