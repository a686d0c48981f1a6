/*
 * A section-title row with an optional second line of text. bindData sets the title, remembers the
 * holder and shows or hides the second line from pointText. setPointText only stores the text and
 * does not redraw. A change made while the row is on screen therefore shows at the next bindData.
 * unbind clears the holder.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.TitleEmptyBinding;

public class ShareFriendsPointModel extends CementModel<ShareFriendsPointModel.ViewHolder>{

    /**
     * Fixed at construction and written to titleText on every bind.
     */
    private String title;
    /**
     * Optional text for emptyText. A null or empty value hides that view.
     */
    private String pointText;

    /**
     * Non-null only between bindData and unbind, and updatePointView checks it before touching
     * views.
     */
    private ViewHolder holder;

    public ShareFriendsPointModel(String title) {
        this.title = title;
    }

    @Override
    public void bindData(@NonNull ShareFriendsPointModel.ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        holder.binding.titleText.setText(title);
        updatePointView();
    }

    @Override
    public void unbind(@NonNull ShareFriendsPointModel.ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ShareFriendsPointModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ShareFriendsPointModel.ViewHolder>() {

            @NonNull
            @Override
            public ShareFriendsPointModel.ViewHolder create(@NonNull View itemView) {
                return new ShareFriendsPointModel.ViewHolder(itemView);
            }
        };
    }

    public void setPointText(String pointText){
        // Does not call updatePointView, so the caller must rebind the row, for example by
        // notifying the adapter, for the change to show.
        this.pointText = pointText;
    }

    private void updatePointView(){
        if (holder != null) {
            // TextUtils.isEmpty treats null and "" alike, so both collapse the view with GONE.
            if (TextUtils.isEmpty(pointText)) {
                holder.binding.emptyText.setVisibility(View.GONE);
            } else {
                holder.binding.emptyText.setVisibility(View.VISIBLE);
                // Text is set only in the visible branch. A hidden view may still hold older text,
                // but it is not shown.
                holder.binding.emptyText.setText(pointText);
            }
        }
    }

    public class ViewHolder extends CementViewHolder {
        public TitleEmptyBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_share_friends_point;
    }
}
