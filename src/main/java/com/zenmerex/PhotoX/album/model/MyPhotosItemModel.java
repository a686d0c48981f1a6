/*
 * Entry row that opens MyPhotosActivity, with a thumbnail loaded at 70dp square. bindItem attaches
 * the click listener and then applies the dimmed flag. When dimmed, the row stops taking clicks,
 * the thumbnail drops to half opacity, the arrow is hidden and the name switches to the lighter
 * colour resource. When not dimmed, each of these is restored.
 */
package com.zenmerex.PhotoX.album.model;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.MyPhotosActivity;
import com.zenmerex.PhotoX.base.image.ImageUtils;
import com.zenmerex.PhotoX.util.DisplayUtils;

/**
 * 我的照片入口item model
 */

public class MyPhotosItemModel extends CementModel {
    private String imageUrl;
    /**
     * Read at bind time, so set it before the item is bound or rebind after changing it.
     */
    public boolean dimmed;

    public MyPhotosItemModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static class ViewHolder extends CementViewHolder {
        public ImageView imageView;
        private TextView nameView;
        private View nextArrow;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.civ_page);
            nameView = itemView.findViewById(R.id.tv_name);
            nextArrow = itemView.findViewById(R.id.iv_next);

        }
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    /**
     * 设置数据
     */
    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);
        ImageUtils.loadImage(holder.itemView.getContext(), imageUrl, holder.imageView, DisplayUtils.dp(70), DisplayUtils.dp(70));
        // The listener must be attached before setClickable(false), because setOnClickListener
        // marks the view clickable and would undo the dimmed state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MyPhotosActivity.class));
            }
        });

        if(dimmed) {
            holder.itemView.setClickable(false);
            holder.imageView.setAlpha(0.5f);
            // INVISIBLE keeps the arrow's space, so the name and thumbnail do not shift between
            // the two states.
            holder.nextArrow.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_7f333333));
        } else {
            holder.itemView.setClickable(true);
            holder.imageView.setAlpha(1f);
            holder.nextArrow.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
        }

    }
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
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
        return R.layout.layout_item_my_photos;
    }
}
