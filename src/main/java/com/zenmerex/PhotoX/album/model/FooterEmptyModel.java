/*
 * Blank list item used as a footer. It inflates foot_empty_view and binds no data of its own, so
 * its size and look come only from that layout.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class FooterEmptyModel extends CementModel {

    public static class ViewHolder extends CementViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    /**
     * 设置数据
     */
    public void bindItem(@NonNull ViewHolder model) {
        // Only the base binding runs. There is no per-item data, so a reused holder needs nothing
        // reset.
        super.bindData(model);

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

    @Override
    public int getLayoutRes() {
        return R.layout.foot_empty_view;
    }

}
