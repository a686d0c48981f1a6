/*
 * Binds one group member or an add or remove tile into a square grid cell for a CementAdapter
 * list. The cell side is worked out once per model from the screen width, the image comes from the
 * avatar or a drawable, and a remove badge shows according to the member's role, type and the
 * presenter's canRemoveMembers flag.
 */
package com.zenmerex.PhotoX.group.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;
import com.component.ui.webview.ScreenUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.common.AvatarLoader;
import com.zenmerex.PhotoX.group.presenter.GroupProfilePresenterImpl;
import com.zenmerex.PhotoX.group.api.beans.GroupMemberApi;

public class GroupMemberModel extends CementModel<GroupMemberModel.ViewHolder> {
    public GroupMemberApi.DataBean.Member member;

    private int itemSize;

    public GroupMemberModel(GroupMemberApi.DataBean.Member member) {
        this.member = member;
        // Screen width less 135dp, split six ways with integer division. Example: 1080px wide at
        // 3x density gives (1080 - 405) / 6 = 112px.
        this.itemSize = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(135.0F)) / 6;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_group_profile_member;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Written on every bind because holders are reused across cells.
        holder.coverView.getLayoutParams().width = itemSize;
        holder.coverView.getLayoutParams().height = itemSize;

        // Avatars are loaded by uid and URL; action tiles take a drawable resource id.
        if (this.member.type == 0) {
            AvatarLoader.getInstance().loadAvatar(this.member.uid, this.member.avatar, holder.coverView);
        } else {
            holder.coverView.setImageResource(this.member.drawable);
        }

        // Admins never show the badge; others show it only when canRemoveMembers is set and the
        // entry is a real member, so action tiles never do. INVISIBLE keeps the badge's space so
        // cells stay the same size.
        if (TextUtils.equals(member.role, "admin")) {
            holder.removeView.setVisibility(View.INVISIBLE);
        } else {
            // The static flag is read at bind time, so a change shows only after cells are bound
            // again.
            holder.removeView.setVisibility(GroupProfilePresenterImpl.canRemoveMembers && this.member.type == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class ViewHolder extends CementViewHolder {

        public ImageView coverView;
        public ImageView removeView;

        public ViewHolder(View view) {
            super(view);
            // The member layout must contain ImageViews with ids cover and remove.
            this.coverView = (ImageView) view.findViewById(R.id.cover);
            this.removeView = (ImageView) view.findViewById(R.id.remove);
        }
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        // The adapter builds holders for this layout through this creator.
        return new CementAdapter.IViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }
}
