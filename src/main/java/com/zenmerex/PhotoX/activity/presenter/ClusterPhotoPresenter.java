/*
 * Loads one photo source, chosen by an integer type, into a date-grouped list whose headers always
 * start in select mode. load shows the current models with a loading empty view, then builds new
 * models on a worker thread and delivers them to the adapter. Types 1 and 3 also register scan
 * listeners, bound to the host activity's lifecycle, that rebuild the list when a scan ends.
 * Selection is stored in the host's set, so both the header models and the selection callback
 * write into it. release unregisters both listeners and disposes the pending load.
 */
package com.zenmerex.PhotoX.activity.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;

import com.business.router.bean.PhotoNode;
import com.component.localwork.TableCondition;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.support.ScreenshotUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.weights.ChoosePhotosHost;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter that lists photos from one chosen source. The selection is kept in
 * owner.getChoosePhotosActivity().getSelectedPhotos(), which is shared with the host, not held here.
 */
public class ClusterPhotoPresenter {
    private static final String TAG = "b";
    private SimpleCementAdapter adapter;
    private EmptyViewItemModel emptyModel;
    /**
     * Written by the worker in load and by both scan listeners, and read by header models through
     * ModelsProvider.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();
    private ChoosePhotosHost owner;

    public ClusterPhotoPresenter(ChoosePhotosHost owner) {
        this.owner = owner;
        initAdapter();
    }

    private void initAdapter() {
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel("暂无内容~");
        emptyModel.setIconRes(R.drawable.icon_empty);
        adapter.setEmptyViewModel(emptyModel);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Holds the subscription of the most recent load call so release can dispose it.
     */
    private io.reactivex.disposables.Disposable loadDisposable;

    /**
     * Builds the photo models for the given source type in the background and shows them.
     */
    @SuppressLint("CheckResult")
    public void load(int type, String clusterAlbumId) {
        // The previous list stays visible with the loading state until the new one arrives; on the
        // first call models is empty, so only the loading empty view shows.
        emptyModel.setLoading(true);
        adapter.updateDataList(models);
        // Types: 1 non-screenshots from listPhotos, 2 faces of the first cluster row matching
        // clusterAlbumId, 3 filtered getPhotoList, 4 the self cluster node, 5 the cluster with
        // that ID, 6 screenshots only. Any other type returns the current models unchanged.
        loadDisposable = Flowable.just(type).map(new Function<Integer, ArrayList<CementModel<?>>>() {
            @Override
            public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                if (integer == 1) {
                    ObserverFacade.registerWithLifecycle(owner.getChoosePhotosActivity(), scanAllListener);
                    List<PhotoNode> nodes = PhotoUtils.listPhotos();
                    if (nodes != null) {
                        // Passes false to groupByDateFiltered, whereas type 3 passes true.
                        models = buildModels(PhotoUtils.groupByDateFiltered(screenshots(nodes, false), false));
                    }
                } else if (integer == 2) {
                    List<ClusterDB> list = ClusterDB.query(new TableCondition() {
                        @Override
                        public String[] fields() {
                            return new String[]{"relation_id = "};
                        }

                        @Override
                        public String[] values() {
                            return new String[]{clusterAlbumId};
                        }
                    });
                    // Only the first matching row is used, and an empty result leaves models as it
                    // was.
                    if (list != null && list.size() > 0) {
                        ArrayList<FaceNode> faces = ClusterUtils.getFaces(list.get(0).parse());
                        models = buildModels(PhotoUtils.groupByDate(PhotoUtils.getPhotosForFaces(faces)));
                    }
                } else if (integer == 5) {
                    // A null id skips the query, so the models from an earlier load are shown
                    // again.
                    if (clusterAlbumId != null) {
                        ClusterDB clusterDB = ClusterDB.queryByClusterID(clusterAlbumId);
                        if (clusterDB != null) {
                            ArrayList<FaceNode> faces = ClusterUtils.getFaces(clusterDB.parse());
                            models = buildModels(PhotoUtils.groupByDate(PhotoUtils.getPhotosForFaces(faces)));
                        }
                    }
                } else if (integer == 3) {
                    ObserverFacade.registerWithLifecycle(owner.getChoosePhotosActivity(), scanFilteredListener);
                    List<PhotoNode> nodes = PhotoUtils.getPhotoList(AppUtils.getAppContext());
                    if (nodes != null) {
                        models = buildModels(PhotoUtils.groupByDateFiltered(nodes, true));
                    }
                } else if (integer == 4) {
                    if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null) {
                        ArrayList<FaceNode> faces = ClusterUtils.getFaces(HandlerFactory.fetchClusterHandler().getSelfClusterNode());
                        models = buildModels(PhotoUtils.groupByDate(PhotoUtils.getPhotosForFaces(faces)));
                    }
                } else if (integer == 6) {
                    List<PhotoNode> nodes = PhotoUtils.listPhotos();
                    if (nodes != null) {
                        models = buildModels(PhotoUtils.groupByDateFiltered(screenshots(nodes, true), false));
                    }
                }
                if (models == null) {
                    models = new ArrayList<>();
                }
                // Returns the field itself, so the adapter and the field share one list.
                return models;
            }
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<ArrayList<CementModel<?>>>() {
            @Override
            public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
                emptyModel.setLoading(false);
                adapter.notifyModelChanged(emptyModel);
                adapter.updateDataList(cementModels);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error only the loading state is cleared, and the list shown before stays in
                // place.
                emptyModel.setLoading(false);
                adapter.notifyModelChanged(emptyModel);
            }
        });
    }

    /** The nodes that are screenshots (shots true) or that are not (shots false), in order. */
    private static List<PhotoNode> screenshots(List<PhotoNode> nodes, boolean shots) {
        List<PhotoNode> kept = new ArrayList<>();
        for (PhotoNode node : nodes) {
            // Comparing with shots lets one loop serve both cases; with shots false, nodes whose
            // path is not a screenshot path are kept.
            if (ScreenshotUtils.isScreenshotPath(node.localPath) == shots) {
                kept.add(node);
            }
        }
        return kept;
    }

    /**
     * Rebuilds from getPhotoList without screenshots, grouped with the filter flag false. It does nothing while
     * DownLoadImgsService.downloadSuccess is set.
     */
    ScanHandler.ScanTxtPhotoListener scanAllListener = new ScanHandler.ScanTxtPhotoListener() {
        @Override
        public void onScanFinish() {
            if (DownLoadImgsService.downloadSuccess) {
                return;
            }
            // If getPhotoList returns null, the previous models are shown again, but the loading
            // state is still cleared.
            List<PhotoNode> photoNodes = PhotoUtils.getPhotoList(AppUtils.getAppContext());
            if (photoNodes != null) {
                ArrayList<PhotoGroup> groups = PhotoUtils.groupByDateFiltered(screenshots(photoNodes, false), false);
                models = buildModels(groups);
            }
            emptyModel.setLoading(false);
            adapter.notifyModelChanged(emptyModel);
            adapter.updateDataList(models);
        }
    };

    public void release() {
        ObserverFacade.unregister(scanFilteredListener);
        ObserverFacade.unregister(scanAllListener);
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * Mirrors type 3: uses getPhotoList grouped with the filter flag true and no screenshot split,
     * and does nothing while downloadSuccess is set.
     */
    ScanHandler.ScanTxtPhotoListener scanFilteredListener = new ScanHandler.ScanTxtPhotoListener() {
        @Override
        public void onScanFinish() {
            if (DownLoadImgsService.downloadSuccess) {
                return;
            }
            List<PhotoNode> photoNodes = PhotoUtils.getPhotoList(AppUtils.getAppContext());
            if (photoNodes != null) {
                ArrayList<PhotoGroup> groups = PhotoUtils.groupByDateFiltered(photoNodes, true);
                models = buildModels(groups);
            }
            emptyModel.setLoading(false);
            adapter.notifyModelChanged(emptyModel);
            adapter.updateDataList(models);
        }
    };

    /**
     * Every header is built with select mode true and the host's selected set, so the host sees
     * node toggles the header makes.
     */
    private ArrayList<CementModel<?>> buildModels(ArrayList<PhotoGroup> groups) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            CommentPhotoHeadModel headModel = new CommentPhotoHeadModel(groups.get(i),
                    i, owner.getChoosePhotosActivity().getSelectedPhotos(), true, groups);
            headModel.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
                @Override
                public void onLimitReached(int limit) {
                    if (adapter != null) {
                        // A full refresh redraws every row once the selection limit has been hit.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onNodeSelected(boolean selected, PhotoNode node) {
                    if (selected) {
                        owner.getChoosePhotosActivity().getSelectedPhotos().add(node);
                    } else {
                        owner.getChoosePhotosActivity().getSelectedPhotos().remove(node);
                    }
                    // The host's submit state is updated after each add or remove so it matches
                    // the new selection size.
                    owner.getChoosePhotosActivity().updateSubmitState();
                }

                @Override
                public void onSelectionChanged(int selected) {

                }
            });
            headModel.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
                @Override
                public List<CementModel<?>> getModels() {
                    return ClusterPhotoPresenter.this.models;
                }
            });

            models.add(headModel);
            models.addAll(headModel.models);
        }
        return models;
    }


}
