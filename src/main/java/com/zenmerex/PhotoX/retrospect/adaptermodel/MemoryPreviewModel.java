/*
 * Shows one text in a list row, fitted through TextFitter and aligned either centered or left. The
 * holder factory wraps each item view in ViewHolder, which looks up the tv_content TextView once.
 * bindData casts the generic holder back to that type and hands it to bindPreview. bindPreview
 * calls the base bindData, then sets the text, the view's layout gravity and its text gravity.
 */
package com.zenmerex.PhotoX.retrospect.adaptermodel;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.TextFitter;

public class MemoryPreviewModel extends CementModel {

    /**
     * Finds tv_content once per created row, so every later bind reuses the reference; a layout
     * without that id leaves contentView null and binding then fails.
     */
    public static class ViewHolder extends CementViewHolder {
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    private String text;
    private boolean centered;

    public MemoryPreviewModel(String text, boolean centered) {
        this.text = text;
        this.centered = centered;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast holds only for holders built by getViewHolderCreator; any other holder type
        // throws ClassCastException.
        bindPreview((ViewHolder) holder);
    }

    public void bindPreview(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // TextFitter.fit receives the text, this view and the 22.5f argument, and the view shows
        // whatever it returns.
        holder.contentView.setText(TextFitter.fit(text, holder.contentView, 22.5f));
        // This cast requires tv_content's parent in the layout to be a FrameLayout; params of
        // another parent type throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.contentView.getLayoutParams();
        // Both branches set both gravities, so a recycled row bound earlier with the other setting
        // is fully reset.
        if (centered) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            holder.contentView.setGravity(Gravity.CENTER);
        } else {
            params.gravity = Gravity.LEFT;
            holder.contentView.setGravity(Gravity.LEFT);
        }
        // Reassigning the params asks the view to lay out again with the new gravity; changing the
        // object alone does not request a new layout.
        holder.contentView.setLayoutParams(params);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_preview;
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
