/*
 * A list item that inflates a divider line and can override its colour. bindData casts the holder
 * created by getViewHolderCreator to this model's ViewHolder and passes it to bindView.
 */
package com.component.ui.emptymodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;

/**
 * 分割线
 * 具体颜色在XML中设置
 */
public class DividingLineModel extends CementModel {

    /**
     * A value of 0 keeps the colour from the layout XML, so a colour whose int value is 0 cannot
     * be applied through this field.
     */
    private int color;

    @Override
    public void bindData(@NonNull CementViewHolder holder){
        // The cast holds only for holders built by this model's creator.
        this.bindView((ViewHolder)holder);
    }
    public DividingLineModel() {

    }

    public DividingLineModel(int color) {
        this.color = color;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dividing_line_view;
    }

    public void bindView(@NonNull DividingLineModel.ViewHolder holder) {
        super.bindData(holder);
        if (color != 0) {
            holder.lineView.setBackgroundColor(color);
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
        public View lineView;

        public ViewHolder(View itemView) {
            super(itemView);
            // lineView is null if the layout has no view_line.
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

}
