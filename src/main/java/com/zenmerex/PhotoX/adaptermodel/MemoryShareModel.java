/*
 * Adapter row model for a shared memory text. On bind it renders the stored text as rich text and,
 * when a positive size was given, overrides the text size in scaled pixels. The adapter inflates
 * the layout from getLayoutRes and wraps it with the holder returned by getViewHolderCreator.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.RichTextUtils;
import com.zenmerex.PhotoX.R;

public class MemoryShareModel extends CementModel<MemoryShareModel.ViewHolder> {

    private String text;
    /**
     * Text size in sp; 0 or below means the TextView keeps the size it already has.
     */
    private float textSize;

    public MemoryShareModel(String text, float textSize) {
        this.text = text;
        this.textSize = textSize;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_share;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        holder.contentText.setText(RichTextUtils.buildRichText(text, holder.contentText));
        // For example 18f sets 18sp, while 0f skips the call and leaves the current size in place.
        if (textSize > 0) {
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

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

        public TextView contentText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Found once per inflated row and reused by every later bind of this holder.
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
