/*
 * Binds a share row that shows a fitted text with an optional text size. The ViewHolder records
 * the size tv_content had when the row was created. A model without a size can then put that size
 * back after a recycled row was bound by a model that set one. bindData casts the generic holder
 * and delegates to bindShare, which calls the base bindData first.
 */
package com.zenmerex.PhotoX.retrospect.adaptermodel;

import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.TextFitter;

public class MemoryShareModel extends CementModel {

    public static class ViewHolder extends CementViewHolder {
        public TextView contentView;
        /**
         * Read in pixels in the constructor, before any model changes the view, so it keeps the
         * layout's size for the life of the holder.
         */
        private final float defaultTextSize;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            defaultTextSize = contentView.getTextSize();
        }
    }

    private String text;
    /**
     * Applied in sp units when positive.
     */
    private float textSize;

    public MemoryShareModel(String text, float textSize) {
        this.text = text;
        this.textSize = textSize;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast holds only for holders from getViewHolderCreator; other types throw
        // ClassCastException.
        bindShare((ViewHolder) holder);
    }

    public void bindShare(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // TextFitter.fit gets the view before its size changes below, so it sees the size left by
        // the previous bind or the layout's own.
        holder.contentView.setText(TextFitter.fit(text, holder.contentView));
        // A size of 0 or below restores the layout's size for this view.
        if (textSize > 0) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            // getTextSize returns pixels, so the stored default goes back with the pixel unit;
            // reading it as sp would scale it again, e.g. 42px on a screen with scaled density 3
            // would become 126px.
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_share;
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
