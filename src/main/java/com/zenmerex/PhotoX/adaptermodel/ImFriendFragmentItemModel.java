/*
 * Renders one row of a friends list in one of three forms: a linked user from a RelationNode, a
 * face cluster with no relation id, or a cluster whose relation id is looked up in RelationDB.
 * Each constructor sets only one of relationNode and clusterNode, and bindItem checks relationNode
 * first, so that field wins if both are set. The trailing button either opens a chat or reports
 * the cluster to OnImFriendListener for an invite. A tap on the row opens the other user's
 * profile, or, for clusters lacking a nickname or user id, the local people detail page. Cluster
 * time ranges are rendered as year and month through formatTime.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.business.chat.ChatMesManager;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.FriendItemBinding;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.util.AvatarUrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImFriendFragmentItemModel extends CementModel {
    /**
     * These fields are public, so callers may reassign them; bindItem reads them at bind time and
     * the click lambdas read them again when tapped.
     */
    public RelationNode relationNode;
    public ClusterNode clusterNode;
    private OnImFriendListener listener;

    public void bindItem(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        holder.itemView.setClickable(false);

        if (relationNode != null) {
            holder.binding.headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadResized(AvatarUrlBuilder.getAvatarUrl(relationNode.user.avatar, false), holder.binding.headImage, ScreenUtils.dpToPx(35.0F), ScreenUtils.dpToPx(35.0F));
            holder.binding.nameText.setText(relationNode.user.nickname);
            holder.binding.intimacyRatingBar.setVisibility(View.GONE);
            // descText is emptied because the holder may have shown a cluster's moment count
            // before.
            holder.binding.descText.setText("");

            holder.binding.inviteText.setBackgroundResource(R.drawable.bg_solid_15dp_00bcff);
            holder.binding.inviteText.setTextColor(Color.WHITE);
            holder.binding.inviteText.setText("会话");
            holder.binding.inviteText.setClickable(false);
            holder.binding.inviteText.setOnClickListener(v -> {
                ChatMesManager.startChatDetail(relationNode.user.uid, false);
            });

            holder.itemView.setOnClickListener(v -> {
                // Falls back to an empty cluster id when there is no cluster node or it has no
                // clusterDB, which is the case for rows built with the RelationNode constructor.
                String clusterId = (clusterNode == null || clusterNode.clusterDB == null) ? "" : clusterNode.clusterDB.cluster_id;
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(relationNode.user.uid, clusterId));
            });

        } else if (clusterNode != null) {
            if (TextUtils.isEmpty(clusterNode.getRelationId())) {
                ClusterNodeCache.getInstance().showNodeCoverWithCallback(clusterNode, holder.binding.headImage, new ResultCallback() {
                    // This field initialiser runs when the callback is created during bind, so it
                    // records the row's adapter position at request time.
                    int position = holder.getAdapterPosition();

                    @Override
                    public void result(Object s, Object o) {
                        applyDrawable((String) s, (Drawable) o);
                    }

                    public void applyDrawable(String nodeId, Drawable drawable) {
                        // A changed position means the holder was rebound to another row before
                        // the cover arrived, so the drawable is dropped instead of being shown on
                        // the wrong item.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        holder.binding.headImage.setImageDrawable(drawable);
                    }
                });

                holder.binding.inviteText.setBackgroundResource(R.drawable.bg_solid_15dp_f7f7f7);
                holder.binding.inviteText.setTextColor(0xff00b0ff);
                holder.binding.inviteText.setText("邀请");
                holder.binding.nameText.setText("亲密度");
                holder.binding.intimacyRatingBar.setVisibility(View.VISIBLE);
                holder.binding.intimacyRatingBar.setRating((float) clusterNode.intimacy);
                holder.binding.descText.setVisibility(View.VISIBLE);
                // A zero bound means no time range is known, so the description is hidden, though
                // its text is still filled in below.
                if (clusterNode.minTime == 0 || clusterNode.maxTime == 0) {
                    holder.binding.descText.setVisibility(View.GONE);
                }
                // Example: getFaceLength() of 12 yields the count, the label, then the start and
                // end months in yyyy.MM form inside full-width parentheses, separated by a dash.
                holder.binding.descText.setText(clusterNode.getFaceLength() + "个瞬间" + "（" + formatTime(clusterNode.minTime) + "—" + formatTime(clusterNode.maxTime) + "）");
                holder.binding.inviteText.setVisibility(View.VISIBLE);
                holder.binding.inviteText.setClickable(true);
                holder.binding.inviteText.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClusterNodeClick(clusterNode);
                    }
                });

            } else {
                // The stored relation row is parsed into a RelationNode only for its avatar; the
                // name shown is the cluster's own nickname.
                RelationDB relationDB = RelationDB.queryByRelationId(clusterNode.getRelationId());
                RelationNode node = relationDB.parse();
                ImageLoader.loadUrl(AvatarUrlBuilder.getAvatarUrl(node.user.avatar, false), holder.binding.headImage);
                holder.binding.nameText.setText(clusterNode.nickName);
                holder.binding.intimacyRatingBar.setVisibility(View.GONE);
                holder.binding.descText.setVisibility(View.VISIBLE);
                holder.binding.descText.setText(clusterNode.getFaceLength() + "个瞬间" + "（" + formatTime(clusterNode.minTime) + "—" + formatTime(clusterNode.maxTime) + "）");

                holder.binding.inviteText.setBackgroundResource(R.drawable.bg_solid_15dp_00bcff);
                holder.binding.inviteText.setTextColor(Color.WHITE);
                holder.binding.inviteText.setText("会话");
                holder.binding.inviteText.setClickable(false);
                holder.itemView.setClickable(true);

                holder.binding.inviteText.setOnClickListener(v -> {
                    ChatMesManager.startChatDetail(clusterNode.userId, false);
                });

            }


            // Set for both cluster branches; at tap time it re-checks clusterNode and its cover
            // face and does nothing if either is null.
            holder.itemView.setOnClickListener(v -> {

                if (clusterNode == null) {
                    return;
                }
                if (clusterNode.coverFace == null) {
                    return;
                }

                // Without both a nickname and a user id, open the local people detail page instead
                if (StringUtils.isEmpty(clusterNode.nickName) || StringUtils.isEmpty(clusterNode.userId)) {
                    PeopleDetailActivity.start(UiUtils.getCurrentContext(),
                            clusterNode.getClusterId(),
                            clusterNode.coverFace.getPath(),
                            clusterNode.coverFace.getFaceRect());
                    return;
                }

                String clusterId = "";
                int id = clusterNode.getClusterId();
                // Only positive cluster ids are passed on; 0 or a negative id becomes an empty
                // string.
                if (id > 0) {
                    clusterId = id + "";
                }

                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(clusterNode.userId, clusterId));

            });
        }
    }

    private String formatTime(final long timeStamp) {
        long time = timeStamp;
        // Values below 10,000,000,000 are taken as seconds and scaled to milliseconds, and larger
        // ones are used as milliseconds. Example: 1,500,000,000 becomes 1,500,000,000,000, while a
        // 13-digit value passes unchanged.
        if (time < 10000000000L) {
            time = timeStamp * 1000L;
        }
        // A new formatter is made on each call, using the device's default locale and time zone;
        // the result holds only year and month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    public void unbindItem(@NonNull ViewHolder holder) {
        super.unbind(holder);
        // Only the head image is emptied here, so a recycled row does not briefly show the
        // previous avatar or cover.
        holder.binding.headImage.setImageDrawable(null);
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindItem((ViewHolder) holder);
    }

    public ImFriendFragmentItemModel(RelationNode relationNode) {
        this.relationNode = relationNode;
    }

    public ImFriendFragmentItemModel(ClusterNode clusterNode) {
        this.clusterNode = clusterNode;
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
        return R.layout.item_fragment_im_friend;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to the model whose
     * creator built it.
     */
    public class ViewHolder extends CementViewHolder {
        public FriendItemBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * The listener is used only by the invite button of a cluster with no relation id; without
     * one, that button does nothing.
     */
    public void setOnImFriendListener(OnImFriendListener listener) {
        this.listener = listener;
    }

    public interface OnImFriendListener {
        void onClusterNodeClick(ClusterNode node);
    }
}
