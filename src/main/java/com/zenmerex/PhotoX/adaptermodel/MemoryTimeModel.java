/*
 * Adapter row model pairing a time line with a body text. bindData renders the time as rich text
 * and sets the content as plain text on the holder's two TextViews. The adapter gets the layout
 * from getLayoutRes and wraps each inflated view through getViewHolderCreator.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.RichTextUtils;
import com.zenmerex.PhotoX.R;

public class MemoryTimeModel extends CementModel<MemoryTimeModel.ViewHolder> {

    private String time;
    private String content;

    public MemoryTimeModel(String time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_time;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Only the time goes through buildRichText; the content is set as a plain String, so it
        // gets no styling from RichTextUtils.
        holder.timeText.setText(RichTextUtils.buildRichText(time, holder.timeText));
        holder.contentText.setText(content);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    static public class ViewHolder extends CementViewHolder {

        public TextView timeText;
        public TextView contentText;

        /**
         * Caches the two TextViews found by id so bindData does not search the view tree on each
         * bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);

        }
    }
}
