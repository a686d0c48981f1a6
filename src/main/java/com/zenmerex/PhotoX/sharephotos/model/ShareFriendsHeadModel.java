/*
 * List row model for the share screen's header entries, rendered from item_share_friends_head
 * through data binding. Its creator builds a ViewHolder that binds the inflated view once, and
 * bindData casts the holder back to that type before bindHeader fills it. The type field picks the
 * row: 0 sets the friend icon and its title, 1 sets the group icon and its title.
 */
package com.zenmerex.PhotoX.sharephotos.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ItemShareFriendsHeadBinding;

public class ShareFriendsHeadModel extends CementModel {
    private OnItemListener listener;
    public int type;
    interface OnItemListener
    {

    }

    public ShareFriendsHeadModel(int type)
    {
        this.type=type;
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @Override
            @NonNull
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public class ViewHolder extends CementViewHolder {
        public ItemShareFriendsHeadBinding binding;
        public ViewHolder(View itemView) {
            super(itemView);
            // Holding the binding lets bindHeader reach icon and title without looking views up
            // again.
            binding = (ItemShareFriendsHeadBinding) DataBindingUtil.bind(itemView);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_friends_head;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast needs a holder made by this model's own creator.
        bindHeader((ViewHolder) holder);

    }

    public void bindHeader(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Any type besides 0 and 1 sets nothing, so the row keeps whatever its views already hold.
        if(type==0)
        {
            holder.binding.icon.setImageResource(R.drawable.icon_wx_friend);
            holder.binding.title.setText("微信好友");
        }else if(type==1)
        {
            holder.binding.icon.setImageResource(R.drawable.icon_share_group);
            holder.binding.title.setText("MEET圈子");
        }
    }
}
