/*
 * Binds one row of the IM friend list from either a RelationNode or a ClusterNode, whichever
 * constructor was used. bindView picks one of three looks: a linked relation with a chat button, a
 * face cluster with no relation id that offers an invite and an intimacy rating, or a face cluster
 * with a relation id that offers chat. Row taps open the person detail screen. Invite taps are
 * passed to an optional OnImFriendListener set through setOnImFriendListener.
 */
package com.zenmerex.PhotoX.im.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.ChatHelper;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.DensityUtil;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.PeopleDetailActivity;
import com.zenmerex.PhotoX.base.PlaceholderHelper;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;
import com.zenmerex.PhotoX.cluster.db.bean.RelationNode;
import com.zenmerex.PhotoX.databinding.ItemFragmentImFriendBinding;
import com.zenmerex.PhotoX.util.ImageUrlHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImFriendFragmentItemModel extends CementModel {
    /**
     * Each constructor sets exactly one of these two nodes and leaves the other null; bindView
     * tests relationNode first, and binds nothing if both are null.
     */
    public ClusterNode clusterNode;
    public RelationNode relationNode;
    /**
     * May stay null, in which case invite taps do nothing.
     */
    private OnImFriendListener listener;

    public ImFriendFragmentItemModel(RelationNode relationNode) {
        this.relationNode = relationNode;
    }

    public ImFriendFragmentItemModel(ClusterNode clusterNode) {
        this.clusterNode = clusterNode;
    }

    /**
     * Holders are reused across rows, so each branch sets the text, visibility and click handlers
     * it needs instead of relying on earlier state. The row is made non-clickable first and only
     * the linked-cluster branch turns it back on explicitly.
     */
    public void bindView(@NonNull final ViewHolder viewHolder) {
        super.bindData(viewHolder);
        viewHolder.itemView.setClickable(false);
        if (this.relationNode != null) {
            // The avatar URL comes from the user's avatar field and is requested at 35dp by 35dp,
            // converted to pixels for the current screen density.
            ImageLoader.load(ImageUrlHelper.getAvatarUrl(this.relationNode.user.avatar, false), viewHolder.binding.ivAvatar, DensityUtil.dpToPx(35.0f), DensityUtil.dpToPx(35.0f));
            viewHolder.binding.tvName.setText(this.relationNode.user.nickname);
            // Relation rows have no rating or description, so the bar is hidden and the text
            // cleared to drop values left by a cluster row that used this holder.
            viewHolder.binding.ratingBar.setVisibility(View.GONE);
            viewHolder.binding.tvDesc.setText("");
            viewHolder.binding.tvAction.setBackgroundResource(R.drawable.bg_solid_15dp_00bcff);
            // -1 is the color int for opaque white.
            viewHolder.binding.tvAction.setTextColor(-1);
            viewHolder.binding.tvAction.setText("会话");
            viewHolder.binding.tvAction.setClickable(false);
            // The chat button opens a conversation with the related user's uid.
            viewHolder.binding.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ChatHelper.openChat(ImFriendFragmentItemModel.this.relationNode.user.uid, false);
                }
            });
            // Tapping the row opens the person detail screen, passing -1 as its numeric argument
            // along with the avatar and relation id.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    PeopleDetailActivity.startWithRelation(UiUtils.getContext(), -1, ImFriendFragmentItemModel.this.relationNode.user.avatar, ImFriendFragmentItemModel.this.relationNode.relationid);
                }
            });
        } else if (this.clusterNode != null) {
            // A null or empty relation id means the face cluster is not yet linked to a user, so
            // the row offers an invite; otherwise it offers chat.
            if (TextUtils.isEmpty(this.clusterNode.getRelationId())) {
                // The avatar is cropped from the cover face image using its rotation and face
                // rectangle, with a placeholder chosen from the cluster's uuid.
                ImageLoader.loadFace(this.clusterNode.coverFace.getPath(), viewHolder.binding.ivAvatar, this.clusterNode.coverFace.getRotationDegree(), this.clusterNode.coverFace.getFaceRect(), PlaceholderHelper.getPlaceholder(this.clusterNode.getUuid()));
                viewHolder.binding.tvAction.setBackgroundResource(R.drawable.bg_solid_15dp_f7f7f7);
                viewHolder.binding.tvAction.setTextColor(-16731905);
                viewHolder.binding.tvAction.setText("邀请");
                // In the invite case the name slot holds a fixed label, and the rating bar shows
                // intimacy cast to float.
                viewHolder.binding.tvName.setText("亲密度");
                viewHolder.binding.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.binding.ratingBar.setRating((float) this.clusterNode.intimacy);
                // Description is the face count, the literal suffix, then the range from minTime
                // to maxTime, each through formatDate; for example 12 faces gives "12个瞬间（" then
                // the two formatted dates joined by "—" and a closing bracket.
                viewHolder.binding.tvDesc.setText(this.clusterNode.getFaceLength() + "个瞬间（" + formatDate(this.clusterNode.minTime) + "—" + formatDate(this.clusterNode.maxTime) + "）");
                viewHolder.binding.tvAction.setVisibility(View.VISIBLE);
                viewHolder.binding.tvAction.setClickable(true);
                // Invite taps hand this cluster to the listener; the row does not handle the
                // invite itself.
                viewHolder.binding.tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (ImFriendFragmentItemModel.this.listener != null) {
                            ImFriendFragmentItemModel.this.listener.onInviteClick(ImFriendFragmentItemModel.this.clusterNode);
                        }
                    }
                });
            } else {
                ImageLoader.loadFace(this.clusterNode.coverFace.getPath(), viewHolder.binding.ivAvatar, this.clusterNode.coverFace.getRotationDegree(), this.clusterNode.coverFace.getFaceRect(), PlaceholderHelper.getPlaceholder(this.clusterNode.getUuid()));
                viewHolder.binding.tvName.setText(this.clusterNode.nickName);
                viewHolder.binding.ratingBar.setVisibility(View.GONE);
                viewHolder.binding.tvDesc.setText(this.clusterNode.getFaceLength() + "个瞬间（" + formatDate(this.clusterNode.minTime) + "—" + formatDate(this.clusterNode.maxTime) + "）");
                viewHolder.binding.tvAction.setBackgroundResource(R.drawable.bg_solid_15dp_00bcff);
                viewHolder.binding.tvAction.setTextColor(-1);
                viewHolder.binding.tvAction.setText("会话");
                viewHolder.binding.tvAction.setClickable(false);
                viewHolder.itemView.setClickable(true);
                viewHolder.binding.tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // In the linked case chat opens with the cluster's userId.
                        ChatHelper.openChat(ImFriendFragmentItemModel.this.clusterNode.userId, false);
                    }
                });
            }
            // Both cluster cases share this row tap, which opens detail by cluster id with the
            // cover face path, face rectangle and rotation.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    PeopleDetailActivity.startWithFaceRect(UiUtils.getContext(), ImFriendFragmentItemModel.this.clusterNode.getClusterId(), ImFriendFragmentItemModel.this.clusterNode.coverFace.getPath(), ImFriendFragmentItemModel.this.clusterNode.coverFace.getFaceRect(), ImFriendFragmentItemModel.this.clusterNode.coverFace.getRotationDegree());
                }
            });
        }
    }

    // Timestamps below 10^10 are in seconds and get converted to milliseconds
    private String formatDate(long j) {
        // For example 1500000000 is below the limit and becomes 1500000000000 milliseconds, while
        // a value already in milliseconds passes through unchanged.
        if (j < 10000000000L) {
            j *= 1000;
        }
        // Output is year and month joined by a dot, formatted in the device's default time zone
        // with a new formatter each call.
        return new SimpleDateFormat("yyyy.MM").format(new Date(j));
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        // Wraps each inflated row view in this model's ViewHolder so bindData can cast to it.
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @Override
            @NonNull
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    public void setOnImFriendListener(OnImFriendListener onImFriendListener) {
        this.listener = onImFriendListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_fragment_im_friend;
    }

    @Override
    public void bindData(@NonNull CementViewHolder cementViewHolder) {
        // The cast holds because the adapter builds holders for this model through
        // getViewHolderCreator.
        bindView((ViewHolder) cementViewHolder);
    }

    /**
     * Receives the cluster whose invite button was tapped.
     */
    public interface OnImFriendListener {
        void onInviteClick(ClusterNode clusterNode);
    }

    public class ViewHolder extends CementViewHolder {
        public ItemFragmentImFriendBinding binding;

        public ViewHolder(View view) {
            super(view);
            // Binds to the view inflated from item_fragment_im_friend, which getLayoutRes
            // supplies.
            binding = (ItemFragmentImFriendBinding) DataBindingUtil.bind(view);
        }
    }
}
