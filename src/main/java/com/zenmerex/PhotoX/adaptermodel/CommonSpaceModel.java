/*
 * A plain spacer row whose pixel height and background colour are fixed at construction and
 * applied on each bind.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class CommonSpaceModel extends CementModel {

    int height;
    int color;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindViewHolder((ViewHolder) holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_space;
    }

    public class ViewHolder extends CementViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CommonSpaceModel(int height, int color) {
        this.height = height;
        this.color = color;
    }

    public void bindViewHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Writes the height into the existing layout params object rather than setting new ones;
        // the value is in pixels.
        holder.itemView.getLayoutParams().height = height;
        // color is a packed ARGB int, not a resource id.
        holder.itemView.setBackgroundColor(color);
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }
}
