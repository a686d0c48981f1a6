/*
 * Header with two text entries. The first logs a tracking event and then opens TxtPhotosActivity;
 * the second opens ReceiveListActivity. bindItem attaches both listeners first and then applies
 * the disabled flag, which either turns both entries off and fades them or restores them fully.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.ReceiveListActivity;
import com.zenmerex.PhotoX.album.activity.TxtPhotosActivity;
import com.zenmerex.PhotoX.util.EventTracker;

public class    HomeAllHeadModel extends CementModel {

    public static class ViewHolder extends CementViewHolder {
        private TextView txtPhotoView;
        private TextView receivePhotoView;

        public ViewHolder(View itemView) {
            super(itemView);
            txtPhotoView = itemView.findViewById(R.id.tv_txt_photo);
            receivePhotoView = itemView.findViewById(R.id.tv_receive_photo);
        }

    }

    /**
     * Read only during binding, so a change shows up only after the item is bound again.
     */
    public boolean disabled;

    public HomeAllHeadModel(boolean disabled) {
        this.disabled = disabled;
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
        // Listeners are attached before the clickable state is set because setOnClickListener
        // marks a view clickable. Reversing the order would undo the disabled state.
        holder.txtPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("textPic_action_click");
                TxtPhotosActivity.start(v.getContext());
            }
        });
        holder.receivePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveListActivity.start(holder.itemView.getContext());
            }
        });

        // Both branches set every value, so a reused holder never keeps the other state. An alpha
        // of 0.4 gives the faded look.
        if(disabled){
            holder.txtPhotoView.setClickable(false);
            holder.txtPhotoView.setAlpha(0.4f);
            holder.receivePhotoView.setClickable(false);
            holder.receivePhotoView.setAlpha(0.4f);
        } else {
            holder.txtPhotoView.setClickable(true);
            holder.txtPhotoView.setAlpha(1f);
            holder.receivePhotoView.setClickable(true);
            holder.receivePhotoView.setAlpha(1f);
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
        return R.layout.layout_home_all_head;
    }

}
