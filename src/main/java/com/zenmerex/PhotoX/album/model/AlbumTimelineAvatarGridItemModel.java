/*
 * Renders one photo as a square cell in a three-column grid, each cell a third of the screen width
 * after 6dp of spacing. bindData uses the small network version for network photos and the local
 * path otherwise, and loads it at the cell size.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.utils.DisplayUtils;

public class AlbumTimelineAvatarGridItemModel extends CementModel<AlbumTimelineAvatarGridItemModel.ViewHolder> {
    private PhotoNode photoNode;
    private int cellSize;


    public AlbumTimelineAvatarGridItemModel(PhotoNode photoNode){
        this.photoNode = photoNode;

        // Integer division drops the remainder; at density 3 on a 1080px screen, (1080 - 18) / 3 =
        // 354px.
        cellSize =  (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(6 )) / 3;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        String uri = photoNode.isNet ? photoNode.small : photoNode.localPath;

        // The view's width and height and the requested load size all use cellSize, so the decoded
        // image matches the cell.
        holder.photoView.getLayoutParams().width = cellSize;
        holder.photoView.getLayoutParams().height = cellSize;
        ImageLoader.load(holder.itemView.getContext(),uri,holder.photoView,cellSize,cellSize);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_album_time_line_avatar_grid;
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
        public ImageView photoView;


        public ViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.photo);
        }
    }
}
