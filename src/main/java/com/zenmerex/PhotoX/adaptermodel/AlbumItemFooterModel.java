/*
 * Backs a list footer item that inflates home_foot_more_view and binds no data of its own.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class AlbumItemFooterModel extends CementModel<AlbumItemFooterModel.ViewHolder> {

    /**
     * This has the base signature, so it overrides without the annotation. It forwards to
     * bindViewHolder, which only runs the base binding.
     */
    public void bindData(@NonNull ViewHolder holder) {
        bindViewHolder(holder);
    }

    public void bindViewHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.home_foot_more_view;
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Holder with no cached views, since nothing in the footer is bound.
     */
    public static class ViewHolder extends CementViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
