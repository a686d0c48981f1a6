/*
 * Shows a single text block for an empty radar result, taking styled text through setContent.
 * bindHolder installs a click-span movement method before setting the text so that spans within it
 * can react to taps.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.RichTextUtils;
import com.zenmerex.PhotoX.R;

public class RadarEmptyModel extends CementModel<RadarEmptyModel.ViewHolder> {

    /**
     * Null until setContent is called; binding with null leaves the text view as it was.
     */
    private SpannableStringBuilder content;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_radar_empty;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View cellView) {
                return new ViewHolder(cellView);
            }
        };
    }

    public void setContent(SpannableStringBuilder content) {
        this.content = content;
    }

    public void bindHolder(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        if (content != null) {
            // Uses the shared instance from RichTextUtils. A TextView without a movement method
            // does not pass taps to clickable spans, so this is set on every bind that has
            // content.
            holder.contentView.setMovementMethod(RichTextUtils.ClickSpanMovementMethod.getInstance());
            holder.contentView.setText(content);
        }
    }

    /**
     * Static, so a holder keeps no reference to a model and any instance can bind to any holder.
     */
    public static class ViewHolder extends CementViewHolder {
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

}
