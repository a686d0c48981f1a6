/*
 * Adapter row model for a memory preview line. It holds a text and a flag; when the cement adapter
 * binds a row, it renders the text as rich text in the content view and shows or hides the year
 * label. The adapter gets the layout from getLayoutRes and builds holders through
 * getViewHolderCreator, which only wraps the inflated view.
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

public class MemoryPreviewNewModel extends CementModel<MemoryPreviewNewModel.ViewHolder> {

    private String text;
    private boolean showYear;

    public MemoryPreviewNewModel(String text, boolean showYear) {
        this.text = text;
        this.showYear = showYear;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_memory_preview_new;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Passes false as the third argument of buildRichText, which the other memory models here
        // leave out; the styled result replaces whatever text the recycled view held.
        holder.contentText.setText(RichTextUtils.buildRichText(text, holder.contentText, false));
        // GONE rather than INVISIBLE, so a hidden year label takes no space in the row.
        holder.yearText.setVisibility(showYear ? View.VISIBLE : View.GONE);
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
        public TextView yearText;

        /**
         * Looks up both TextViews once per inflated row so bindData can reuse them each time the
         * row is recycled.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            yearText = (TextView) itemView.findViewById(R.id.tv_2019);
        }
    }
}
