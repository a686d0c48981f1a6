/*
 * Supplies a placeholder timeline cell that binds no data. It only inflates its empty-image
 * layout, and every instance shares one id taken from the class name.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class TimeLineCellImqEmptyModel extends CementModel<TimeLineCellImqEmptyModel.ViewHolder> {

    public TimeLineCellImqEmptyModel() {
        // Every instance gets this same class-name id, so instances cannot be told apart by id.
        id(TimeLineCellImqEmptyModel.class.getName());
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

    @Override
    public int getLayoutRes() {
        return R.layout.item_time_line_cell_empty_img;
    }

    /**
     * Holds no view references because bind writes nothing into the layout.
     */
    public static class ViewHolder extends CementViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
