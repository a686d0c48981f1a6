/*
 * A shared-header row for a share list, showing a fixed icon and label picked by an integer type
 * code and letting the caller collapse the row's info block. bindData fills the icon and label,
 * remembers the bound holder, and reapplies the stored hidden flag. setHidden can be called at any
 * time. It changes the live view only while a holder is bound, and otherwise the flag waits for
 * the next bindData. unbind clears the holder so a recycled view is no longer touched.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.FriendInfoItemBinding;

public class ShareFriendsHeadModel extends CementModel<ShareFriendsHeadModel.ViewHolder>{

    /**
     * Type code for the row. Only 0 to 3 select an icon and label in bindData.
     */
    public int type;

    private OnItemListener listener;

    /**
     * Set in bindData and cleared in unbind. It is non-null only while a view is bound, which is
     * what lets setHidden reach the screen.
     */
    private ViewHolder holder;
    private boolean hidden;

    public ShareFriendsHeadModel(int type) {
        this.type = type;
    }

    @Override
    public void bindData(@NonNull ShareFriendsHeadModel.ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        // Each known type makes the head visible and sets its drawable and label. Any other value
        // leaves the head and name views as they were.
        if (type == 0) {
            holder.binding.friendHead.setVisibility(View.VISIBLE);
            holder.binding.friendHead.setImageResource(R.drawable.icon_wx_friend);
            holder.binding.friendName.setText("微信好友");
        } else if (type == 1) {
            holder.binding.friendHead.setVisibility(View.VISIBLE);
            holder.binding.friendHead.setImageResource(R.drawable.icon_share_group);
            holder.binding.friendName.setText("MEET圈子");
        } else if (type == 2) {
            holder.binding.friendHead.setVisibility(View.VISIBLE);
            holder.binding.friendHead.setImageResource(R.drawable.icon_share_match);
            holder.binding.friendName.setText("MEET匹配");
        } else if (type == 3) {
            holder.binding.friendHead.setVisibility(View.VISIBLE);
            holder.binding.friendHead.setImageResource(R.drawable.icon_wx_circle2);
            holder.binding.friendName.setText("朋友圈");
        }
        // Runs after the branches so a recycled view takes this model's hidden flag rather than
        // the one from its last row.
        updateHiddenState();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Storing the flag first means a call made before binding is not lost, since bindData
        // applies it later.
        updateHiddenState();
    }

    private void updateHiddenState() {
        if (holder != null) {
            // GONE rather than INVISIBLE, so a hidden row gives up its layout space.
            holder.binding.infoLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void unbind(@NonNull ShareFriendsHeadModel.ViewHolder holder) {
        super.unbind(holder);
        // Clearing the holder stops later setHidden calls from changing a view that now belongs to
        // another row.
        this.holder = null;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ShareFriendsHeadModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ShareFriendsHeadModel.ViewHolder>() {

            @NonNull
            @Override
            public ShareFriendsHeadModel.ViewHolder create(@NonNull View itemView) {
                return new ShareFriendsHeadModel.ViewHolder(itemView);
            }
        };
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends CementViewHolder {
        public FriendInfoItemBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_friends_head;
    }

    interface OnItemListener {
    }
}
