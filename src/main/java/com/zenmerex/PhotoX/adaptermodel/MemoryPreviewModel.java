/*
 * Shows one block of memory text built by RichTextUtils, aligned either centred or to the left
 * according to the flag given at construction.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.RichTextUtils;
import com.zenmerex.PhotoX.R;

public class MemoryPreviewModel extends CementModel {
    private String content;
    private boolean alignCenter;

    public MemoryPreviewModel(String content, boolean alignCenter) {
        this.content = content;
        this.alignCenter = alignCenter;
    }

    public void bindContent(@NonNull final MemoryPreviewModel.ViewHolder holder) {
        super.bindData(holder);

        holder.contentView.setText(RichTextUtils.buildRichText(content, holder.contentView, 22.5f));

        // The cast requires the text view's parent to be a FrameLayout; both the view's position
        // within that parent and the text inside it get aligned.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.contentView.getLayoutParams();

        // Both branches set layout gravity and text gravity, so a recycled holder never keeps the
        // previous item's alignment.
        if (alignCenter) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            holder.contentView.setGravity(Gravity.CENTER);
        } else {
            params.gravity = Gravity.LEFT;
            holder.contentView.setGravity(Gravity.LEFT);
        }

        // Reassigning the changed params makes the view request a new layout, so the new gravity
        // takes effect.
        holder.contentView.setLayoutParams(params);
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast holds because getViewHolderCreator builds this model's ViewHolder.
        bindContent((MemoryPreviewModel.ViewHolder) holder);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<MemoryPreviewModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<MemoryPreviewModel.ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_preview;
    }

    public static class ViewHolder extends CementViewHolder {
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
