/*
 * Backs a cover-picking screen that lists either the faces of a local cluster or the photos of a
 * server-side group, and applies the item the user picks as the cover. setTextPair fills the
 * shared items list from ClusterDB on a background scheduler and hands it to the adapter, while
 * setTextValue pages photos from the server and appends them to that same list. Item clicks open a
 * viewer over every listed item. setTextCount applies the chosen index: a face updates the cluster
 * record locally, and a photo posts a change-cover request. Either path closes the view when it
 * succeeds.
 */
package com.zenmerex.PhotoX.activity.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.ViewCollector;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.callback.FaceCallback;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.adaptermodel.FaceNodeitemModel;
import com.zenmerex.PhotoX.bean.api.ChangeGroupCoverBean;
import com.zenmerex.PhotoX.callbacks.AdapterTextView;
import com.zenmerex.PhotoX.callbacks.FinishableView;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FaceCoverPresenter implements AdapterTextView {
    private SimpleCementAdapter adapter;
    /**
     * Holds the models shown by the adapter, so its indexes match adapter positions. setTextPair
     * replaces the list and setTextValue appends to it. The click handler and setTextCount both
     * read from it.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();
    private FinishableView view;
    private String groupId;
    private String clusterId;
    protected boolean hasMore;
    /**
     * Paging state for setTextValue. offset counts every image the server returned, including
     * hidden ones, so it stays equal to the server index for the next request.
     */
    private int offset = 0;
    private int pageSize = 50;
    private int totalCount = 0;

    public FaceCoverPresenter(FinishableView view) {
        this.view = view;
        this.initAdapter();
    }

    private void initAdapter() {
        this.adapter = new SimpleCementAdapter();
        this.adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder viewHolder, int position, @NonNull CementModel<?> model) {
                // Builds viewer entries from the whole list rather than only the clicked item, so
                // the viewer can open at the clicked position. Models that are not
                // FaceNodeitemModel, or that hold neither node, add no entry.
                Iterator iterator = FaceCoverPresenter.this.items.iterator();
                ArrayList<PhotoItem> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    CementModel iterator_model = (CementModel) iterator.next();
                    if (iterator_model instanceof FaceNodeitemModel) {
                        FaceNodeitemModel face_model = (FaceNodeitemModel) iterator_model;
                        // A face-backed model needs only its local path. A photo-backed model
                        // carries its server URLs, guid and group id.
                        if (face_model.faceNode != null) {
                            list.add(new PhotoItem(face_model.faceNode.getPath()));
                        } else if (face_model.photoNode != null) {
                            list.add(new PhotoItem(face_model.photoNode.origin, face_model.photoNode.small, face_model.photoNode.guid, face_model.photoNode.groupId));
                        }
                    }
                }
                // The item views come from ViewCollector over the same items list that the
                // PhotoItem list was built from.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgChangeCover(list, position, 1, ViewCollector.extractViews(FaceCoverPresenter.this.items));
            }
        });
    }

    @Override
    public SimpleCementAdapter getTextAdapter() {
        return this.adapter;
    }

    @Override
    public void setTextPair(final String clusterId, String groupId) {
        // Both ids are kept for setTextCount, which later writes the chosen cover under them.
        this.groupId = groupId;
        this.clusterId = clusterId;
        // Load the cluster's faces off the main thread, then show them
        Flowable.just(clusterId).map(new Function<String, ArrayList<CementModel<?>>>() {
            @Override
            public ArrayList<CementModel<?>> apply(String clusterId) throws Exception {
                // A missing cluster row gives an empty list, so the adapter shows nothing instead
                // of failing.
                ClusterDB db = ClusterDB.queryByClusterID(clusterId);
                if (db != null) {
                    ClusterNode cnode = db.parse();
                    ArrayList<FaceNode> nodes = ClusterUtils.getFaces(cnode);
                    // The items field is replaced outright, which drops any photos that
                    // setTextValue had appended earlier.
                    FaceCoverPresenter.this.items = FaceCoverPresenter.this.toFaceItems(nodes);
                } else {
                    FaceCoverPresenter.this.items = new ArrayList<>();
                }
                return FaceCoverPresenter.this.items;
            }
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<ArrayList<CementModel<?>>>() {
            @Override
            public void accept(ArrayList<CementModel<?>> models) throws Exception {
                // Runs on the scheduler chosen by SchedulerTransformers.applySchedulers, after the
                // map step has built the models.
                FaceCoverPresenter.this.adapter.setModels(models);
            }
        });
    }

    @Override
    public void setTextCount(int chosenIndex) {
        // Guards the index: a negative index, a null list or an index past the end does nothing.
        if (chosenIndex >= 0 && this.items != null && this.items.size() > chosenIndex) {
            // The chosen model decides the path. A face node is written locally and finishes at
            // once; a photo node goes through a server request first.
            final FaceNodeitemModel model = (FaceNodeitemModel) this.items.get(chosenIndex);
            if (model.faceNode != null) {
                FaceNode target = model.faceNode;
                // Reads the cluster stored by setTextPair and sets its cover face. It then updates
                // and saves the row before caching and notifying, so listeners see the stored
                // state.
                ClusterDB db = ClusterDB.queryByClusterID(this.clusterId);
                ClusterNode node = db.parse();
                node.coverFace = target;
                db.update(node);
                db.save();
                // The cache is keyed by groupId while the database row is keyed by clusterId; both
                // come from setTextPair.
                ClusterNodeCache.getInstance().cacheNode(this.groupId, node);
                // Observers get the cluster id and the new cover face before the screen closes.
                ObserverFacade.get(FaceCallback.class).onFaceFound(this.clusterId, target);
                view.finish();
            } else if (model.photoNode != null) {
                HashMap<String, String> map = new HashMap<>();
                // The groupid value comes from the node itself, which setTextValue stamped with
                // the requested group id.
                map.put("groupid", model.photoNode.groupId);
                map.put("guid", model.photoNode.guid);
                ChangeGroupCoverBean.post(map, new ResultCallback<Integer, ChangeGroupCoverBean>() {
                    @Override
                    public void result(Integer code, ChangeGroupCoverBean data) {
                        // On success, observers get the photo's middle-size URL and the screen
                        // closes.
                        ObserverFacade.get(FaceCallback.class).onImageScanned(model.photoNode.middle);
                        view.finish();
                    }
                }, new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String error) {
                        // On failure only a toast is shown and the screen stays open, so the user
                        // can pick again.
                        ToastUtils.show("更换失败，请稍后重试");
                    }
                });
            }
        }
    }

    /**
     * Wraps each face in a FaceNodeitemModel; the node type later picks the branch in setTextCount
     * and in the click handler.
     */
    private ArrayList<CementModel<?>> toFaceItems(ArrayList<FaceNode> nodes) {
        ArrayList<CementModel<?>> result = new ArrayList<>();
        for (FaceNode node : nodes) {
            FaceNodeitemModel model = new FaceNodeitemModel(node, 4);
            result.add(model);
        }
        return result;
    }


    /**
     * Uses the same model class and the same constant as toFaceItems but wraps a PhotoNode, so the
     * models' photoNode field is the one that is set.
     */
    private ArrayList<CementModel<?>> toPhotoItems(ArrayList<PhotoNode> nodes) {
        ArrayList<CementModel<?>> result = new ArrayList<>();
        for (PhotoNode node : nodes) {
            FaceNodeitemModel model = new FaceNodeitemModel(node, 4);
            result.add(model);
        }
        return result;
    }

    @Override
    public void setTextValue(final String value) {
        HashMap<String, String> map = new HashMap<>();
        // Asks for one page of the group's photos: type Group, id set to value, sort_type add,
        // starting at offset, with pageSize items.
        putRequestParams(map, value, "Group", "add", offset, pageSize);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/photo/index/items"), map, new ResultCallback<Integer, AlbumPhotoBean>() {
            @Override
            public void result(Integer from, AlbumPhotoBean bean) {
                // Example: with total 120, three calls returning 50, 50 and 20 images move offset
                // to 50, 100 and 120. hasMore is true after the first two calls and false after
                // the third.
                totalCount = bean.data.count.total;
                offset = offset + bean.data.images.length;
                hasMore = totalCount > offset;
                adapter.setHasMore(totalCount > offset);

                ArrayList<PhotoNode> nodes = toPhotoNodes(bean.data.images);
                for (PhotoNode node : nodes) {
                    // Stamps the requested group id on each node, because setTextCount sends it as
                    // groupid.
                    node.groupId = value;
                }
                // The new page is appended and the adapter receives the whole accumulated list.
                items.addAll(toPhotoItems(nodes));
                adapter.setModels(items);
                // completeLoadMore() runs after both success and failure.
                view.completeLoadMore();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer from, String error) {
                // The error path changes no paging state, so the next call asks for the same
                // offset again.
                view.completeLoadMore();
            }
        });
    }

    /**
     * Fills the request map in place: the id goes under "id" and the offset under "index", both as
     * strings.
     */
    private void putRequestParams(HashMap params, String id, String type, String sortType, int offset, int pageSize) {
        params.put("type", type);
        params.put("id", id);
        params.put("sort_type", sortType);
        params.put("index", String.valueOf(offset));
        params.put("count", String.valueOf(pageSize));
    }

    private ArrayList<PhotoNode> toPhotoNodes(AlbumPhotoBean.DataBean.PhotoData[] images) {
        ArrayList<PhotoNode> result = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData photoData : images) {
            // Images with hide equal to 1 are skipped here but are still counted in offset by the
            // caller.
            if (photoData.hide != 1) {
                PhotoNode node = new PhotoNode(photoData);
                result.add(node);
            }
        }
        return result;
    }
}
