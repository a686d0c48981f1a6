/*
 * Shows a fixed footer row inflated from the home_foot_more_view layout, with no data of its own.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class AlbumItemFooterModel extends CementModel<AlbumItemFooterModel.ViewHolder> {

    public AlbumItemFooterModel() {
    }

    @Override public @LayoutRes int getLayoutRes() {
        return R.layout.home_foot_more_view;
    }

    @NonNull @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        // Raw creator whose create and createHolder both return this model's plain ViewHolder.
        return new CementAdapter.IViewHolderCreator() {
            @Override @NonNull
            public CementViewHolder create(@NonNull View view) {
                return createHolder(view);
            }
            @NonNull public ViewHolder createHolder(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }


    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindView(holder);
    }

    /**
     * Binding only runs the base model's bindData, since the footer has no fields to fill.
     */
    public void bindView(@NonNull ViewHolder holder) {
        super.bindData(holder);
    }

    /**
     * Holds no view references; everything the footer shows comes from the layout.
     */
    public static class ViewHolder extends CementViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
