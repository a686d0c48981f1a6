/*
 * Renders one group of received photos with a title, a relative time and a four-column grid of its
 * non-hidden photos. The constructor copies the first photo's insert_time into the group info, and
 * bindHolder formats it as today or yesterday with a clock time, or else as month and day.
 * bindHolder builds the tile models once, hands them to this model's own adapter, and on a tile
 * click builds a PhotoItem list from the same non-hidden photos. That list, the clicked position
 * and the tiles' views go to the ImageDisplayProvider router. The title row opens
 * ReceivePhotosActivity with the group's id.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.ViewCollector;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ReceivePhotosActivity;
import com.zenmerex.PhotoX.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.bean.GroupItemsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReceiveListItemModel extends CementModel<ReceiveListItemModel.ViewHolder> {

    public GroupItemsBean.GroupItem group;
    private ItemListener listener;
    /**
     * One adapter per group model, reused on every bind so the inner grid keeps the same adapter
     * instance.
     */
    public SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Built only while null, so later binds reuse the same tile models and photo changes after the
     * first bind are not picked up.
     */
    public List<CementModel<?>> items;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public ReceiveListItemModel(GroupItemsBean.GroupItem group) {
        this.group = group;
        // Needs getInfo() to be non-null; with no photos, info.time keeps whatever value it
        // already had.
        if (group.getPhotos() != null && group.getPhotos().size() > 0)
            group.getInfo().time = group.getPhotos().get(0).insert_time;
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.nameView.setText(group.getInfo().getTitle());
        holder.timeView.setText(formatTime(group.getInfo().time));
        holder.gotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReceivePhotosActivity.start(v.getContext(), group.getInfo().getId());
            }
        });
        if (items == null)
            items = buildInnerItems(holder,
                    group.getPhotos());
        adapter.setModels(items);
        // The listener's holder parameter shadows the outer holder and refers to the clicked tile.
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int absoluteAdapterPosition,
                                              @NonNull CementModel<?> model) {
                ArrayList<PhotoItem> list = new ArrayList();
                // Uses the same hide != 1 rule as buildInnerItems, so index j in this list matches
                // the adapter position of the clicked tile.
                List<AlbumPhotoBean.DataBean.PhotoData> visibleList = new ArrayList<AlbumPhotoBean.DataBean.PhotoData>();
                for (AlbumPhotoBean.DataBean.PhotoData photoData : group.getPhotos()) {
                    if (photoData.hide != 1)
                        visibleList.add(photoData);
                }
                for (int j = 0; j < visibleList.size(); j++) {
                    AlbumPhotoBean.DataBean.PhotoData item = visibleList.get(j);
                    PhotoItem photoShareBean = new PhotoItem(item.origin, item.small, item.guid, "");
                    list.add(photoShareBean);
                }

                // The tiles implement ViewProvider and return their image view only while
                // attached, so views of off-screen tiles are not available.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShareAnimate(list, absoluteAdapterPosition,
                        ViewCollector.extractViews(items));
            }
        });
        holder.recyclerView.setAdapter(adapter);

    }

    /**
     * Values below 10,000,000,000 are taken as seconds and scaled to milliseconds, so
     * 1,600,000,000 becomes 1,600,000,000,000 while a 13-digit value is left as is.
     */
    private String formatTime(long time) {
        // 时间戳如果是10位数，则需要乘以1000，否则默认为毫秒
        if (time < 10000000000L) time = time * 1000L;

        // Today is checked before yesterday; anything older drops the clock time and the year.
        if (DateUtils.isToday(time))
            return "今天" + new SimpleDateFormat("HH:mm").format(new Date(time));

        if (isYesterday(time))
            return "昨天" + new SimpleDateFormat("HH:mm").format(new Date(time));

        return new SimpleDateFormat("MM月dd日").format(new Date(time));
    }

    /**
     * Compares yyyy-MM-dd strings of now minus one day and of the given time in the default time
     * zone, so month and year boundaries need no special case.
     */
    private boolean isYesterday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = format.format(calendar.getTime());
        String compare = format.format(new Date(time));
        return TextUtils.equals(compare, yesterday);
    }

    @NonNull @Override public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull @Override public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * The parameter named group is the photo list, not the group field; it must be non-null, and
     * photos with hide == 1 get no tile.
     */
    private ArrayList<CementModel<?>> buildInnerItems(ViewHolder holder, List<AlbumPhotoBean.DataBean.PhotoData> group) {
        ArrayList<CementModel<?>> items = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData photoData : group) {
            if (photoData.hide != 1)
                items.add(new ReceiveListInnerItemModel(photoData));
        }
        return items;
    }

    public void setOnItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_receive_list_item;
    }

    public static class ViewHolder extends CementViewHolder {

        private View gotoLayout;
        private TextView nameView;
        private TextView timeView;
        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            gotoLayout = itemView.findViewById(R.id.llayout_goto);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // Four columns with 2dp gaps match the tile size the inner model derives from the
            // screen width.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            recyclerView.addItemDecoration(new SpaceItemDecoration(4, ScreenUtils.dpToPx(2.0F)));
        }
    }
}
