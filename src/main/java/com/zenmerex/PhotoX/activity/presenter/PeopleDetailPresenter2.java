/*
 * Presenter that fills a RecyclerView adapter with a header and a date-grouped timeline of the
 * photos in one relation, fetched page by page from "/photo/index/items". The constructor builds
 * the adapter, empty-view model and header, but no request is sent until reload. reload restarts
 * from offset 0 and replaces the list, while onLoadMore asks for the page at the current offset
 * and appends it. Both paths share items, offset, total and hasMore. A new page's first date group
 * is folded into the last shown group when their date titles match. Header tag clicks look up the
 * relation locally and open a filtered story screen for the current user's or the other member's
 * pack id.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.activity.StoryFilterAc;
import com.zenmerex.PhotoX.adaptermodel.PeopleDetailHeadModel;
import com.zenmerex.PhotoX.adaptermodel.StoryTimelineItemModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.LoadingView;
import com.zenmerex.PhotoX.callbacks.RecyclerHost;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PeopleDetailPresenter2 implements PeopleDetailHeadModel.HeadClickListener, RecyclerHost {

    protected PeopleDetailHeadModel headModel;
    protected SimpleCementAdapter adapter;
    protected LoadingView view;
    protected EmptyViewItemModel emptyModel;
    /**
     * Models handed to the adapter: refresh replaces this list with a new one, and onLoadMore
     * appends to it.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();
    private boolean hasMore = true;
    /**
     * Number of raw images received so far. It is sent as "index" for the next page and compared
     * with total to decide hasMore.
     */
    private int offset = 0;
    /**
     * Page size, sent as the request's "count".
     */
    private int pageSize = 50;
    private int total = 0;
    protected String relationId;

    /**
     * Header and adapter are built here, so getRecyclerAdapter is usable right after construction,
     * before any data is requested.
     */
    public PeopleDetailPresenter2(LoadingView view, String relationId, String peopleId, float[] faceRect) {
        this.view = view;
        this.relationId = relationId;
        initHead(peopleId, faceRect);
    }

    /**
     * The header is created in self mode with this presenter as its click listener, so tag taps
     * come back to onSelfTagClick and onOtherTagClick. The empty model is attached before the
     * header is added.
     */
    protected void initHead(String peopleId, float[] faceRect) {
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel();

        adapter.setEmptyViewModel(emptyModel);

        headModel = new PeopleDetailHeadModel(peopleId, faceRect, relationId, false);
        headModel.setSelfMode();
        headModel.setOnItemClickListener(this);

        adapter.addHeader(headModel);
    }

    @Override
    public RecyclerView.Adapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick() {
    }

    @Override
    public void reload() {
        refresh();
    }


    private ArrayList<CementModel<?>> toTimelineItems(ArrayList<PhotoGroup> photoGroup) {
        ArrayList<CementModel<?>> result = new ArrayList<>();
        for (PhotoGroup group : photoGroup) {
            result.add(new StoryTimelineItemModel(group));
        }
        return result;
    }

    /**
     * Writes the five request parameters as strings: offset becomes "index" and count becomes
     * "count".
     */
    private void putRequestParams(HashMap map, String id, String type, String sortType, int offset, int count) {
        map.put("type", type);
        map.put("id", id);
        map.put("sort_type", sortType);
        map.put("index", String.valueOf(offset));
        map.put("count", String.valueOf(count));
    }

    /**
     * Offset and list are reset, and the empty list is pushed to the adapter before the request,
     * so old rows disappear at once.
     */
    private void refresh() {
        offset = 0;
        items.clear();
        adapter.updateDataList(items);

        HashMap<String, String> params = new HashMap<>();
        putRequestParams(params, relationId, "Relation", "create", offset, pageSize);

        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/items"), params, new ResultCallback<Integer, AlbumPhotoBean>() {
            @Override
            public void result(Integer o, AlbumPhotoBean o2) {
                handleSuccess((Integer) o, (AlbumPhotoBean) o2);
            }

            public void handleSuccess(Integer integer, AlbumPhotoBean dataBean) {
                emptyModel.setLoading(false);
                items.clear();
                total = dataBean.data.count.total;
                // For example, with total 120 and pages of 50, 50 and 20 images, offset goes 50,
                // 100, 120, and hasMore turns false only after the third page.
                offset += dataBean.data.images.length;
                hasMore = total > offset;
                adapter.setHasMore(hasMore);
                // Hidden photos are dropped, the rest are grouped by date, and each group becomes
                // one timeline model that replaces the whole list.
                items = toTimelineItems(PhotoUtils.groupByDate(toPhotoNodes(dataBean.data.images)));
                adapter.updateDataList(items);
                if (items.size() > 0) {
                    MainThreadPoster.postDelayed("tag_story_timeline_presenter", new Runnable() {
                        @Override
                        public void run() {
                            view.showEmpty();
                        }
                    }, 100);
                }
                emptyModel.setDescription("你们还没有互相分享过照片哦~");
                adapter.notifyModelChanged(emptyModel);
                view.completeLoadMore();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer o, String o2) {
                handleError((Integer) o, (String) o2);
            }

            // On failure only the loading state of the empty view is cleared. Items stay empty and
            // offset stays 0.
            public void handleError(Integer integer, String err) {
                emptyModel.setLoading(false);
                adapter.notifyModelChanged(emptyModel);
            }
        });
    }

    /**
     * Requests the page that starts at the current offset. Only a success callback is given to
     * postSimple here.
     */
    @Override
    public void onLoadMore() {
        HashMap<String, String> params = new HashMap<>();
        putRequestParams(params, relationId, "Relation", "create", offset, pageSize);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/photo/index/items"), params, new ResultCallback<Integer, AlbumPhotoBean>() {
                    @Override
                    public void result(Integer o, AlbumPhotoBean o2) {
                        handleSuccess((Integer) o, (AlbumPhotoBean) o2);
                    }

                    public void handleSuccess(Integer integer, AlbumPhotoBean dataBean) {
                        total = dataBean.data.count.total;
                        offset += dataBean.data.images.length;
                        hasMore = total > offset;
                        adapter.setHasMore(hasMore);
                        ArrayList<CementModel<?>> models = toTimelineItems(PhotoUtils.groupByDate(toPhotoNodes(dataBean.data.images)));
                        // Merging runs before the append, so a date group split across the page
                        // boundary shows as a single row.
                        items.addAll(mergeWithLastItem(models));
                        adapter.updateDataList(items);
                        view.completeLoadMore();
                    }
                }
        );
    }

    /**
     * When both lists are non-empty and the new page starts with a timeline model, the date titles
     * of the last shown group and the new first group are compared. On a match, the new group's
     * nodes are appended in place to the existing group. The new model is removed from the page,
     * and the adapter is told to rebind the existing one. The returned list, possibly one shorter,
     * is what gets appended.
     */
    private ArrayList<CementModel<?>> mergeWithLastItem(ArrayList<CementModel<?>> lastPageItems) {
        if (lastPageItems.size() > 0) {
            CementModel<?> firstItemOfNewPage = lastPageItems.get(0);
            if (items.size() > 0 && firstItemOfNewPage instanceof StoryTimelineItemModel) {
                StoryTimelineItemModel fourthPositiveItemModel = (StoryTimelineItemModel) firstItemOfNewPage;
                StoryTimelineItemModel fourthReverseItemModel = (StoryTimelineItemModel) items.get(items.size() - 1);
                if (TextUtils.equals(formatMonthTitle(fourthReverseItemModel.photoGroup.time),
                        formatMonthTitle(fourthPositiveItemModel.photoGroup.time))) {
                    fourthReverseItemModel.photoGroup.nodes.addAll(fourthPositiveItemModel.photoGroup.nodes);
                    lastPageItems.remove(0);
                    adapter.notifyModelChanged(fourthReverseItemModel);
                }
            }
        }
        return lastPageItems;
    }

    /**
     * Values below 10^10 are taken as seconds and scaled to milliseconds, so 1500000000 becomes
     * 1500000000000. The pattern holds day, month and year, so two titles are equal only for the
     * same calendar day in the device's default time zone.
     */
    private String formatMonthTitle(long time) {
        if (time < 10000000000L) {
            time = time * 1000L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("d M月 yyyy");
        return sdf.format(new Date(time));
    }

    private ArrayList<PhotoNode> toPhotoNodes(AlbumPhotoBean.DataBean.PhotoData[] itemDatas) {
        ArrayList<PhotoNode> nodes = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData itemData : itemDatas) {
            // Photos with hide == 1 are skipped here, yet they still count toward offset, which
            // uses the raw array length.
            if (itemData.hide == 1) {
                continue;
            }
            nodes.add(new PhotoNode(itemData,false));
        }
        return nodes;
    }

    @Override
    public void onIconClick() {
    }

    /**
     * Walks the relation's nodes and keeps the pack id of the node whose uid equals the stored
     * USER_ID, ignoring case. If several match, the last one wins. It returns silently when the
     * id, the row, the parsed node list or the pack id is empty.
     */
    @Override
    public void onSelfTagClick() {
        if (StringUtils.isEmpty(relationId))
            return;

        RelationDB relationDB = RelationDB.queryByRelationId(relationId);
        if (relationDB == null)
            return;

        RelationNode relationNode = relationDB.parse();
        if (relationNode == null || relationNode.node == null)
            return;

        String packid = null;
        for (RelationNode.Node node : relationNode.node) {
            if (node == null)
                continue;

            if (PreferenceHelper.getInstance().getString("USER_ID").equalsIgnoreCase(node.uid)) {
                packid = node.packid;
            }
        }
        if (StringUtils.isEmpty(packid))
            return;

        ActivityStarter.startActivity(StoryFilterAc.createIntent(packid, "我发送的"));
    }

    /**
     * Mirrors onSelfTagClick but keeps the pack id of the last node whose uid differs from the
     * current user's.
     */
    @Override
    public void onOtherTagClick() {
        if (StringUtils.isEmpty(relationId))
            return;

        RelationDB relationDB = RelationDB.queryByRelationId(relationId);
        if (relationDB == null)
            return;

        RelationNode relationNode = relationDB.parse();
        if (relationNode == null || relationNode.node == null)
            return;

        String packid = null;
        for (RelationNode.Node node : relationNode.node) {
            if (node == null)
                continue;

            if (!PreferenceHelper.getInstance().getString("USER_ID").equalsIgnoreCase(node.uid)) {
                packid = node.packid;
            }
        }
        if (StringUtils.isEmpty(packid))
            return;

        ActivityStarter.startActivity(StoryFilterAc.createIntent(packid, "我收到的"));
    }
}
