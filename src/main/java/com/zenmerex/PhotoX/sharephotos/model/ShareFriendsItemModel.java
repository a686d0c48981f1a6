/*
 * Draws a share list row for a MeetFriendNode as either an empty-state text or a contact entry
 * with avatar, name, property label, recommend tag and operate icon. For a group entry (type 2),
 * the avatar comes from an asynchronous member lookup through MeetRouter's IMGroupInfoProvider.
 * Because holders are reused for other rows, the callback first checks that the holder is still
 * bound to the same friend before touching any views. Each bind records the current friend in the
 * holder's boundFriend at its start, and that check compares against it.
 */
package com.zenmerex.PhotoX.sharephotos.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.IMGroupInfoProvider;
import com.business.router.protocol.Result;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.avatar.AvatarLoader;
import com.zenmerex.PhotoX.databinding.ItemShareFriendsBinding;
import com.zenmerex.PhotoX.sharephotos.api.bean.MeetFriendNode;

/**
 * 文件描述：分享好友条目
 */
public class ShareFriendsItemModel extends CementModel {
    interface FriendsItemListener{

    }
    /**
     * Row data. Its type picks the layout branch: 3 shows the empty text, 2 the group avatar, and
     * any other value a single avatar.
     */
    public MeetFriendNode friend;
    private FriendsItemListener listener;
    public ShareFriendsItemModel(MeetFriendNode friend){
        this.friend=friend;
    }
    public void bindView(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Set before any asynchronous request, so a callback from an earlier bind of this holder
        // sees a different friend and returns without drawing.
        holder.boundFriend=friend;
        // The label is hidden when the property is empty or equals the node's fixed WX_PROPERTY
        // text, and shown otherwise.
        holder.binding.propertyText.setVisibility((TextUtils.isEmpty(friend.property)||TextUtils.equals(friend.property,friend.WX_PROPERTY))?View.GONE:View.VISIBLE);
        holder.binding.propertyText.setText(friend.property);
        // In the empty-state branch only the empty text (and the property label above) is set.
        // Name, avatars, recommend tag and operate icon are not updated and keep whatever this
        // holder last showed.
        if (friend.type==3){
            holder.binding.contentLayout.setVisibility(View.GONE);
            holder.binding.emptyText.setVisibility(View.VISIBLE);
            holder.binding.emptyText.setText(friend.emptyTxt);
        }else{
        holder.binding.recommendTag.setVisibility(friend.isRecommend?View.VISIBLE:View.GONE);
        holder.binding.contentLayout.setVisibility(View.VISIBLE);
        holder.binding.emptyText.setVisibility(View.GONE);
        if (friend.type==2){
            holder.binding.avatarView.setVisibility(View.GONE);
            holder.binding.groupAvatarLayout.setVisibility(View.VISIBLE);
            // The group avatar area becomes visible at once, but its single-member and four-avatar
            // parts are switched only inside the callback, which may arrive after the row is on
            // screen.
            MeetRouter.fetchRouter(IMGroupInfoProvider.class).fetchMember(friend.groupId, new Result() {
                @Override
                public void result(Object result) {
                    // This is a reference comparison: if the holder has since been bound to
                    // another node, this result belongs to a stale bind and is dropped.
                    if (holder.boundFriend!=friend){
                        return;
                    }
                    // The result is cast unchecked to a pair whose second element is the member
                    // array; the first element is not used here.
                    Pair<ImUser,ImUser[]> pair= (Pair<ImUser, ImUser[]>) result;
                    ImUser[] members=pair.second;
                    // With no members, the row falls back to a single avatar drawn from the node's
                    // resourceHead drawable.
                    if (members==null||members.length==0){
                        holder.binding.groupAvatarLayout.setVisibility(View.GONE);
                        holder.binding.avatarView.setVisibility(View.VISIBLE);
                        holder.binding.avatarView.setImageResource(friend.resourceHead);
                    }else if (members.length<=1){
                        holder.binding.groupAvatars.getRoot().setVisibility(View.GONE);
                        holder.binding.singleMemberLayout.setVisibility(View.VISIBLE);
                        AvatarLoader.getInstance().load(members[0].uid,members[0].avatar,holder.binding.singleMemberAvatar);
                    }else{
                        // With two or more members, up to the first four avatars are shown. All
                        // four slots are cleared first so a reused holder does not keep images
                        // from another group; with 2 members, slots 3 and 4 stay empty.
                        holder.binding.singleMemberLayout.setVisibility(View.GONE);
                        holder.binding.groupAvatars.getRoot().setVisibility(View.VISIBLE);
                        holder.binding.groupAvatars.avatar1.setImageDrawable(null);
                        holder.binding.groupAvatars.avatar2.setImageDrawable(null);
                        holder.binding.groupAvatars.avatar3.setImageDrawable(null);
                        holder.binding.groupAvatars.avatar4.setImageDrawable(null);
                        if (members.length>=1){
                            AvatarLoader.getInstance().load(members[0].uid,members[0].avatar, holder.binding.groupAvatars.avatar1);
                        }
                        if (members.length>=2){
                            AvatarLoader.getInstance().load(members[1].uid,members[1].avatar, holder.binding.groupAvatars.avatar2);
                        }
                        if (members.length>=3){
                            AvatarLoader.getInstance().load(members[2].uid,members[2].avatar, holder.binding.groupAvatars.avatar3);
                        }
                        if (members.length>=4){
                            AvatarLoader.getInstance().load(members[3].uid,members[3].avatar, holder.binding.groupAvatars.avatar4);
                        }
                    }
                }
            });
        }else{
            // Any non-group contact loads its avatar by uid and head into the single avatar view,
            // hiding the group area.
            holder.binding.groupAvatarLayout.setVisibility(View.GONE);
            holder.binding.avatarView.setVisibility(View.VISIBLE);
            AvatarLoader.getInstance().load(friend.uid,friend.head,holder.binding.avatarView);
        }
        holder.binding.nameText.setText(friend.name);
        // An operateStatus outside 0 to 4 leaves the icon's visibility and image as this holder
        // last had them.
        if (friend.operateStatus==0){
            holder.binding.operateIcon.setVisibility(View.GONE);
        }else if (friend.operateStatus==1){
            holder.binding.operateIcon.setVisibility(View.VISIBLE);
            holder.binding.operateIcon.setImageResource(R.drawable.ic_permission_next);
        }else if (friend.operateStatus==2){
            holder.binding.operateIcon.setVisibility(View.VISIBLE);
            holder.binding.operateIcon.setImageResource(R.drawable.ic_choose_selected);
        }else if (friend.operateStatus==3){
            holder.binding.operateIcon.setVisibility(View.VISIBLE);
            holder.binding.operateIcon.setImageResource(R.drawable.ic_choose_unselected1);
        }else if (friend.operateStatus==4){
            holder.binding.operateIcon.setVisibility(View.VISIBLE);
            holder.binding.operateIcon.setImageResource(R.drawable.ic_choose);
        }
        }

    }

    @Override
    @NonNull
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
        return R.layout.item_share_friends;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindView((ViewHolder) holder);
    }

    public void setOnItemListener(FriendsItemListener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends CementViewHolder {
        public ItemShareFriendsBinding binding;
        /**
         * Friend most recently bound to this holder; the group-member callback compares against it
         * to drop stale results.
         */
        private MeetFriendNode boundFriend;

        public ViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind returns the generated binding for the inflated row layout,
            // giving typed access to its views.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
