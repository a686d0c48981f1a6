/*
 * Renders one photo as a circular thumbnail inside a timeline group. The thumbnail is 196dp when
 * the group holds a single photo and 95dp otherwise. An optional "+N" badge counts further photos,
 * and an arrow icon tells whether the current user owns the photo. Ownership compares
 * photoNode.owner with the USER_ID string stored in SharedPreferenceHelper.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.SharedPreferenceHelper;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.utils.DisplayUtils;
import com.component.ui.weights.CircleImageView;

public class AlbumTimelineGridItemModel extends CementModel<AlbumTimelineGridItemModel.ViewHolder> {
    private PhotoNode photoNode;
    /**
     * Size of the group this cell belongs to; only whether it exceeds 1 affects the layout.
     */
    public int photoCount;
    /**
     * Number of further photos counted on the badge; the two-argument constructor leaves it 0,
     * which hides the badge.
     */
    public int overflowCount;


    public AlbumTimelineGridItemModel(PhotoNode photoNode,int photoCount){
        this.photoNode = photoNode;
        this.photoCount = photoCount;
    }

    public AlbumTimelineGridItemModel(PhotoNode photoNode,int photoCount,int overflowCount){
        this.photoNode = photoNode;
        this.photoCount = photoCount;
        this.overflowCount = overflowCount;
    }


    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        String uri = photoNode.isNet ? photoNode.small : photoNode.localPath;

        // A group of 1 gets a 196dp square and a group of 2 or more gets 95dp; a count of 0 also
        // takes the large branch. The load size matches the view size in both branches.
        if(photoCount > 1) {
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dp2px(95),DisplayUtils.dp2px(95)));
            ImageLoader.load(holder.itemView.getContext(), uri, holder.photoView, DisplayUtils.dp2px(95),DisplayUtils.dp2px(95));
        }
        else{
            holder.photoView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dp2px(196),DisplayUtils.dp2px(196)));
            ImageLoader.load(holder.itemView.getContext(), uri, holder.photoView, DisplayUtils.dp2px(196),DisplayUtils.dp2px(196));
        }

        // The badge shows only for a positive count; for example, 3 displays "+3", while 0 sets
        // "+0" on a hidden view.
        holder.maskNumView.setVisibility(overflowCount > 0 ? View.VISIBLE : View.GONE);
        holder.maskNumView.setText("+"+overflowCount);

        //是否是自己的照片
        if(TextUtils.equals(photoNode.owner,
                SharedPreferenceHelper.getInstance().getString("USER_ID",""))){
            // A matching owner gets the from-me arrow; any other owner, including a null owner,
            // gets the from-other arrow.
            holder.fromIconView.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_arrow_from_me));
        }else{
            holder.fromIconView.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_arrow_from_other));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_album_time_line_grid;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    public static class ViewHolder extends CementViewHolder {
        public CircleImageView photoView;
        public ImageView fromIconView;
        public TextView maskNumView;

        public ViewHolder(View itemView) {
            super(itemView);

            photoView = (CircleImageView) itemView.findViewById(R.id.photo);
            fromIconView = (ImageView) itemView.findViewById(R.id.iv_from);
            maskNumView = (TextView) itemView.findViewById(R.id.tv_mask_last_num);
        }
    }
}
