/*
 * Renders one cell in a row of commenter avatars, or an overflow "more" cell when no commenter is
 * given. bindHolder chooses between the two by whether a commenter was passed. It toggles the
 * avatar, the commenter marker and the more view so that a recycled holder shows only one mode.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;

public class FeedCommenterModel extends CementModel {

    /**
     * Null when the model is built with the no-argument constructor, which makes it the more cell.
     */
    private SignalMatchResultApi.BubbleUser commenter;

    public FeedCommenterModel() {
    }

    public FeedCommenterModel(SignalMatchResultApi.BubbleUser commenter) {
        this.commenter = commenter;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        if (commenter != null) {
            holder.moreView.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            // Loads the avatar resized to a 28 dp square, with a solid colour resource as the
            // placeholder while it loads.
            ImageLoader.loadResizedPlaceholder(commenter.avatar, holder.headView, ScreenUtils.dpToPx(28.0F), ScreenUtils.dpToPx(28.0F), R.color.color_eeeeee);
            // The commenter marker is hidden when is_bubble is 1 and shown for any other value.
            holder.commenterView.setVisibility(commenter.is_bubble == 1 ? View.GONE : View.VISIBLE);
        } else {
            // Every view is set in both branches, so a holder recycled from the other mode carries
            // no stale visibility.
            holder.headView.setVisibility(View.GONE);
            holder.commenterView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
        }
    }

    public class ViewHolder extends CementViewHolder {

        public ImageView headView;
        public View commenterView;
        public View moreView;

        public ViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            commenterView = itemView.findViewById(R.id.iv_commenter);
            moreView = itemView.findViewById(R.id.flayout_more);
        }

    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return newViewHolder(itemView);
            }

            @NonNull
            private ViewHolder newViewHolder(View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_feed_commenter;
    }
}
