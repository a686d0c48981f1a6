/*
 * Adapter model for one member in a group profile grid. bindData picks the avatar source by member
 * type, shows the member's name, and shows the remove button only where removal applies. canRemove
 * is a public field set from outside and read again on each bind.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;

public class GroupMemberModel extends CementModel<GroupMemberModel.ViewHolder> {


    public boolean canRemove;
    public GroupMemberApi.MemberData.Member member;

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

    public GroupMemberModel(GroupMemberApi.MemberData.Member member) {
        this.member = member;
    }

    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        // Type 0 loads a face cover through ClusterNodeCache by uid and asks for the small
        // variant: "_L.jpg" in the avatar becomes "_S.jpg", so "a_L.jpg" turns into "a_S.jpg". Any
        // other type shows the member's drawable resource, centre-cropped.
        if (member.type == 0) {
            ClusterNodeCache.getInstance().loadCoverFaceById(member.uid, member.avatar.replace("_L.jpg", "_S.jpg"), viewHolder.avatarView);
        } else {
            viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.avatarView.setImageResource(member.drawable);
        }
        // Admins never show the remove button, whatever canRemove says. Other members show it only
        // when canRemove is set and the member is of type 0.
        if (TextUtils.equals(member.role, "admin")) {
            viewHolder.removeView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.removeView.setVisibility((canRemove && member.type==0) ? View.VISIBLE : View.INVISIBLE);
        }
        viewHolder.nameView.setText(member.name);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_group_profile_member;
    }

    public static class ViewHolder extends CementViewHolder {

        public ImageView avatarView;
        public ImageView removeView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.cover);
            removeView = (ImageView) itemView.findViewById(R.id.remove);
            nameView = (TextView) itemView.findViewById(R.id.member_name_tv);
        }
    }
}
