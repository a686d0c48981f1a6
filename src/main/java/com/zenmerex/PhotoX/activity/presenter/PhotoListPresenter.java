/*
 * Loads photos page by page from one of four endpoints, groups them by day and shows them in a
 * cement adapter as one flat list, with each day header followed by its image models. reload
 * resets paging and calls fetchPage, and later pages call fetchPage with load true. Each response
 * becomes nodes, then day groups, then models, which are renumbered and pushed to the adapter
 * before the view is told loading finished. Header listeners feed a shared set of selected nodes,
 * which the selection methods reset, restyle or turn into upload beans.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.StringUtils;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.callbacks.ItemSelectView;
import com.zenmerex.PhotoX.bean.AllPhotosBean;
import com.zenmerex.PhotoX.bean.GroupPhotosBean;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.dao.dao.ImgStatusDb;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class PhotoListPresenter {

    /**
     * Receives the selected count, header removals and load-finished events.
     */
    private ItemSelectView view;
    private SimpleCementAdapter adapter;
    /**
     * Read when headers are built and by clearSelection and updateSelection to set each header's
     * selectMode; changing it alone does not restyle existing headers.
     */
    public boolean selectable = false;
    /**
     * Its loading flag is set true in reload and false on every response.
     */
    private EmptyViewItemModel emptyModel;
    /**
     * Flat display list in which each CommentPhotoHeadModel is followed by its image models. It is
     * replaced on a first page, appended to on later pages, and read live by every header through
     * its ModelsProvider.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();
    /**
     * Nodes currently picked, passed by reference to every header built; as a HashSet, adding the
     * same node twice keeps one entry.
     */
    private HashSet<PhotoNode> selectedNodes = new HashSet<>();
    /**
     * Header models recorded along with selection events; cleared together with selectedNodes.
     */
    private HashSet<CementModel<?>> selectedModels = new HashSet<>();
    /**
     * Count of raw items the server has returned so far, including hidden ones dropped later, so
     * it serves as the next request's index.
     */
    private int offset = 0;
    private int pageSize = 50;
    /**
     * Day groups built so far, in display order; the last entry is compared with the next page's
     * first group to decide a merge.
     */
    private List<PhotoGroup> groupedItems = new ArrayList<>();
    /**
     * Empty means the all-photos endpoints and anything else means the group endpoints; each node
     * built is stamped with this value.
     */
    private String groupId;

    public PhotoListPresenter(ItemSelectView view) {
        this.view = view;
        initAdapter();
    }

    /**
     * The empty model is registered once; later calls only toggle its loading flag and refresh it.
     */
    private void initAdapter() {
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel("暂无内容~");
        adapter.setEmptyViewModel(emptyModel);
    }

    public HashSet<PhotoNode> getSelectedNodes() {
        return selectedNodes;
    }

    public SimpleCementAdapter getAdapter() {
        return adapter;
    }

    @SuppressLint("CheckResult")
    public void reload(final int source, String groupId) {
        this.groupId = groupId;
        offset = 0;
        // A fresh list is needed so buildModels does not merge the new first day into a header
        // from the previous list.
        groupedItems = new ArrayList<>();
        emptyModel.setLoading(true);
        adapter.clearData();
        // load false makes the success handler replace models instead of appending to them.
        fetchPage(source, false);
    }

    /**
     * Builds the body for the group items endpoint; index and count are sent as decimal strings,
     * so offset 50 and count 50 give "50" and "50".
     */
    private void fillParams(HashMap<String, String> params, String groupId, String type, String sortType, int index, int count) {
        params.put("type", type);
        params.put("id", groupId);
        params.put("sort_type", sortType);
        params.put("index", String.valueOf(index));
        params.put("count", String.valueOf(count));
    }

    /**
     * Requests the next page starting at offset. Source 1 reads the all-relation or group-items
     * endpoint and source 2 the my-relation or my-group endpoint, chosen by whether groupId is
     * empty. Any other source sends nothing and never calls onLoadFinished.
     */
    public void fetchPage(int source, boolean load) {
        if (source == 1) {
            if (TextUtils.isEmpty(groupId)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("index", "" + offset);
                params.put("count", "" + pageSize);

                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/package/relation/all"), params, new ResultCallback<Integer, AllPhotosBean>() {
                    @Override
                    public void result(Integer code, AllPhotosBean data) {
                        handleSuccess(code, data);
                    }

                    public void handleSuccess(Integer code, AllPhotosBean result) {
                        // A null images array ends paging and shows the empty view; an empty array
                        // still takes the normal path and adds no items.
                        if (result.data.images != null) {
                            // Advances by the raw count before hidden items are filtered, so the
                            // next index matches the server's.
                            offset += result.data.images.length;
                            // This endpoint signals further pages with remain equal to 1.
                            adapter.setHasMore(result.data.remain == 1);
                            // Nodes are built and filtered, flagged against the download table,
                            // grouped by day, and then built into models; building may also append
                            // directly to the field models when the first day merges.
                            ArrayList<CementModel<?>> modelArrayList = buildModels(PhotoUtils.groupByDate(markDownloaded(toPhotoNodes(result.data.images))));
                            if (!load) {
                                models = modelArrayList;
                            } else {
                                models.addAll(modelArrayList);
                            }
                            // Positions are recomputed over the whole list after every page,
                            // because merged images and new headers shift indexes.
                            renumberHeads(models);
                            emptyModel.setLoading(false);
                            adapter.updateDataList(models);
                        } else {
                            adapter.setHasMore(false);
                            emptyModel.setLoading(false);
                            adapter.refreshEmptyView(emptyModel);
                        }
                        // Called on both branches so the view can end its refresh or load-more
                        // state.
                        view.onLoadFinished();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String data) {
                        handleError(code, data);
                    }

                    // A failure leaves offset, models and groupedItems unchanged, so the same page
                    // can be requested again.
                    public void handleError(Integer code, String msg) {
                        emptyModel.setLoading(false);
                        adapter.refreshEmptyView(emptyModel);
                        view.onLoadFinished();
                    }
                });
            } else {
                HashMap<String, String> params = new HashMap<>();
                // The group id goes under the key id, with type Group and sort_type add.
                fillParams(params, groupId, "Group", "add", offset, pageSize);

                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/items"), params, new ResultCallback<Integer, AlbumPhotoBean>() {
                    @Override
                    public void result(Integer code, AlbumPhotoBean data) {
                        handleSuccess(code, data);
                    }

                    public void handleSuccess(Integer code, AlbumPhotoBean result) {
                        if (result.data.images != null) {
                            offset += result.data.images.length;
                            // There are more pages while the reported total exceeds the items
                            // consumed. For example, total 120 after two pages of 50 gives offset
                            // 100, so hasMore is true; after a third page of 20 it is false.
                            adapter.setHasMore(result.data.count.total > offset);
                            // Group photos are not checked against the download table.
                            ArrayList<CementModel<?>> modelArrayList = buildModels(PhotoUtils.groupByDate(toPhotoNodes(result.data.images)));
                            if (!load) {
                                models = modelArrayList;
                            } else {
                                models.addAll(modelArrayList);
                            }
                            renumberHeads(models);
                            emptyModel.setLoading(false);
                            adapter.updateDataList(models);
                        } else {
                            adapter.setHasMore(false);
                            emptyModel.setLoading(false);
                            adapter.refreshEmptyView(emptyModel);
                        }
                        view.onLoadFinished();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String data) {
                        handleError(code, data);
                    }

                    public void handleError(Integer code, String msg) {
                        emptyModel.setLoading(false);
                        adapter.refreshEmptyView(emptyModel);
                        view.onLoadFinished();
                    }
                });
            }

        } else if (source == 2) {
            if (TextUtils.isEmpty(groupId)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("index", "" + offset);
                params.put("count", "" + pageSize);

                // Handled the same way as the source 1 all-photos branch, against the user's own
                // relation list.
                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/package/relation/my"), params, new ResultCallback<Integer, AllPhotosBean>() {
                    @Override
                    public void result(Integer code, AllPhotosBean data) {
                        handleSuccess(code, data);
                    }

                    public void handleSuccess(Integer code, AllPhotosBean result) {
                        if (result.data.images != null) {
                            offset += result.data.images.length;
                            adapter.setHasMore(result.data.remain == 1);
                            ArrayList<CementModel<?>> modelArrayList = buildModels(PhotoUtils.groupByDate(markDownloaded(toPhotoNodes(result.data.images))));
                            if (!load) {
                                models = modelArrayList;
                            } else {
                                models.addAll(modelArrayList);
                            }
                            renumberHeads(models);
                            emptyModel.setLoading(false);
                            adapter.updateDataList(models);
                        } else {
                            adapter.setHasMore(false);
                            emptyModel.setLoading(false);
                            adapter.refreshEmptyView(emptyModel);
                        }
                        view.onLoadFinished();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String data) {
                        handleError(code, data);
                    }

                    public void handleError(Integer code, String msg) {
                        emptyModel.setLoading(false);
                        adapter.refreshEmptyView(emptyModel);
                        view.onLoadFinished();
                    }
                });
            } else {
                HashMap<String, String> params = new HashMap<>();
                // This endpoint takes the id under the key groupid, not the id key that fillParams
                // writes.
                params.put("groupid", groupId);
                params.put("sort_type", "add");
                params.put("index", "" + offset);
                params.put("count", "" + pageSize);

                NetworkHelper.postAsync(APIConfigForMeet.getUrl("/group/image/my"), params, new ResultCallback<Integer, GroupPhotosBean>() {
                    @Override
                    public void result(Integer code, GroupPhotosBean data) {
                        handleSuccess(code, data);
                    }

                    public void handleSuccess(Integer code, GroupPhotosBean result) {
                        if (result.data.images != null) {
                            offset += result.data.images.length;
                            // Uses the same rule as the group items branch: there are more pages
                            // while offset is below total.
                            adapter.setHasMore(offset < result.data.total);
                            ArrayList<CementModel<?>> modelArrayList = buildModels(PhotoUtils.groupByDate(toPhotoNodes(result.data.images)));
                            if (!load) {
                                models = modelArrayList;
                            } else {
                                models.addAll(modelArrayList);
                            }
                            renumberHeads(models);
                            emptyModel.setLoading(false);
                            adapter.updateDataList(models);
                        } else {
                            adapter.setHasMore(false);
                            emptyModel.setLoading(false);
                            adapter.refreshEmptyView(emptyModel);
                        }
                        view.onLoadFinished();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String data) {
                        handleError(code, data);
                    }

                    public void handleError(Integer code, String msg) {
                        emptyModel.setLoading(false);
                        adapter.refreshEmptyView(emptyModel);
                        view.onLoadFinished();
                    }
                });
            }
        }
    }

    /**
     * Renders a timestamp as a day-level string, used only to check whether two groups fall on the
     * same day.
     */
    private String formatDate(long timestamp) {
        //秒级时间戳转换为毫秒
        if (timestamp < 10000000000L) {
            // Values under 10,000,000,000 are taken as seconds, so 1,600,000,000 becomes
            // 1,600,000,000,000 ms; a millisecond value already above the bound is left as it is.
            timestamp *= 1000;
        }
        // SimpleDateFormat uses the default locale and time zone, so the day boundary follows the
        // device settings.
        return new SimpleDateFormat("d M月 yyyy").format(new Date(timestamp));
    }


    //标记已下载的图片
    private ArrayList<PhotoNode> markDownloaded(ArrayList<PhotoNode> photoNodes) {
        // Compares every node with every stored row, so the cost grows with nodes times rows. A
        // node is flagged when any row has the same URL, ignoring query and case, and reports that
        // no download is needed. Flags are set in place and never cleared here.
        List<ImgStatusDb> downloadDb = ImgStatusDb.query();
        // An empty table returns the list unchanged.
        if (CollectionsUtil.isEmpty(downloadDb)) return photoNodes;
        for (PhotoNode node : photoNodes) {
            for (ImgStatusDb dbBean : downloadDb) {
                if (!StringUtils.isEmpty(node.origin) && !StringUtils.isEmpty(dbBean.originUrl)) {

                    if (isSameUrl(node.origin, dbBean.originUrl) && !dbBean.isNeedDownload()) {
                        node.isDownloaded = true;
                    }
                }
            }
        }

        return photoNodes;
    }

    /**
     * Two URLs are equal when the parts before the first question mark match ignoring case, as
     * with a/B.jpg?t=1 and A/b.JPG; empty input gives false.
     */
    private boolean isSameUrl(String url1, String url2) {
        if (StringUtils.isEmpty(url1) || StringUtils.isEmpty(url2)) {
            return false;
        }
        String substring1[] = url1.split("\\?");
        String substring2[] = url2.split("\\?");
        // split drops trailing empty strings, so a URL made only of question marks gives an empty
        // array, and such a pair counts as different.
        if (substring1.length >= 1 && substring2.length >= 1) {
            return substring1[0].equalsIgnoreCase(substring2[0]);
        }
        return false;
    }

    /**
     * Items with hide equal to 1 are dropped. Every kept node gets the current groupId, which is
     * empty on the all-photos endpoints.
     */
    private ArrayList<PhotoNode> toPhotoNodes(AlbumPhotoBean.DataBean.PhotoData[] data) {
        ArrayList<PhotoNode> nodes = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData datum : data) {
            if (datum.hide != 1) {
                PhotoNode node = new PhotoNode(datum);
                node.groupId = groupId;
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Turns a page's day groups into header and image models. If the page's first day formats the
     * same as the last shown day, its nodes are appended to that existing group. New image models,
     * numbered from the header's current count, are then added to both the header and the field
     * models, and that day is removed so it gets no second header.
     */
    private ArrayList<CementModel<?>> buildModels(List<PhotoGroup> photoNodes) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        if (groupedItems.size() > 0 && photoNodes.size() > 0) {
            PhotoGroup originGroup = groupedItems.get(groupedItems.size() - 1);
            PhotoGroup addedGroup = photoNodes.get(0);
            if (TextUtils.equals(formatDate(originGroup.time), formatDate(addedGroup.time))) {
                CommentPhotoHeadModel parent;
                // The last display model is either that day's header or one of its images, and
                // both lead to the same header.
                CementModel<?> lastModel = this.models.get(this.models.size() - 1);
                if (lastModel instanceof CommentPhotoHeadModel) {
                    parent = (CommentPhotoHeadModel) lastModel;
                } else if (lastModel instanceof CommentPhotoImgModel) {
                    parent = ((CommentPhotoImgModel) lastModel).headModel;
                } else {
                    parent = null;
                }
                // With no header found, the day is not merged and gets its own header below.
                if (parent != null) {
                    originGroup.nodes.addAll(addedGroup.nodes);
                    parent.group = originGroup;
                    ArrayList<CementModel<?>> newChild = parent.createModels(parent.models.size(), parent.group.nodes);
                    parent.models.addAll(newChild);
                    this.models.addAll(newChild);
                    photoNodes.remove(0);
                }
            }
        }
        // Appended before the loop so the headers receive a groupedItems that already includes
        // this page.
        groupedItems.addAll(photoNodes);
        for (int i = 0; i < photoNodes.size(); i++) {
            // The index passed here restarts at 0 for each page; renumberHeads later assigns
            // list-wide positions.
            final CommentPhotoHeadModel headModel = new CommentPhotoHeadModel(
                    photoNodes.get(i),
                    i,
                    selectedNodes,
                    selectable,
                    groupedItems);
            headModel.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
                @Override
                public void onNodeSelected(boolean add, PhotoNode node) {
                    // Keeps the shared selected set in step with the header and reports the new
                    // count to the view.
                    if (add) {
                        selectedNodes.add(node);
                        selectedModels.add(headModel);
                    } else {
                        selectedNodes.remove(node);
                        selectedModels.remove(headModel);
                    }
                    view.onSelect(selectedNodes.size());
                }

                @Override
                public void onSelectionChanged(int groupPosition) {
                    view.onItemRemoved(groupPosition);
                }

                @Override
                public void onLimitReached(int maxSelectable) {
                }
            });
            headModel.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
                @Override
                public List<CementModel<?>> getModels() {
                    // Reads the field at call time, so headers see the current list even after a
                    // reload replaces it.
                    return PhotoListPresenter.this.models;
                }
            });
            models.add(headModel);
            // Each header's images follow it directly, which is the layout that renumberHeads and
            // getHeadModel rely on.
            models.addAll(headModel.models);
        }
        return models;
    }


    /**
     * Unmarks every selected node and empties both sets. It then resets every header's group flag
     * and selectMode to the current selectable value and redraws the header.
     */
    public void clearSelection() {
        for (PhotoNode node : selectedNodes) {
            node.isSelected = false;
        }
        selectedNodes.clear();
        selectedModels.clear();
        for (CementModel<?> model : models) {
            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.group.selected = false;
                headModel.selectMode = selectable;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * Only pushes the current selectable value to the headers; existing selections stay as they
     * are.
     */
    public void updateSelection() {
        for (CementModel<?> model : models) {
            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.selectMode = selectable;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * Converts each selected node using the current groupId; the order follows the HashSet's
     * iteration, not the order of selection.
     */
    public LinkedHashSet<UploadPhotoBean> getSelectedUploadBeans() {
        LinkedHashSet<UploadPhotoBean> set = new LinkedHashSet<>();
        for (PhotoNode node : selectedNodes) {
            set.add(node.transformUploadBeanNet(groupId));
        }
        return set;
    }

    /**
     * title is an adapter position, resolved as in getHeadModel, and the header's current selected
     * flag is passed to selectAll; a position with no model does nothing.
     */
    public void toggleSelection(int title) {
        CommentPhotoHeadModel headModel = getHeadModel(title);
        if (headModel != null) {
            headModel.selectAll(headModel.group.selected);
        }

    }

    /**
     * headPosition is the header's ordinal and itemCount is its index in the flat list. For
     * header, image, image, header, image, the second header gets headPosition 1 and itemCount 3.
     */
    private void renumberHeads(ArrayList<CementModel<?>> list) {
        int headPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) list.get(i);
                headModel.headPosition = headPosition;
                headModel.itemCount = i;
                headModel.reindexModels();
                headPosition++;
            }
        }
    }

    /**
     * index is an adapter position. The size of the list from adapter.getHeaders() is subtracted before
     * indexing models. Positions below that offset or past the end give null, and an image
     * resolves to its header.
     */
    public CommentPhotoHeadModel getHeadModel(int index) {
        int pos = index - adapter.getHeaders().size();
        if (pos < 0) {
            return null;
        }
        if (models.size() > pos && models.get(pos) instanceof CommentPhotoHeadModel) {
            return (CommentPhotoHeadModel) models.get(pos);
        } else if (models.size() > pos && models.get(pos) instanceof CommentPhotoImgModel) {
            return ((CommentPhotoImgModel) models.get(pos)).headModel;
        }
        return null;
    }
}
