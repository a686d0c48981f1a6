/*
 * A load-more footer that shows or hides a progress container and sets a status message as
 * BaseLoadMoreModel reports that loading started, finished or failed. Each callback gets the
 * holder built by getViewHolderCreator and sets all three views, so the order of callbacks does
 * not leave any view in an earlier state.
 */
package com.component.ui.emptymodel;

import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.BaseLoadMoreModel;

public class LoadMoreModel extends BaseLoadMoreModel<LoadMoreModel.ViewHolder> {
    @Override
    public int getLayoutRes() {
        return R.layout.layout_load_more;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public void onLoadMoreStart(@NonNull ViewHolder viewHolder) {
        // Starting shows both the container and the spinner, with the loading message.
        viewHolder.loadingContainer.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.messageText.setText("加载中...");

    }

    @Override
    public void onLoadMoreComplete(@NonNull ViewHolder viewHolder) {
        // Finishing and failing both hide the container and the spinner; the two cases differ only
        // in the message set.
        viewHolder.loadingContainer.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.messageText.setText("加载完成");
    }

    @Override
    public void onLoadMoreFailed(@NonNull ViewHolder viewHolder) {
        viewHolder.loadingContainer.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.messageText.setText("加载失败");
    }

    public static class ViewHolder extends CementViewHolder {
        public View loadingContainer;
        public ContentLoadingProgressBar progressBar;
        public TextView messageText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each callback uses these views without null checks, so the layout must contain all
            // three ids.
            loadingContainer = itemView.findViewById(R.id.llayout_more_root);
            progressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.progressbar_more);
            messageText = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
