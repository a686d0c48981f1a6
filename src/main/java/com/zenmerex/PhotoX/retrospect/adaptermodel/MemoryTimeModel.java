/*
 * Binds a timeline row with two texts: a time label passed through TextFitter and a content text
 * set unchanged. ViewHolder looks up both TextViews once when the row is created. bindData casts
 * the generic holder and delegates to bindTime, which calls the base bindData before setting
 * either text.
 */
package com.zenmerex.PhotoX.retrospect.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.TextFitter;

public class MemoryTimeModel extends CementModel {

    public static class ViewHolder extends CementViewHolder {
        public TextView timeView;
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    private String time;
    private String content;

    public MemoryTimeModel(String time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast holds only for holders from getViewHolderCreator; other types throw
        // ClassCastException.
        bindTime((ViewHolder) holder);
    }

    public void bindTime(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Only the time label goes through TextFitter; content is set exactly as given.
        holder.timeView.setText(TextFitter.fit(time, holder.timeView));
        holder.contentView.setText(content);
    }

    @Override
    public int getLayoutRes() {
        // This layout must contain both tv_time and tv_content, otherwise the holder's lookups
        // yield null and binding fails.
        return R.layout.layout_item_memory_time;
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
}
