/*
 * Shows the photos of one face cluster as date groups plus a group of photos whose faces arrived
 * in the latest clustering run, and lets the user select, share or delete them. loadData builds a
 * flat list of head models, each followed by its image models, and hands it to the adapter. Every
 * head model shares the activity's selectedPhotos set, so taps inside a group and the activity's
 * share, delete and clear actions all see one selection. setLoading(true) enters selection mode
 * and, the first time while the cluster is flagged as a recommendation, clears that flag in the
 * database; setLoading(false) leaves it and clears the selection. Sharing and deleting read the
 * selection through getSelectedUploadBeans, so they must run before the selection is cleared.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.localwork.TableCondition;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ClusterInfo;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.ClusterRecordDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.adaptermodel.NewPersonHeadModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.PageChangeListener;
import com.zenmerex.PhotoX.callbacks.TextChangeListener;
import com.zenmerex.PhotoX.databinding.RecommendBinding;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Started through newIntent; its two extras decide which cluster is loaded and whether selection
 * mode opens as soon as the data arrives.
 */
public class PersonNewPhotosActivity extends BaseBindActivity<RecommendBinding> implements PageChangeListener {
    /**
     * Extra keys written by newIntent and read back in initData; the two places must use the same
     * keys.
     */
    private static String CLUSTER_ID_KEY = "key_clusterid";
    private static String SELECT_MODE_KEY = "key_isshowselect";

    /**
     * Builds the launch intent from the context returned by UiUtils.getContext() rather than from
     * a caller's context.
     */
    public static Intent newIntent(String clusterId, boolean selectMode) {
        Intent intent = new Intent(UiUtils.getContext(), PersonNewPhotosActivity.class);
        intent.putExtra(CLUSTER_ID_KEY, clusterId);
        intent.putExtra(SELECT_MODE_KEY, selectMode);
        return intent;
    }

    /**
     * Cluster whose photos are shown; read from the intent and used for every database lookup and
     * for the TextChangeListener notification.
     */
    public String clusterId;
    /**
     * True while selection mode is on. It starts from the intent extra, is changed only by
     * setLoading, and is copied into each head model.
     */
    public boolean selectMode;
    private SimpleCementAdapter adapter;
    private EmptyViewItemModel emptyModel;
    private SharePopupWindow popupWindow;
    /**
     * Parsed cluster, set inside loadData's map step. It stays null when no ClusterDB row exists,
     * which skips the header, the share target and the popup data.
     */
    private ClusterNode clusterNode;
    /**
     * Flat list backing the adapter: each head model followed by its image models. deleteSelected
     * edits it in place alongside the adapter.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();
    /**
     * Passed by reference to every head model, so selections made inside a group and by the
     * activity land in one set.
     */
    private HashSet<PhotoNode> selectedPhotos = new HashSet<>();
    /**
     * Heads whose group has at least one selected photo; deleteSelected walks only these.
     */
    private HashSet<CementModel<?>> selectedHeadModels = new HashSet<>();
    /**
     * Number of photos in the latest-run group while the cluster is flagged as recommended, zero
     * otherwise. It is zeroed for good once selection mode starts.
     */
    private int recommendCount;

    @Override
    protected void initData(Bundle bundle) {
        // Top padding of the status bar height keeps the content below the status bar.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        clusterId = getIntent().getStringExtra(CLUSTER_ID_KEY);
        selectMode = getIntent().getBooleanExtra(SELECT_MODE_KEY,false);

        binding.baseBar.backIcon.setImageResource(R.drawable.ic_toolbar_back);
        binding.baseBar.rightIcon.setImageResource(R.drawable.ic_tab_more);
        binding.baseBar.titleText.setText("Ta的照片");
        binding.homeTitleView.setRightBtn(R.drawable.icon_delete);

        // The adapter must exist before the layout manager is built, since createLayoutManager
        // receives it.
        initAdapter();
        binding.recyclerView.setLayoutManager(CommentPhotoImgModel.createLayoutManager(this, adapter, 4));
        binding.recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so its empty view can show the
        // loading state.
        loadData();

        bindClickListeners();
    }

    private void initAdapter() {
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel("暂无内容~");
        adapter.setEmptyViewModel(emptyModel);
    }

    /**
     * Rebuilds the whole list: clears the adapter, reads the cluster, splits its faces into
     * latest-run and older ones, builds the models in the map step, then publishes them in the
     * subscriber.
     */
    public void loadData() {
        emptyModel.setLoading(true);
        adapter.clearData();
        disposables.add(Flowable.just(1)
                .map(new Function<Integer, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                        // The map step resets the field; if no ClusterDB row is found, it returns
                        // this cleared, empty list.
                        models.clear();
                        ClusterDB db = ClusterDB.queryByClusterID(clusterId);
                        if (db != null) {
                            clusterNode = db.parse();

                            // Faces added by the latest clustering run form their own group.
                            int[] faceIds = (int[]) ClusterInfo.create().fetchLastIncreasedFaces().get(clusterId);

                            // Indexes all of the cluster's faces by id so latest-run ids can be
                            // matched and taken out.
                            HashMap<Integer, FaceNode> faces = new HashMap<>();
                            for (FaceNode face : ClusterUtils.getFaces(clusterNode)) {
                                faces.put(face.getFaceId(), face);
                            }

                            ArrayList<FaceNode> recommendFaces = new ArrayList<>();
                            if (faceIds != null) {
                                // Ids with no face in the cluster are skipped, and each matched
                                // face leaves the map so it appears only in the latest-run group.
                                // Example: faces 1, 2, 3, 4 and latest ids 3, 5 give a latest-run
                                // group from face 3 (5 skipped) and dated groups from faces 1, 2
                                // and 4.
                                for (Integer faceId : faceIds) {
                                    FaceNode faceNode = faces.get(faceId);
                                    if (faceNode == null) {
                                        continue;
                                    }
                                    recommendFaces.add(faceNode);
                                    faces.remove(faceId);
                                }
                            }

                            ArrayList<PhotoNode> recommendPhotos = PhotoUtils.getPhotosForFaces(recommendFaces);
                            ArrayList<PhotoGroup> groups = PhotoUtils.groupByDate(PhotoUtils.getPhotosForFaces(new ArrayList<>(faces.values())));

                            // The latest-run group is added only when it has photos; an empty one
                            // produces no head.
                            if (recommendPhotos.size() > 0) {
                                if (clusterNode.isRecommend == 1) {
                                    // While the cluster is flagged, its photos start selected and
                                    // their count labels the share button.
                                    recommendCount = recommendPhotos.size();

                                    for (PhotoNode recommendPhoto : recommendPhotos) {
                                        recommendPhoto.isSelected = true;
                                    }
                                }

                                // This group is appended after the dated groups. While the
                                // cluster is still flagged, it is marked selected so that
                                // buildModels puts its photos into selectedPhotos.
                                PhotoGroup recommendGroup = new PhotoGroup("本次识别", 0L, recommendPhotos);
                                recommendGroup.selected = clusterNode.isRecommend == 1;
                                groups.add(recommendGroup);
                            }

                            // buildModels also seeds selectedPhotos and selectedHeadModels from
                            // the flagged group.
                            models = buildModels(groups);
                        }
                        return models;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> models) throws Exception {
                        // The header and the share button need the parsed cluster, so both are
                        // skipped when the row was missing.
                        if (clusterNode != null) {
                            adapter.addHeader(new NewPersonHeadModel(clusterNode));
                            updateShareButton();
                        }

                        emptyModel.setLoading(false);
                        adapter.removeModel(emptyModel);
                        adapter.updateDataList(models);
                        // Selection mode requested by the intent is entered only now, so
                        // refreshHeadModels reaches the models just added; this also consumes the
                        // recommendation flag if it is set.
                        if (selectMode) {
                            setLoading(true);
                        }
                    }
                }));
    }

    /**
     * Label carries recommendCount; at zero the button is hidden.
     */
    private void updateShareButton() {
        binding.tvRecommend.setText("推荐分享(" + recommendCount + ")");
        binding.tvRecommend.setVisibility(recommendCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindClickListeners() {
        // The more button enters selection mode; recommended photos that buildModels preselected
        // stay selected.
        binding.baseBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setLoading(true);
            }
        });
        binding.baseBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Sends the current selection to the single room id supplied by the title view.
        binding.homeTitleView.setOnHomeAlbumTitleListenerExpand(new HomeAlbumTitleView.ShareSendListener() {
            @Override
            public void onSend(String roomid) {
                // getSelectedUploadBeans builds a new set on every call. The upload must take its set
                // before setLoading(false) clears the selection.
                if (getSelectedUploadBeans().size() > 0) {
                    ArrayList<String> roomIds = new ArrayList<>();
                    roomIds.add(roomid);
                    UploadPhotoService.startUpload(PersonNewPhotosActivity.this, roomIds, null, getSelectedUploadBeans(), true);
                    setLoading(false);
                } else {
                    ToastUtils.show("请选择照片");
                }
            }
        });
        binding.homeTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onRightClick() {
                // Deleting asks for confirmation showing the number of selected photos; an empty
                // selection only shows a toast.
                if (getSelectedUploadBeans().size() > 0) {
                    HalfAlertDialog.createAlert(UiUtils.getTopActivity(),
                            "",
                            "确认要删除" + getSelectedUploadBeans().size() + "张照片？",
                            "确认删除",
                            "取消",
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // Paths are collected first because deleteSelected and
                                    // setLoading(false) both empty selectedPhotos, after which
                                    // getSelectedUploadBeans returns nothing.
                                    ArrayList<String> paths = new ArrayList<>();
                                    for (UploadPhotoBean uploadPhotoBean : getSelectedUploadBeans()) {
                                        paths.add(uploadPhotoBean.path);
                                    }
                                    // The list is updated before the files go; the files are
                                    // removed in a separate Flowable whose result string becomes
                                    // the toast.
                                    deleteSelected();
                                    setLoading(false);

                                    disposables.add(Flowable.just(paths)
                                            .map(new Function<ArrayList<String>, String>() {
                                                @Override
                                                public String apply(ArrayList<String> strings) throws Exception {
                                                    PhotoUtils.deletePhotos(strings);
                                                    return "删除完成";
                                                }
                                            })
                                            .compose(SchedulerTransformers.applySchedulers())
                                            .subscribe(new Consumer<String>() {
                                                @Override
                                                public void accept(String s) throws Exception {
                                                    ToastUtils.show(s);
                                                }
                                            }));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                }
                            }).show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }

            @Override
            public void onHidden() {
                // Hiding the title view leaves selection mode and clears the selection.
                setLoading(false);
            }

            @Override
            public void onMembersClick() {
                if (getSelectedUploadBeans().size() > 0) {
                    // The popup is built once and reused. Its group filter, data and listener are
                    // set only at creation, so a cluster loaded later does not reach it.
                    if (popupWindow == null) {
                        popupWindow = new SharePopupWindow(PersonNewPhotosActivity.this);
                        if (clusterNode != null) {
                            popupWindow.setGroupFilter(clusterNode.getRelationId());
                            popupWindow.setData(clusterNode.getClusterId() + "", clusterNode.clusterDB.serverFeatureid);
                        }
                        popupWindow.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {

                            @Override
                            public void onShareSelected(ArrayList<String> rids, ArrayList<String> roomIds) {
                                // Uploads to the chosen recipient ids and room ids, then leaves
                                // selection mode.
                                UploadPhotoService.startUpload(PersonNewPhotosActivity.this,
                                        rids, roomIds, getSelectedUploadBeans(), true);
                                setLoading(false);
                            }
                        });
                    }
                    popupWindow.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }
        });

        // The recommend-share button enters selection mode with the latest-run photos already
        // selected, and this first entry clears the recommendation flag.
        binding.tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setLoading(true);
            }
        });
    }

    /**
     * The title count comes through this callback: buildModels and deleteSelected pass the
     * selected-photo count as the position.
     */
    @Override
    public void onPageChanged(int position) {
        setTitleCount(position);
    }

    /**
     * Does nothing; onSelectionChanged from the head models ends here.
     */
    @Override
    public void onPageScrolled(int position) {

    }

    public void setTitleCount(int size) {
        binding.homeTitleView.setTitle(size + "");
    }

    /**
     * Enters (true) or leaves (false) selection mode. Entering hides the recommend button; leaving
     * clears the whole selection and shows the button again only if the recommendation was never
     * consumed.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            binding.tvRecommend.setVisibility(View.GONE);
            // Only the first entry while flagged does this, since recommendCount is zeroed right
            // away.
            if (recommendCount > 0) {
                // The recommendation is consumed once selection starts; clear the flag and its snapshot.
                recommendCount = 0;
                // Persists the cleared flag on the cluster row.
                ClusterDB clusterDB = ClusterDB.queryByClusterID(clusterId);
                clusterDB.isRecommend = 0;
                clusterDB.save();

                // Looks up the snapshot records whose clusterId matches; only the first one is
                // rewritten.
                List<ClusterRecordDB> clusterRecords = ClusterRecordDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{"clusterId="};
                    }

                    @Override
                    public String[] values() {
                        return new String[]{String.valueOf(clusterId)};
                    }
                });

                if (clusterRecords != null && clusterRecords.size() > 0) {
                    Gson gson = new Gson();
                    // The snapshot holds a ClusterDB as JSON; it is parsed, its flag cleared and
                    // written back, so the snapshot agrees with the row.
                    ClusterDB cluster = gson.fromJson(clusterRecords.get(0).snapShoot, ClusterDB.class);
                    cluster.isRecommend = 0;
                    clusterRecords.get(0).snapShoot = gson.toJson(cluster);
                    clusterRecords.get(0).save();
                }

                // Notifies TextChangeListener observers with this cluster id.
                ObserverFacade.get(TextChangeListener.class).onTextChanged(clusterId);
            }
            binding.homeTitleView.show();
            // The head models get the new mode through refreshHeadModels, so the field must be set
            // first.
            selectMode = true;
            refreshHeadModels();

            // A share target is shown only for a cluster linked to a user id, using the face
            // returned by resolveCoverFace.
            if (clusterNode != null && !TextUtils.isEmpty(clusterNode.userId)) {
                FaceNode faceNode = ClusterUtils.resolveCoverFace(clusterNode);
                binding.homeTitleView.showShareTarget(faceNode.getPath(), faceNode.getFaceRect(),
                        clusterNode.nickName, clusterNode.userId);
            }
        } else {
            binding.homeTitleView.hide();
            selectMode = false;
            // clearSelection also resets every head's group flag, including the flagged latest-run
            // group.
            clearSelection();

            if (recommendCount > 0) {
                binding.tvRecommend.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; a second back closes the screen.
        if (selectMode) {
            setLoading(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId(Bundle bundle) {
        return R.layout.activity_person_new_photos;
    }

    @Override
    protected void onDestroy() {
        // Leaving selection mode here resets the node flags before the subscriptions are disposed.
        setLoading(false);

        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Turns the groups into a flat model list and wires each head to the shared selection. Groups
     * flagged selected seed selectedPhotos and selectedHeadModels with all of their nodes.
     */
    private ArrayList<CementModel<?>> buildModels(List<PhotoGroup> holders) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < holders.size(); i++) {
            PhotoGroup group = holders.get(i);
            // Each head gets its index, the shared selectedPhotos set, the current mode and the
            // full group list.
            CommentPhotoHeadModel model = new CommentPhotoHeadModel(group, i, selectedPhotos, selectMode, holders);

            if (group.selected) {
                selectedHeadModels.add(model);
                selectedPhotos.addAll(group.nodes);
            }

            model.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
                @Override
                public void onNodeSelected(boolean selected, PhotoNode node) {
                    // Each node toggle adds its group's head; the head is removed once none of
                    // its nodes is selected. The title then shows the total selected count.
                    if (selected) {
                        selectedPhotos.add(node);
                        selectedHeadModels.add(model);
                    } else {
                        selectedPhotos.remove(node);
                        // Example: with A and B of one group selected, deselecting A keeps the
                        // head because B is still in the set; deselecting B then removes it.
                        if (Collections.disjoint(selectedPhotos, group.nodes)) {
                            selectedHeadModels.remove(model);
                        }
                    }

                    onPageChanged(selectedPhotos.size());
                }

                @Override
                public void onSelectionChanged(int count) {
                    // Forwarded to onPageScrolled, which is empty.
                    onPageScrolled(count);
                }

                @Override
                public void onLimitReached(int lastSelectCount) {

                }
            });

            model.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
                @Override
                public List<CementModel<?>> getModels() {
                    // Returns the activity's current list, not the local list being built. After
                    // loadData assigns the result, the two are the same.
                    return PersonNewPhotosActivity.this.models;
                }
            });

            // The head is followed by its own image models, so the order is head, its images, then
            // the next head.
            models.add(model);
            models.addAll(model.models);
        }
        return models;
    }

    /**
     * Converts each selected node into an upload bean on every call. Order follows selectedPhotos,
     * a HashSet, so no order is promised. An empty selection gives an empty set, which each caller
     * checks before acting.
     */
    public LinkedHashSet<UploadPhotoBean> getSelectedUploadBeans() {
        LinkedHashSet<UploadPhotoBean> set = new LinkedHashSet<>();
        for (PhotoNode node : selectedPhotos) {
            set.add(node.transformUploadBean());
        }
        return set;
    }

    /**
     * Resets flags only on nodes in selectedPhotos, then empties both sets and pushes the current
     * mode to every head. Callers set selectMode first so the heads get the right mode.
     */
    public void clearSelection() {
        for (PhotoNode node : selectedPhotos) {
            node.isSelected = false;
        }
        selectedPhotos.clear();
        selectedHeadModels.clear();

        for (CementModel<?> model : models) {
            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.group.selected = false;
                headModel.selectMode = selectMode;
                headModel.refreshHeader();
            }
        }
    }

    public void refreshHeadModels() {
        for (CementModel<?> model : models) {
            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.selectMode = selectMode;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * Removes the selected photos from models and the adapter without touching files. A head whose
     * group is marked selected goes with all of its images; otherwise only images whose node is
     * selected are dropped, and those nodes also leave the group's node list.
     */
    public void deleteSelected() {
        for (CementModel<?> headModel : selectedHeadModels) {
            CommentPhotoHeadModel model = (CommentPhotoHeadModel) headModel;
            if (model.group.selected) {
                models.remove(model);
                models.removeAll(model.models);
                adapter.removeModel(model);
                for (CementModel cementModel : model.models) {
                    adapter.removeModel(cementModel);
                }
            } else {
                Iterator<CementModel<?>> iterator = model.models.iterator();
                while (iterator.hasNext()) {
                    // Image models are cast to CommentPhotoImgModel; the iterator removes them
                    // from the head's own list so that later counts match.
                    CommentPhotoImgModel imgModel = (CommentPhotoImgModel) iterator.next();
                    if (imgModel.photoNode.isSelected) {
                        models.remove(imgModel);
                        adapter.removeModel(imgModel);
                        iterator.remove();
                    }
                }

                Iterator<PhotoNode> nodeIterator = model.group.nodes.iterator();
                while (nodeIterator.hasNext()) {
                    if (nodeIterator.next().isSelected) {
                        nodeIterator.remove();
                    }
                }
            }
        }
        selectedPhotos.clear();
        selectedHeadModels.clear();

        // The selection is empty here, so the title shows 0.
        onPageChanged(selectedPhotos.size());

        // Remaining heads are renumbered in list order: with heads at 0, 1 and 2 and the middle
        // one removed, the last becomes 1.
        int position = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel head = (CommentPhotoHeadModel) models.get(i);
                head.headPosition = position;
                head.refreshCounts();
                position++;
            }
        }

        // Only an empty list is handed back to the adapter; otherwise the per-model removals above
        // have already updated it.
        if (models.isEmpty()) {
            adapter.updateDataList(models);
        }
    }

    /**
     * Holds the load and delete subscriptions; disposed in onDestroy.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
}
