/*
 * Placeholder entry for an empty group list. Each bind draws the bg_group_empty_item drawable into
 * the background image with corners rounded to 6dp through ImageUtils.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageUtils;
import com.zenmerex.PhotoX.util.DisplayUtils;

/**
 * 群组列表空item
 */

public class GroupEmptyModel extends CementModel {
    public class ViewHolder extends CementViewHolder{
        ImageView backgroundView;
        public ViewHolder(View itemView) {
            super(itemView);
            backgroundView = (ImageView) itemView.findViewById(R.id.bg);
        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // The drawable is fetched from the item's resources on every bind rather than kept in the
        // holder. The corner radius goes through DisplayUtils.dp before it is passed on.
        ImageUtils.loadRounded(holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_group_empty_item), holder.backgroundView, DisplayUtils.dp(6));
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
        return R.layout.layout_group_empty_item;
    }

}
