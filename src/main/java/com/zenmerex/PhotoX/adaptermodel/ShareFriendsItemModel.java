/*
 * A list row for one share target from a ShareFriendBean: a person, a group, or a tip-only row.
 * bindData sets the optional title line, then either shows the tip (type 3) or fills the avatar,
 * name and selection icon. For groups (type 2) the avatar is filled asynchronously from the
 * group's members through IMGroupInfoProvider. The callback checks that the same holder is still
 * bound before drawing. The holder field lives from bindData to unbind, and updateIcon uses it to
 * refresh the selection icon after item.selectState changes.
 */
package com.zenmerex.PhotoX.adaptermodel;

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
import com.zenmerex.PhotoX.bean.ShareFriendBean;
import com.zenmerex.PhotoX.databinding.FriendGroupCoverBinding;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;

import java.text.NumberFormat;

public class ShareFriendsItemModel extends CementModel<ShareFriendsItemModel.ViewHolder>{

    /**
     * Source data for the row. bindData reads type, title, tip, showArrow, groupId, uid, avatar,
     * defaultIcon, percent, name and selectState from it.
     */
    public ShareFriendBean item;

    private OnItemListener listener;

    /**
     * The currently bound holder, or null after unbind. Both the group-member callback and
     * updateIcon rely on it.
     */
    private ViewHolder holder;

    public ShareFriendsItemModel(ShareFriendBean item) {
        this.item = item;
    }

    @Override
    public void bindData(@NonNull ShareFriendsItemModel.ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        // A null or empty title hides the property line.
        holder.binding.friendProperty.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        holder.binding.friendProperty.setText(item.title);
        // Type 3 shows only the tip. The selection icon is not refreshed for these rows.
        if (item.type == 3) {
            holder.binding.infoLayout.setVisibility(View.GONE);
            holder.binding.emptyText.setVisibility(View.VISIBLE);
            holder.binding.emptyText.setText(item.tip);
        } else {
            // faceImage is shown only when the bean asks for an arrow. It is only set on non-tip
            // rows.
            holder.binding.faceImage.setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
            holder.binding.infoLayout.setVisibility(View.VISIBLE);
            holder.binding.emptyText.setVisibility(View.GONE);
            if (item.type == 2) {
                holder.binding.friendHead.setVisibility(View.GONE);
                holder.binding.frameLayout.setVisibility(View.VISIBLE);
                // Group rows hide the single head and show the cover frame straight away. The
                // frame's contents are set when fetchMember returns, so they depend on that result
                // arriving.
                MeetRouter.fetchRouter(IMGroupInfoProvider.class).fetchMember(item.groupId, new Result<Pair<ImUser, ImUser[]>>() {
                    @Override
                    public void result(Pair<ImUser, ImUser[]> data) {
                        // Skip results for a view that is no longer bound to this row.
                        if (ShareFriendsItemModel.this.holder != holder) {
                            return;
                        }
                        handleMembers(data);
                    }

                    // Chooses among three layouts by member count: no members gives the bean's
                    // default icon, one member gives a single round head, and two or more give a
                    // four-slot collage.
                    private void handleMembers(Pair<ImUser, ImUser[]> data) {
                        ImUser[] users = data.second;
                        // Both a null array and an empty one fall back to item.defaultIcon in the
                        // plain head view, with the cover frame hidden.
                        if (users == null || users.length == 0) {
                            holder.binding.frameLayout.setVisibility(View.GONE);
                            holder.binding.friendHead.setVisibility(View.VISIBLE);
                            holder.binding.friendHead.setImageResource(item.defaultIcon);
                        } else {
                            if (users.length <= 1) {
                                holder.binding.coverItem.getRoot().setVisibility(View.GONE);
                                holder.binding.cardHead.setVisibility(View.VISIBLE);
                                // With exactly one member the collage is hidden and users[0] is
                                // drawn into cardHead's image.
                                ClusterNodeCache.getInstance().loadCoverFaceById(users[0].uid, users[0].avatar, holder.binding.imgHead);
                            } else {
                                holder.binding.cardHead.setVisibility(View.GONE);
                                holder.binding.coverItem.getRoot().setVisibility(View.VISIBLE);
                                // All four slots are cleared first so a recycled view keeps no
                                // avatar from its previous group. For example, three members leave
                                // avatar4 empty instead of stale.
                                holder.binding.coverItem.avatar1.setImageDrawable(null);
                                holder.binding.coverItem.avatar2.setImageDrawable(null);
                                holder.binding.coverItem.avatar3.setImageDrawable(null);
                                holder.binding.coverItem.avatar4.setImageDrawable(null);
                                // Fills one slot per member in order, up to four. Members past the
                                // fourth are not drawn, so ten members show only users[0] to
                                // users[3].
                                if (users.length >= 1) {
                                    ClusterNodeCache.getInstance().loadCoverFaceById(users[0].uid, users[0].avatar, holder.binding.coverItem.avatar1);
                                }
                                if (users.length >= 2) {
                                    ClusterNodeCache.getInstance().loadCoverFaceById(users[1].uid, users[1].avatar, holder.binding.coverItem.avatar2);
                                }
                                if (users.length >= 3) {
                                    ClusterNodeCache.getInstance().loadCoverFaceById(users[2].uid, users[2].avatar, holder.binding.coverItem.avatar3);
                                }
                                if (users.length >= 4) {
                                    ClusterNodeCache.getInstance().loadCoverFaceById(users[3].uid, users[3].avatar, holder.binding.coverItem.avatar4);
                                }
                            }
                        }
                    }
                });
            } else {
                // Non-group rows load a single avatar by the bean's uid and avatar into friendHead
                // and hide the group frame.
                holder.binding.frameLayout.setVisibility(View.GONE);
                holder.binding.friendHead.setVisibility(View.VISIBLE);
                ClusterNodeCache.getInstance().loadCoverFaceById(item.uid, item.avatar,
                        holder.binding.friendHead);
            }
            // A positive percent is put before the name using the default locale's percent format,
            // which scales by 100. For example 0.25 with name "A" shows "25%：A". Zero or negative
            // shows the name alone.
            if (item.percent > 0) {
                holder.binding.friendName.setText(NumberFormat.getPercentInstance().format(item.percent) + "：" + item.name);
            } else {
                holder.binding.friendName.setText(item.name);
            }

            updateIcon();
        }
    }

    /**
     * Maps item.selectState to the trailing icon: 0 hides it, and 1 to 4 each show a different
     * drawable. Any other value leaves the icon as it was. Callers change selectState on the bean
     * and then call this. It does nothing while unbound, so the new state appears at the next
     * bindData.
     */
    public void updateIcon(){
        if (holder != null) {
            if (item.selectState == 0) {
                holder.binding.friendOperate.setVisibility(View.GONE);
            } else if (item.selectState == 1) {
                holder.binding.friendOperate.setVisibility(View.VISIBLE);
                holder.binding.friendOperate.setImageResource(R.drawable.ic_permission_next);
            } else if (item.selectState == 2) {
                holder.binding.friendOperate.setVisibility(View.VISIBLE);
                holder.binding.friendOperate.setImageResource(R.drawable.ic_choose_selected);
            } else if (item.selectState == 3) {
                holder.binding.friendOperate.setVisibility(View.VISIBLE);
                holder.binding.friendOperate.setImageResource(R.drawable.ic_choose_unselected1);
            } else if (item.selectState == 4) {
                holder.binding.friendOperate.setVisibility(View.VISIBLE);
                holder.binding.friendOperate.setImageResource(R.drawable.ic_choose);
            }
        }
    }

    @Override
    public void unbind(@NonNull ShareFriendsItemModel.ViewHolder holder) {
        super.unbind(holder);
        // Clearing the holder makes the pending group callback and later updateIcon calls skip
        // this view once it is recycled.
        this.holder = null;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ShareFriendsItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ShareFriendsItemModel.ViewHolder>() {

            @NonNull
            @Override
            public ShareFriendsItemModel.ViewHolder create(@NonNull View itemView) {
                return new ShareFriendsItemModel.ViewHolder(itemView);
            }
        };
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends CementViewHolder {
        public FriendGroupCoverBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_friends;
    }

    interface OnItemListener {
    }
}
