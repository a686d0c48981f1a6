/*
 * Adapter model for a list row with no bound content. It inflates layout_item_empty_30dp and
 * creates a plain holder for it. Its bindData only defers to the base model, so the row's look
 * comes from the layout alone.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class EmptyHeightTo30dpModel extends CementModel<EmptyHeightTo30dpModel.ViewHolder> {

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_empty_30dp;
    }


    /**
     * The holder keeps no view references, since nothing in the row changes on bind.
     */
    public class ViewHolder extends CementViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
