/*
 * Renders one day of the album timeline: a header with the day and month, and a nested grid of
 * that day's photos. bindItem formats the timestamp into a styled date, picks a one- or
 * three-column grid and fills a fresh adapter from buildGridItems, which caps the grid at nine
 * cells. Tapping a cell with a positive overflowCount opens the day's full list. Tapping any other
 * cell opens the image browser at that position, using the tapped view's screen bounds from
 * getScreenRects.
 */
package com.zenmerex.PhotoX.album.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.MorePhotoDetailActivity;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.util.DisplayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.gui.activity.ImageBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 画册相册时间轴Model
 */

public class AlbumTimelineItemModel extends CementModel {
    public static class ViewHolder extends CementViewHolder {
        public RecyclerView recyclerView;
        public TextView dateText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateText = (TextView) itemView.findViewById(R.id.date);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Supplies timeStamp for both date strings and beans for the grid, the browser and the
     * more-photos screen. It is read at bind and tap time.
     */
    public PhotoNodesBean photoNodes;
    private SimpleCementAdapter adapter;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // With pattern "d M月" the text looks like "5 3月". The spans cover everything before the
        // first space, so only the day number gets the dark colour and the 20dp size, while the
        // month keeps the view's own style.
        String dateStr = formatShortDate(photoNodes.timeStamp);
        SpannableString spannableText = new SpannableString(dateStr);
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, dateStr.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp(20)), 0, dateStr.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.dateText.setText(spannableText);
        holder.recyclerView.setVisibility(View.VISIBLE);
        // A day with one photo gets a single column so that photo spans the full width. Two or
        // more photos use three columns.
        if (photoNodes.beans.size() > 1) {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
        } else {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 1));
        }
        // A new adapter is built on every bind, so a recycled holder never shows the previous
        // day's cells.
        adapter = new SimpleCementAdapter();
        adapter.setModels(buildGridItems(photoNodes.beans));
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> item) {
                if (item instanceof AlbumTimelineGridItemModel) {
                    // A positive overflowCount opens the day's full list, titled with the long
                    // date. Otherwise position is used as the index into beans, which works
                    // because buildGridItems adds cells in list order. The zero transition
                    // suppresses the default activity animation.
                    if (((AlbumTimelineGridItemModel) item).overflowCount > 0) {
                        // 查看更多
                        MorePhotoDetailActivity.start(view.getContext(), formatFullDate(photoNodes.timeStamp), (ArrayList<PhotoNode>) photoNodes.beans);
                    } else {
                        // 相册内看大图
                        ImageBrowserActivity.launchWithBounds(view.getContext(), ImageItem.transPhotoList(photoNodes.beans), getScreenRects(view.findViewById(R.id.photo)), position);
                        ((Activity) view.getContext()).overridePendingTransition(0, 0);
                    }
                }
            }
        });
        holder.recyclerView.setAdapter(adapter);
    }


    // 获取控件在屏幕上的位置
    private Rect[] getScreenRects(View mView) {
        // Returns null when the tapped cell has no R.id.photo view. Otherwise it returns one rect
        // in screen pixels: a 300×300 view at (40, 600) gives Rect(40, 600, 340, 900).
        if (null == mView) {
            return null;
        }
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = location[0] + mView.getWidth();
        int bottom = location[1] + mView.getHeight();
        return new Rect[]{new Rect(left, top, right, bottom)};
    }

    public AlbumTimelineItemModel(PhotoNodesBean photoNodes) {
        this.photoNodes = photoNodes;
    }

    private String formatShortDate(long value) {
        // Values below 10^10 are treated as seconds and converted to the milliseconds Date
        // expects, so 1500000000 becomes 1500000000000. Larger values pass through unchanged.
        if (value < 10000000000l) {
            value = value * 1000;
        }
        Date date = new Date(value);
        SimpleDateFormat format = new SimpleDateFormat("d M月");
        return format.format(date);
    }

    private String formatFullDate(long value) {
        // Uses the same seconds-to-milliseconds rule as formatShortDate, but produces year, month
        // and day for the more-photos title.
        if (value < 10000000000l) {
            value = value * 1000;
        }
        Date date = new Date(value);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
        return format.format(date);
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
        return R.layout.layout_item_album_time_line;
    }

    /**
     * 构建Gridview相关元素
     */
    private ArrayList<CementModel<?>> buildGridItems(List<PhotoNode> photoNodes) {
        // Indices 0 to 7 become plain cells; at index 8 a cell also gets size - 9 and the loop
        // stops. With 12 photos that gives 8 plain cells plus one carrying 3. With exactly 9
        // photos the extra value is 0. With 8 or fewer, every cell is plain.
        ArrayList<CementModel<?>> gridItems = new ArrayList<>();
        for (int index = 0; index < photoNodes.size(); index++) {
            if (index > 7) {
                gridItems.add(new AlbumTimelineGridItemModel(photoNodes.get(index), photoNodes.size(), photoNodes.size() - 9));
                break;
            } else {
                gridItems.add(new AlbumTimelineGridItemModel(photoNodes.get(index), photoNodes.size()));
            }
        }
        return gridItems;
    }
}
