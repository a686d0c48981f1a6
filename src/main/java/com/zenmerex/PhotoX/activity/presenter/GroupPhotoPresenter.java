/*
 * Shows a group's photos, grouped by date, by reusing the list machinery of PeopleDetailPresenter
 * and paging from the server. clearSelection triggers a first-page request that replaces the
 * inherited models. onUploadStart requests the next page at the current offset, appends it and
 * then renumbers the date headers. onUploadDone opens the group picture screen only when some
 * models exist. The inherited head model is hidden and header touch binding is switched off.
 * Selected photos are turned into upload beans tagged with the cluster id.
 */
package com.zenmerex.PhotoX.activity.presenter;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.util.ActivityStarter;
import com.component.util.ToastUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.zenmerex.PhotoX.activity.HimPicsActivity;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.PeopleDetailHeadModel;
import com.zenmerex.PhotoX.callbacks.FootprintView;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class GroupPhotoPresenter extends PeopleDetailPresenter {
    protected boolean hasMore;
    private int offset = 0;
    private int pageSize = 50;
    private int totalCount = 0;

    public GroupPhotoPresenter(FootprintView footprintView, String clusterId, String relationId) {
        // The cluster id passed here is used as the group id in every request and on every node.
        super(footprintView, clusterId, relationId, null);
        emptyModel.setTitle("圈子里还没有照片");
        loading = true;
    }

    @Override
    protected PeopleDetailHeadModel createHeadModel(String text, float[] center, ClusterNode node) {
        PeopleDetailHeadModel model = super.createHeadModel(text, center, node);
        // The base head model is built as usual and then hidden, since this list has no person
        // header to show.
        model.setHidden(true);
        return model;
    }

    @Override
    public void clearSelection() {
        // Clearing the selection re-requests the first page from the server rather than changing
        // anything locally.
        showRadarEmpty();
    }

    private void putRequestParams(HashMap params, String id, String type, String sortType, int offset, int pageSize) {
        params.put("type", type);
        params.put("id", id);
        params.put("sort_type", sortType);
        params.put("index", String.valueOf(offset));
        params.put("count", String.valueOf(pageSize));
    }

    /**
     * Requests the first page and replaces the whole list with it. On error the
     * list is left unchanged and only the loading state ends.
     */
    private void showRadarEmpty() {
        HashMap<String, String> map = new HashMap<>();
        // The first page always starts at index 0, whatever the current offset is.
        putRequestParams(map, clusterId, "Group", "add", 0, pageSize);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/items"), map, new ResultCallback<Integer, AlbumPhotoBean>() {
            @Override
            public void result(Integer from, AlbumPhotoBean bean) {
                // The loading state ends on both success and failure, so the empty view can show
                // its title.
                emptyModel.setLoading(false);
                totalCount = bean.data.count.total;
                // offset is set to the raw image count, hidden ones included, so it tracks the
                // server index. With total 120 and 50 returned, offset becomes 50 and hasMore is
                // true.
                offset = bean.data.images.length;
                hasMore = totalCount > offset;
                adapter.setHasMore(totalCount > offset);
                // The old list is emptied before the new list is assigned to models.
                models.clear();
                ArrayList<PhotoNode> nodes = toPhotoNodes(bean.data.images);
                for (PhotoNode node : nodes) {
                    node.groupId = clusterId;
                }
                // Nodes are grouped by date before being turned into models, so date headers
                // appear among the photo models.
                models = buildPhotoModels(PhotoUtils.groupByDate(nodes), false);
                adapter.setModels(models);
                // The empty view model is set again on success so that an empty first page shows
                // the group's empty message.
                adapter.setEmptyViewModel(emptyModel);
                view.refreshList();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer from, String error) {
                emptyModel.setLoading(false);
                adapter.setEmptyViewModel(emptyModel);
                view.refreshList();
            }
        });

    }

    @Override
    public void onUploadStart() {
        HashMap<String, String> map = new HashMap<>();
        // Loads the next page from offset, which showRadarEmpty or an earlier call has moved
        // forward.
        putRequestParams(map, clusterId, "Group", "add", offset, pageSize);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/items"), map, new ResultCallback<Integer, AlbumPhotoBean>() {
            @Override
            public void result(Integer from, AlbumPhotoBean bean) {
                totalCount = bean.data.count.total;
                // Example: after a first page of 50 with total 120, this call asks for index 50,
                // and 50 more images move offset to 100.
                offset = offset + bean.data.images.length;
                hasMore = totalCount > offset;
                adapter.setHasMore(totalCount > offset);

                ArrayList<PhotoNode> nodes = toPhotoNodes(bean.data.images);
                for (PhotoNode node : nodes) {
                    node.groupId = clusterId;
                }
                // The new page is grouped by date on its own and appended after the existing
                // models.
                ArrayList<CementModel<?>> more = buildPhotoModels(PhotoUtils.groupByDate(nodes), false);
                models.addAll(more);
                // Headers are renumbered over the full list after the append, because the new
                // page's headers start counting from zero.
                markDownloaded(models);
                adapter.setModels(models);
                view.refreshList();
            }
        }, new ResultCallback<Integer, String>() {
            // On failure nothing changes, so offset stays put and the next call retries the same
            // index.
            @Override
            public void result(Integer from, String error) {

            }
        });
    }

    /**
     * Walks the whole list and gives each CommentPhotoHeadModel its running header number and its
     * own index. Example: headers at indexes 0 and 7 get (0, 0) and (1, 7).
     */
    private void markDownloaded(ArrayList<CementModel<?>> models) {
        int j = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel model = (CommentPhotoHeadModel) models.get(i);
                // j counts only headers, while i counts every model before this one.
                model.headPosition = j;
                model.itemCount = i;
                model.reindexModels();
                j++;
            }
        }
    }

    private ArrayList<PhotoNode> toPhotoNodes(AlbumPhotoBean.DataBean.PhotoData[] images) {
        ArrayList<PhotoNode> result = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData photoData : images) {
            if (photoData.hide != 1) {
                PhotoNode node = new PhotoNode(photoData);
                // The group id is already set here, so the loops in the two callbacks assign the
                // same value again.
                node.groupId = clusterId;
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public LinkedHashSet<UploadPhotoBean> getSelectedPhotos() {
        // LinkedHashSet keeps the selection order and drops beans that compare equal.
        LinkedHashSet<UploadPhotoBean> photos = new LinkedHashSet<>();
        for (PhotoNode photoNode : selectedPhotos) {
            photos.add(photoNode.transformUploadBeanNet(clusterId));
        }
        return photos;
    }

    @Override
    public void onUploadDone() {
        // Counts every model, headers included, so any loaded page opens the group picture screen.
        if (models.size() > 0) {
            ActivityStarter.startActivity(HimPicsActivity.createGroupIntent(clusterId));
        } else {
            ToastUtils.show("没有照片可以替换");
        }
    }

    /**
     * Left empty, so calls to bindHeaderTouch attach nothing to the hidden header.
     */
    @Override
    protected void bindHeaderTouch() {

    }
}
