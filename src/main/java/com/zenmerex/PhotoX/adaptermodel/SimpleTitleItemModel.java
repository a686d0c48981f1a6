/*
 * A text row that shows the title given at construction in tv_title.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.StringUtils;
import com.zenmerex.PhotoX.R;

public class SimpleTitleItemModel extends CementModel<SimpleTitleItemModel.ViewHolder> {

    private String title;

    public SimpleTitleItemModel(String title){
        this.title = title;
    }

    @Override
    public void bindData(@NonNull SimpleTitleItemModel.ViewHolder holder) {
        super.bindData(holder);
        // A null or empty title skips setText, so a recycled view keeps whatever text it last
        // showed.
        if (!StringUtils.isEmpty((CharSequence) title)) {
            holder.title.setText(title);
        }
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<SimpleTitleItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<SimpleTitleItemModel.ViewHolder>() {

            @NonNull
            @Override
            public SimpleTitleItemModel.ViewHolder create(@NonNull View itemView) {
                return new SimpleTitleItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_simple_title_model;
    }

    /**
     * Looks up tv_title once when the holder is created. Every bind reuses that reference.
     */
    public static class ViewHolder extends CementViewHolder {
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }

    }
}
