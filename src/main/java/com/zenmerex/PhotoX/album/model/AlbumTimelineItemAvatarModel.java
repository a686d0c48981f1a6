/*
 * Renders one timeline entry as a date header above a nested three-column grid of that entry's
 * photos. bindData formats the entry's timestamp, builds a fresh adapter of
 * AlbumTimelineAvatarGridItemModel cells from nodesBean.beans, and attaches it to the row's
 * RecyclerView. Tapping a cell opens the image browser on the entry's whole photo list at the
 * tapped index, passing the tapped photo view's screen bounds.
 */
package com.zenmerex.PhotoX.album.model;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.gui.activity.ImageBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumTimelineItemAvatarModel extends CementModel<AlbumTimelineItemAvatarModel.ViewHolder> {
    public PhotoNodesBean nodesBean;

    /**
     * A new adapter is created on every bind, so this field holds only the adapter from the latest
     * bind.
     */
    private SimpleCementAdapter beansAdapter;

    public AlbumTimelineItemAvatarModel(PhotoNodesBean nodesBean) {
        this.nodesBean = nodesBean;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Values below 10^10 are treated as seconds and converted to milliseconds, so
        // 1,500,000,000 becomes 1,500,000,000,000; larger values pass through as milliseconds.
        holder.dateView.setText(formatDate(nodesBean.timeStamp < 10000000000L ? nodesBean.timeStamp * 1000 : nodesBean.timeStamp));

        //网格
        beansAdapter = new SimpleCementAdapter();
        beansAdapter.updateDataList(buildItems(nodesBean.beans));
        beansAdapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder cementViewHolder, int i, @NonNull CementModel<?> cementModel) {
                // The position i is used as an index into nodesBean.beans, which holds because
                // buildItems adds one cell per photo in list order.
                ImageBrowserActivity.launchWithBounds(view.getContext(), ImageItem.transPhotoList(nodesBean.beans),
                        getPhotoRects(view.findViewById(R.id.photo)), i);
            }
        });
        holder.recyclerView.setAdapter(beansAdapter);
    }

    /**
     * Returns a today label when the formatted day equals the current day, a month-day form for
     * other dates in the current year, and the full day-month-year form otherwise.
     * SimpleDateFormat uses the default time zone and locale for both the current date and the
     * given date.
     */
    private String formatDate(long millseconds){
        SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat("d日 M月 yyyy");
        String today = simpleDateFormat0.format(new Date());
        String date = simpleDateFormat0.format(new Date(millseconds));
        if(date.equals(today)){
            return "今天";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String currentYear = simpleDateFormat.format(new Date());
        String thisYear = simpleDateFormat.format(new Date(millseconds));
        if(thisYear.equals(currentYear)){
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("M月d日");
            return simpleDateFormat1.format(new Date(millseconds));
        }

        return simpleDateFormat0.format(new Date(millseconds));
    }

    /**
     * 获取当前Item中的点击图片Rects
     */
    private Rect[] getPhotoRects(View view) {
        // Returns null when the tapped cell has no photo view; otherwise it returns a one-element
        // array.
        if (view == null) return null;
        int location[] = new int[2];
        // Uses screen coordinates, so the rect is absolute rather than relative to the grid.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = location[0] + view.getWidth();
        int bottom = location[1] + view.getHeight();
        return new Rect[]{new Rect(left, top, right, bottom)};
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_album_time_line_avatar;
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

    /**
     * Creates one grid cell per photo, in list order, so adapter positions equal photo indices.
     */
    private ArrayList<CementModel<?>> buildItems(List<PhotoNode> list){
        ArrayList<CementModel<?>> cemnetItems = new ArrayList<>();

        for(PhotoNode photoNode : list){
            cemnetItems.add(new AlbumTimelineAvatarGridItemModel(photoNode));
        }

        return cemnetItems;
    }

    public static class ViewHolder extends CementViewHolder {
        public TextView dateView;
        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(R.id.date);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

            // The layout manager is set once per holder, while the adapter is replaced on every
            // bind.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),3));
        }
    }
}
