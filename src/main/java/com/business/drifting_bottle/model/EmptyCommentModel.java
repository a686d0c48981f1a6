/*
 * Shows an empty-state row for the comment list; setUnmatchedCount switches its title and info
 * line according to how many items are still unmatched. The model holds its view holder only
 * between bind and unbind, so a count can only be applied to a row that is on screen.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

public class EmptyCommentModel extends CementModel {

    /**
     * Non-null only while bound; setUnmatchedCount depends on it.
     */
    private ViewHolder holder;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindHolder((ViewHolder) holder);
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindHolder((ViewHolder) holder);
    }

    public void unbindHolder(@NonNull final ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_empty_comment;
    }

    public class ViewHolder extends CementViewHolder {

        public TextView titleView;
        public TextView infoView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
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

    /**
     * @param count 与我未匹配的数量
     */
    public void setUnmatchedCount(int count) {
        // The count is not stored, so a call made while unbound is dropped and the next bind shows
        // the layout's own texts.
        if (holder == null) {
            return;
        }
        // Zero or a negative count gives the first title and hides the info line. A positive
        // count, say 5, gives the second title and shows the info line as 5 followed by the
        // unmatched-content suffix.
        if (count <= 0) {
            holder.titleView.setText("暂无冒泡");
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText("暂无可浏览的冒泡");
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(count + "条未匹配内容");
        }
    }

}
