/*
 * A timeline row for one PhotoGroup: a date header plus a nested grid of up to four photo cells.
 * bindData writes the day and month (or the label for today) and then rebuilds the nested adapter
 * from photoGroup.nodes. A tap on a cell either opens MorePhotoDetailActivity for the whole group,
 * when the tapped cell carries extraCount, or opens the image viewer at that position. The viewer
 * is passed the grid's views so it can animate from them. The three format helpers share the rule
 * that treats small timestamps as seconds.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.ViewCollector;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.MorePhotoDetailActivity;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoryTimelineItemModel extends CementModel<StoryTimelineItemModel.ViewHolder> {

    /**
     * Replaced on every bind by setupGrid. It holds the grid adapter for the most recently bound
     * group.
     */
    private SimpleCementAdapter adapter;

    /**
     * Source data. time drives the header and nodes drives the grid cells.
     */
    public PhotoGroup photoGroup;

    public StoryTimelineItemModel(PhotoGroup photoGroup) {
        this.photoGroup = photoGroup;
    }

    @Override
    public void bindData(@NonNull final StoryTimelineItemModel.ViewHolder holder) {
        super.bindData(holder);
        // Fixed 37dp width with wrapped height. Only the top margin differs between the two
        // branches: 12dp for today's label and 8dp for the day number.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(37.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Today's branch hides the month and uses a smaller 15sp label. Other days show a 30sp day
        // number with the month below it.
        if (DateUtils.isToday(photoGroup.time)) {
            holder.month.setVisibility(View.GONE);
            holder.day.setText("今天");
            holder.day.setTextSize(15f);
            params.setMargins(DisplayUtils.dpToPx(16.0F), DisplayUtils.dpToPx(12.0F), 0, 0);
            holder.day.setLayoutParams(params);
        } else {
            holder.day.setTextSize(30f);
            params.setMargins(DisplayUtils.dpToPx(16.0F), DisplayUtils.dpToPx(8.0F), 0, 0);
            holder.day.setLayoutParams(params);
            holder.month.setVisibility(View.VISIBLE);
            holder.day.setText(formatDay(photoGroup.time));
            holder.month.setText(formatMonth(photoGroup.time));
        }
        // The grid is built after the header so both come from the same photoGroup on each bind.
        setupGrid(holder);
    }

    private void setupGrid(ViewHolder holder) {
        // Two columns for a multi-photo group and one column for a single photo. This matches the
        // 144dp or 288dp cell size chosen in StoryTimelineGridItemModel from the same count.
        if (photoGroup.nodes.size() > 1) {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
        } else {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 1));
        }
        adapter = new SimpleCementAdapter();
        // Kept final so the click listener can pass these exact models to
        // ViewCollector.extractViews, which gives the viewer the grid cells that are currently
        // bound.
        final ArrayList<CementModel<?>> models = toGridItems(photoGroup.nodes);
        adapter.setModels(models);
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                if (model instanceof StoryTimelineGridItemModel) {
                    // Only the fourth cell of a group with more than four photos has extraCount
                    // above 0, so tapping it opens the full list instead of the viewer. The cast
                    // requires photoGroup.nodes to be an ArrayList.
                    if (((StoryTimelineGridItemModel) model).extraCount > 0) {
                        MorePhotoDetailActivity.start(view.getContext(),formatDate(photoGroup.time), (ArrayList<PhotoNode>) photoGroup.nodes);
                    } else {
                        // The adapter position equals the index in photoGroup.nodes, because
                        // toGridItems adds cells in node order starting at 0. The viewer therefore
                        // opens on the tapped photo.
                        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareAnimate(PhotoItem.transPhotoList(photoGroup.nodes), position, ViewCollector.extractViews(models));
                    }
                }
            }
        });
        holder.recyclerView.setAdapter(adapter);
    }

    // Timestamps below 10^10 are taken as seconds and converted to milliseconds.
    private String formatDay(long time) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        return new SimpleDateFormat("d").format(new Date(time));
    }

    private String formatMonth(long time) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        return new SimpleDateFormat("M月").format(new Date(time));
    }

    private String formatDate(long time){
        if (time < 10000000000L) {
            time *= 1000;
        }
        // Full date for the detail screen's title, after the same seconds-to-milliseconds step as
        // formatDay and formatMonth.
        return new SimpleDateFormat("yyyy年M月d日").format(new Date(time));
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<StoryTimelineItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<StoryTimelineItemModel.ViewHolder>() {

            @NonNull
            @Override
            public StoryTimelineItemModel.ViewHolder create(@NonNull View itemView) {
                return new StoryTimelineItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_story_time_line;
    }

    // At most four cells; the fourth one carries the number of photos beyond it.
    private ArrayList<CementModel<?>> toGridItems(List<PhotoNode> list) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Indices 0 to 2 become plain cells. At index 3 the loop adds one cell with extraCount
            // set to size minus 4 and stops. With 6 photos that gives four cells and "2+". With
            // exactly 4 photos the last cell gets 0 and behaves like the others. An empty list
            // gives no cells.
            if (i > 2) {
                models.add(new StoryTimelineGridItemModel(list.get(i), list.size(), list.size() - 4));
                break;
            }
            models.add(new StoryTimelineGridItemModel(list.get(i), list.size()));
        }
        return models;
    }

    public static class ViewHolder extends CementViewHolder {
        public TextView day;
        public TextView month;
        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.date_day);
            month = itemView.findViewById(R.id.date_month);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }

    }
}
