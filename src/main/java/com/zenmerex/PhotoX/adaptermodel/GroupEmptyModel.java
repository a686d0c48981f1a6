/*
 * Adapter model for the placeholder row of an empty group list. layout_group_empty_item holds one
 * background image, and bindData fills it with the bg_group_empty_item drawable with rounded
 * corners. No data is passed in, so every instance draws the same row.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoadHelper;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class GroupEmptyModel extends CementModel<GroupEmptyModel.ViewHolder> {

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
        // The drawable goes through the image loader with a 6dp radius so that its corners come
        // out rounded. This uses the app's own ImageLoadHelper, not the network component's.
        ImageLoadHelper.loadRounded(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.bg_group_empty_item), viewHolder.backgroundView, DisplayUtils.dpToPx(6.0F));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_group_empty_item;
    }

    public class ViewHolder extends CementViewHolder {

        ImageView backgroundView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder; bindData only reloads the drawable into it.
            backgroundView = (ImageView) itemView.findViewById(R.id.bg);
        }
    }
}
