/*
 * A footer item showing one line of text that is hidden when the text is empty. It keeps its
 * holder between bind and unbind, so setText updates the visible row at once. Outside that window
 * setText only stores the text, which bindView applies on the next bind.
 */
package com.component.ui.emptymodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;

public class FooterEmptyModel extends CementModel {

    private String text;
    /**
     * Non-null only between bindView and unbindView.
     */
    private FooterEmptyModel.ViewHolder viewHolder;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        this.bindView((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        this.unbindView((ViewHolder) holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.foot_empty_view;
    }

    public void bindView(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        this.viewHolder = viewHolder;
        updateText(viewHolder);
    }

    public void unbindView(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        // Clearing the holder stops setText from writing into a holder that has been reused for
        // another item.
        this.viewHolder = null;
    }

    public void setText(String text) {
        this.text = text;
        updateText(viewHolder);
    }

    /**
     * A null holder means the model is not bound. Null or empty text hides the view.
     */
    private void updateText(ViewHolder holder) {
        if (holder != null) {
            holder.textView.setText(text);
            holder.textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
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

    public static class ViewHolder extends CementViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }
}
