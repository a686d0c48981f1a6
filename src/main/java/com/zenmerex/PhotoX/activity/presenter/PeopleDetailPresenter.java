/*
 * Drives a person-detail photo screen built from a zoomable header model, a footer and a
 * date-grouped photo list in a PullZoomAdapter. It has two modes. In normal mode it loads the
 * cluster's face photos by matching cluster faces against the device gallery. In the other mode it
 * pages the user's photos from a network endpoint 50 at a time. Group header models share
 * selectedPhotos and report picks back through listeners; the removal methods then drop selected
 * photos from models, adapter and cluster data. An inner touch listener turns a downward drag at
 * the top of the list into header zoom, with a vibration at a threshold and then a full-screen
 * expansion or an animated reset.
 */
package com.zenmerex.PhotoX.activity.presenter;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.bean.PhotoNode;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.AppUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.callback.FaceCallback;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.FriendsActivity;
import com.zenmerex.PhotoX.activity.HimPicsActivity;
import com.zenmerex.PhotoX.adapter.PullZoomAdapter;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.adaptermodel.PeopleDetailFooterModel;
import com.zenmerex.PhotoX.adaptermodel.PeopleDetailHeadModel;
import com.zenmerex.PhotoX.adaptermodel.RadarEmptyModel;
import com.zenmerex.PhotoX.base.callback.ListCallback;
import com.zenmerex.PhotoX.bean.AllPhotosBean;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.FootprintView;
import com.zenmerex.PhotoX.callbacks.UploadPhotoView;
import com.zenmerex.PhotoX.dao.dao.ImgStatusDb;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.weights.PullScaleView;
import com.zenmerex.PhotoX.weights.popupwindow.ChangeCoverPopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Several interface methods here do work unrelated to uploading; each body below states what it
 * actually does.
 */
public class PeopleDetailPresenter implements UploadPhotoView {
    /**
     * Obtained after setupViews returns and used only by vibrateOnce; it is null when the system
     * offers no vibrator service.
     */
    private final Vibrator vibrator;
    protected FootprintView view;
    protected PullZoomAdapter adapter;
    protected PeopleDetailHeadModel headModel;
    protected EmptyViewItemModel emptyModel;

    /**
     * Compared with ids from face events, removal events and the self cluster node; empty or "-1"
     * skips local loading.
     */
    protected String clusterId;
    /**
     * Can be replaced by the cluster record's relation_id inside clearSelection, and is returned
     * by getUploadKey.
     */
    private String relationId;
    /**
     * Insertion-ordered, so a photo holding several faces of this person is kept once, in
     * first-match order.
     */
    private LinkedHashSet<PhotoNode> facePhotos = new LinkedHashSet<>();

    /**
     * Current list data: each group header is followed by its image models. Header models read
     * this field through a ModelsProvider on every call, so a reassignment is seen by them too.
     */
    protected ArrayList<CementModel<?>> models = new ArrayList<>();
    /**
     * Handed to every CommentPhotoHeadModel and filled by their selection listener.
     */
    protected HashSet<PhotoNode> selectedPhotos = new HashSet<>();
    /**
     * Holds group headers with at least one selected photo; removeSelectedModels casts every entry
     * to CommentPhotoHeadModel.
     */
    private HashSet<CementModel<?>> selectedModels = new HashSet<>();
    /**
     * Passed to new group headers and reapplied to existing ones by resetUpload and showEmptyView.
     */
    private boolean editMode;
    private boolean isSelf;
    private boolean hasRelation;

    private List<PhotoGroup> photoGroups = new ArrayList<>();
    private String nickname;

    /**
     * True shows local cluster photos; false shows network pages. Network callbacks discard their
     * results once this is true again.
     */
    private boolean normalMode = true;
    protected boolean loading;
    private PeopleDetailFooterModel footerModel;
    /**
     * Subscription of the local photo load started in clearSelection; onUploadFailed disposes it.
     */
    private Disposable disposable;
    private ClusterNode clusterNode;
    /**
     * Created lazily by the adapter touch callback and reused after that, so its cached header
     * views and baseline size persist.
     */
    private HeaderTouchListener headerTouchListener;

    /**
     * @param view      显示/刷新视图的控制器
     * @param clusterId 集群ID
     */
    public PeopleDetailPresenter(FootprintView view, String clusterId, String userId, String relationId, float[] windowSize) {
        Log.e("PeopleDetailPresenter", "PeopleDetailPresenter: " + (Arrays.toString(windowSize)));
        this.view = view;
        this.clusterId = clusterId;
        this.relationId = relationId;

        // view must already be assigned because setupViews reads view.getContext(). clusterId and
        // relationId are also read from there, by createHeadModel and by the event callbacks.
        setupViews(userId, windowSize);

        vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * A null windowSize is passed straight on to the header model.
     */
    public PeopleDetailPresenter(FootprintView view, String clusterId, String userId, String relationId) {
        this(view, clusterId, userId, relationId, null);
    }

    /**
     * 初始化各种 Model
     *
     * @param userId      user ID
     */
    protected void setupViews(String userId, float[] windowSize) {
        // init adapter
        adapter = new PullZoomAdapter();

        // add touch listener for head zoom
        bindHeaderTouch();

        // add empty model
        emptyModel = new EmptyViewItemModel();
        // The empty model is what the adapter shows whenever it holds no data; loadPhotos toggles
        // its loading flag.
        emptyModel.setIconRes(0);
        emptyModel.setDescription("你相册中还没有TA的照片哦~");
        adapter.setEmptyViewModel(emptyModel);

        // 创建，并添加一个头部
        headModel = createHeadModel(userId, windowSize, HandlerFactory.fetchClusterHandler().getSelfClusterNode());
        headModel.setOtherMode();
        // The header is added through addHeader, apart from the list data, so clearData and
        // updateDataList leave it in place.
        adapter.addHeader(headModel);

        // add a footer
        footerModel = new PeopleDetailFooterModel();
        adapter.addFooter(footerModel);

        // header click listener
        headModel.setOnItemClickListener(headModelListener);

        // receive face scan event
        ObserverFacade.registerWithLifecycle((BaseActivity) view.getContext(), new FaceCallback() {
            @Override
            public void onFaceFound(final String clusterId, final FaceNode face) {
                // The header update is posted to the main thread and applied only when the event's
                // cluster id equals this screen's.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(clusterId, PeopleDetailPresenter.this.clusterId)) {
                            headModel.userId = face.getPath();
                            headModel.tagRect = face.getFaceRect();
                            headModel.loadTagPosition();
                        }
                    }
                });
            }

            @Override
            public void onImageScanned(String path) {
                // Unlike onFaceFound, this path applies to any non-empty scanned path, with no
                // cluster check, and runs on the calling thread.
                if (!TextUtils.isEmpty(path)) {
                    headModel.userId = path;
                    adapter.notifyModelChanged(headModel);
                }
            }
        });
        ObserverFacade.registerWithLifecycle((BaseActivity) view.getContext(), new ClusterHandler.ClusterRemoveListener() {
            @Override
            public void clusterRemove(final String clusterId) {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the displayed cluster finishes the hosting activity.
                        if (clusterId.equals(PeopleDetailPresenter.this.clusterId)) {
                            ((Activity)view.getContext()).finish();
                        }
                    }
                });
            }
        });

    }

    protected void bindHeaderTouch() {
        // Touching the adapter installs HeaderTouchListener on the RecyclerView. This runs from
        // setupViews, and again from resetUpload after showEmptyView has cleared the callback.
        adapter.setTouchListener(new PullZoomAdapter.TouchCallback() {
            @Override
            public void onTouch(View target) {
                if (view == null || view.getRecyclerView() == null) {
                    return;
                }
                if (headerTouchListener == null) {
                    headerTouchListener = new HeaderTouchListener();
                }
                view.getRecyclerView().setOnTouchListener(headerTouchListener);
            }
        });
    }

    private PeopleDetailHeadModel.HeadClickListener headModelListener = new PeopleDetailHeadModel.HeadClickListener() {
        @Override
        public void onItemClick() {
            // The popup is built once and reused; confirming it runs onUploadDone, which opens the
            // photo picker.
            if (invitePopup == null) {
                invitePopup = new ChangeCoverPopupWindow(UiUtils.getTopActivity());
                invitePopup.setOnInvitePopListener(new ChangeCoverPopupWindow.OnChangeListener() {
                    @Override
                    public void onChangeConfirmed() {
                        onUploadDone();
                    }
                });
            }
            invitePopup.show();
        }

        @Override
        public void onSelfTagClick() {
            // Switching back to local mode clears selection and paging state, then clearSelection
            // reloads cluster photos.
            if (normalMode){
                return;
            }
            normalMode = true;
            resetSelection();
            clearSelection();
        }

        @Override
        public void onOtherTagClick() {
            if (!normalMode) {
                return;
            }
            // The flag must flip before resetSelection so paging is re-armed and loadedCount
            // returns to 0 for the first network page.
            normalMode = false;
            resetSelection();
            loadPhotos(true);
        }

        @Override
        public void onIconClick() {
            if (view != null) {
                // Passes the relation and self flags last computed by clearSelection.
                view.appendNodes(hasRelation, isSelf, clusterNode);
            }
        }
    };

    /**
     * Local mode has no paging, so hasMore is off there; network mode turns it on and restarts at
     * offset 0. photoGroups is cleared so buildPhotoModels cannot merge new groups into groups
     * from the previous list.
     */
    public void resetSelection() {
        if (normalMode) {
            adapter.setHasMore(false);
        } else {
            adapter.setHasMore(true);
            loadedCount = 0;
        }
        // isSelected lives on each node, so it is cleared before the set forgets the nodes.
        for(PhotoNode node : selectedPhotos){
            node.isSelected = false;
        }
        photoGroups.clear();
        selectedPhotos.clear();
        selectedModels.clear();
        if (view != null) {
            view.setLoading(normalMode);
        }
    }

    /**
     * Offset sent as "index". It grows by the raw image count of each page, hidden ones included:
     * a 50-image page with 3 hidden adds 47 nodes but moves the offset to 50.
     */
    private int loadedCount = 0;
    private String tag = PeopleDetailPresenter.class.getSimpleName();
    /**
     * With refresh, models and adapter data are cleared first and the empty model shows loading
     * until the response arrives; without it, the page is appended.
     */
    private void loadPhotos(final boolean refresh) {
        if (refresh) {
            models.clear();
            emptyModel.setLoading(true);
            adapter.clearData();
            adapter.notifyModelChanged(emptyModel);
        }

        Map<String, String> params = new HashMap<>();
        params.put("index", loadedCount + "");
        params.put("count", "50");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/package/relation/my"), params, new ResultCallback<Integer, AllPhotosBean>() {
            @Override
            public void result(Integer code, AllPhotosBean response) {
                // Drops responses that arrive after the user has returned to local mode.
                if(adapter == null || emptyModel == null || normalMode){
                    return;
                }
                if (response.data.images != null && response.data.images.length > 0) {
                    loadedCount += response.data.images.length;
                    // A remain value of 1 keeps paging enabled; any other value stops it.
                    adapter.setHasMore(response.data.remain==1);

                    final ArrayList<PhotoNode> nodes = toPhotoNodes(response.data.images);
                    // 分组，并转换成adapter data
                    ArrayList<PhotoGroup> groups = PhotoUtils.groupByDate(markDownloaded(nodes));

                    // buildPhotoModels may first extend the last existing day group straight into
                    // models; the groups it returns are appended here.
                    models.addAll(buildPhotoModels(groups, false));

                    emptyModel.setLoading(false);
                    adapter.updateDataList(models);
                } else {
                    adapter.setHasMore(false);
                    emptyModel.setLoading(false);
                    // An empty later page leaves the loaded photos in place; only an empty first
                    // load clears the adapter.
                    if (refresh) {
                        adapter.clearData();
                        adapter.notifyModelChanged(emptyModel);
                    }
                }
                // With no photos at all, the radar empty model replaces the list data.
                if (CollectionsUtil.isEmpty(models)) {
                    showRadarEmpty();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String response) {
                // On failure the adapter is cleared even after several pages have loaded, leaving
                // only the empty model.
                if (emptyModel == null || adapter == null || normalMode) {
                    return;
                }
                emptyModel.setLoading(false);
                adapter.clearData();
                adapter.notifyModelChanged(emptyModel);
            }
        });
    }

    /**
     * Builds a three-part message whose middle phrase is underlined, tinted and clickable, opening
     * FriendsActivity. The local list shadows the models field, so only adapter data changes.
     */
    private void showRadarEmpty() {
        RadarEmptyModel model = new RadarEmptyModel();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("MEET雷达还没有收到你的照片\n\n").append("邀请好友").append(",找回遗落的照片");
        // start is the length of the first segment, newlines included, and end adds the middle
        // phrase's length, so the spans cover exactly that phrase.
        int start = "MEET雷达还没有收到你的照片\n\n".length();
        int end = start + "邀请好友".length();
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(UiUtils.getContext(), FriendsActivity.class);
                ActivityStarter.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        UnderlineSpan colorSpan = new UnderlineSpan();
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#1de9b6"));
        // INCLUSIVE_EXCLUSIVE means text inserted at start joins the span while text inserted at
        // end does not.
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan1, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        model.setContent(builder);
        ArrayList<CementModel<?>> models = new ArrayList<>();
        models.add(model);
        adapter.updateDataList(models);
    }

    /**
     * Items with hide == 1 are skipped; all others become PhotoNode objects in server order.
     */
    private ArrayList<PhotoNode> toPhotoNodes(AlbumPhotoBean.DataBean.PhotoData[] images) {
        ArrayList<PhotoNode> nodes = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData photo : images) {
            if(photo.hide == 1){
                continue;
            }
            nodes.add(new PhotoNode(photo));
        }
        return nodes;
    }

    /**
     * Compares every node with every status row, so cost is nodes times rows. A node is flagged
     * only when some row has a matching URL path and no longer needs downloading; without rows the
     * list is returned untouched.
     */
    private ArrayList<PhotoNode> markDownloaded(ArrayList<PhotoNode> nodes) {
        List<ImgStatusDb> dbs = ImgStatusDb.query();
        if (CollectionsUtil.isEmpty(dbs)){
            return nodes;
        }
        // 先将已拉取的照片标记，拉取中和拉取失败的照片，无需标记
        for (PhotoNode node : nodes) {
            for (ImgStatusDb db : dbs) {
                if (StringUtils.isEmpty(node.origin) || StringUtils.isEmpty(db.originUrl)){
                    continue;
                }
                if (isSameUrl(node.origin, db.originUrl) && !db.isNeedDownload()) {
                    node.isDownloaded = true;
                }
            }
        }
        return nodes;
    }

    private boolean isSameUrl(String origin1, String origin2) {
        if (StringUtils.isEmpty(origin1) || StringUtils.isEmpty(origin2)){
            return false;
        }
        String[] parts1 = origin1.split("\\?");
        String[] parts2 = origin2.split("\\?");
        // The guard matters for input such as "?", which Java splits into an empty array because
        // trailing empty strings are dropped.
        if (parts1.length<1||parts2.length<1){
            return false;
        }
        return parts1[0].equalsIgnoreCase(parts2[0]);
    }

    /**
     * The last argument is true only when a self cluster node exists and its id, as a string,
     * equals clusterId; subclasses can override this to build another header.
     */
    protected PeopleDetailHeadModel createHeadModel(String userId, float[] windowSize, ClusterNode clusterNode) {
        return new PeopleDetailHeadModel(userId, windowSize, relationId, clusterNode != null &&
                TextUtils.equals(clusterId, String.valueOf(clusterNode.getClusterId())));
    }

    /**
     * Opens HimPicsActivity only when the list has models. The user id comes from the relation
     * record. Without one, and only when this is the user's own cluster, it falls back to the
     * stored "USER_ID" preference; otherwise it may stay null.
     */
    @Override
    public void onUploadDone() {
        if (models.size() > 0) {
            String userIdT = null;
            if (!TextUtils.isEmpty(relationId)) {
                RelationDB db = RelationDB.queryByRelationId(relationId);
                if (db != null) {
                    userIdT = db.user_id;
                }
            }
            final String userId = TextUtils.isEmpty(userIdT)&&
                    HandlerFactory.fetchClusterHandler().getSelfClusterNode()!=null &&
                    TextUtils.equals(clusterId, String.valueOf(HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId())) ?
                    PreferenceHelper.getInstance().getString("USER_ID") : userIdT;
            final Intent intent = HimPicsActivity.createIntent(userId, clusterId);
            ActivityStarter.startActivity(intent);
        } else {
            ToastUtils.show("没有照片可以替换");
        }
    }


    @Override
    public void setTitle(String title) {
        // Selected models leave the list and adapter before the early return, so this happens even
        // when no local paths are found.
        removeSelectedModels();

        if(selectedPhotos == null || CollectionsUtil.isEmpty(selectedPhotos)){
            return;
        }
        List<String> orignalPath=new ArrayList<String>();

        // Nodes without a local path, such as network-only photos, are not sent to the cluster
        // editor.
        for (PhotoNode photoNode : selectedPhotos) {
            if (photoNode != null && !StringUtils.isEmpty(photoNode.localPath)) {
                orignalPath.add(photoNode.localPath);
            }
        }
        if(!CollectionsUtil.isEmpty(orignalPath)) {
            String[] rets=new String[orignalPath.size()];
            // The argument and the collected paths go to the cluster editor's removeCluster.
            HandlerFactory.fetchClusterHandler().getClusterEditor()
                    .removeCluster(title, orignalPath.toArray(rets) );
        }

        // clear data
        selectedPhotos.clear();
        selectedModels.clear();
        updateSelectionCount();

        // refresh dates&counts
        int headPos = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel head = (CommentPhotoHeadModel) models.get(i);
                head.headPosition = headPos++;
                head.refreshCounts();
            }
        }

        // Removals were already applied one by one through removeModel; an empty list is pushed
        // only so the adapter shows its empty view.
        if(models.isEmpty()){
            adapter.updateDataList(models);
        }
    }

    public PeopleDetailHeadModel getHeadModel(){
        return headModel;
    }

    @Override
    public boolean isEditing() {
        // Returns normalMode, not editMode.
        return normalMode;
    }

    /**
     * A fully selected group loses its header and every image model. Otherwise only the selected
     * image models are removed, using iterators so removal during iteration is allowed.
     */
    private void removeSelectedModels() {
        for (CementModel<?> m : selectedModels) {
            // clear models' data
            CommentPhotoHeadModel head = (CommentPhotoHeadModel) m;
            if(head.group.selected) {
                models.remove(head);
                models.removeAll(head.models);
                adapter.removeModel(head);
                for (CementModel model : head.models) {
                    adapter.removeModel(model);
                }
            } else {
                for (Iterator<CommentPhotoImgModel> it = (Iterator) head.models.iterator(); it.hasNext(); ) {
                    CommentPhotoImgModel model = it.next();
                    if (model.photoNode.isSelected) {
                        models.remove(model);
                        adapter.removeModel(model);
                        it.remove();
                    }
                }
                // The group's node list is pruned too, so the later refreshCounts reflects the
                // remaining photos.
                for (Iterator<PhotoNode> it = head.group.nodes.iterator(); it.hasNext(); ) {
                    if (it.next().isSelected) {
                        it.remove();
                    }
                }

            }
        }
    }

    @Override
    public RecyclerView.Adapter getUploadAdapter() {
        return adapter;
    }

    /**
     * 加载该人物的信息和照片
     */
    @Override
    public void clearSelection() {
        // With a relation id, the screen is first set up as a related person, showing the nickname
        // and an empty list, before any local cluster lookup.
        if (!TextUtils.isEmpty(relationId)) {
            view.updateNodes(true, false, null);
            hasRelation = true;
            isSelf = false;
            clusterNode = null;
            updateHeaderIcon(hasRelation, isSelf);
            final RelationDB db = RelationDB.queryByRelationId(relationId);
            if (db != null) {
                nickname = db.parse().user.nickname;
            }
            view.showTip(nickname);
            adapter.clearData();
        }
        // No local load happens for an empty or "-1" id, or when the cluster has no stored record.
        if (TextUtils.isEmpty(clusterId) || "-1".equals(clusterId)) {
            return;
        }
        if (ClusterDB.queryByClusterID(clusterId) == null) {
            return;
        }

        // Pipeline: read the cluster record, update relation, self and header state on the main
        // thread, build date groups on an io thread, then hand the final scheduling to
        // SchedulerTransformers before building list models.
        disposable = Flowable.just(clusterId)
                .map(new Function<String, ClusterDB>() {
                    @Override
                    public ClusterDB apply(String cId) throws Exception {
                        final ClusterDB db = ClusterDB.queryByClusterID(clusterId);
                        if (db == null) {
                            return null;
                        }
                        return db;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ClusterDB>() {
                    @Override
                    public void accept(ClusterDB clusterDB) throws Exception {
                        if (clusterDB == null) {
                            return;
                        }
                        // The record's relation id replaces the current one, possibly with an
                        // empty value, which turns hasRelation off.
                        relationId = clusterDB.relation_id;
                        ClusterUtils.resolveCoverFace(clusterDB.parse());
                        clusterNode = clusterDB.parse();
                        // isSelf is true only when the self cluster node is known and its id
                        // equals this record's cluster_id.
                        if(HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null) {
                            isSelf = TextUtils.equals(clusterDB.cluster_id,
                                    String.valueOf(HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId()));
                            view.updateNodes(!TextUtils.isEmpty(relationId), isSelf, clusterNode);
                        } else {
                            view.updateNodes(!TextUtils.isEmpty(relationId), false, clusterNode);
                            isSelf = false;
                        }
                        hasRelation = !TextUtils.isEmpty(relationId);
                        updateHeaderIcon(hasRelation, isSelf);

                        if (!TextUtils.isEmpty(relationId)) {
                            // The header learns the relation id and is redrawn before the photos
                            // arrive.
                            headModel.setRelationId(relationId);
                            adapter.notifyModelChanged(headModel);

                            final RelationDB db = RelationDB.queryByRelationId(relationId);
                            if (db != null) {
                                nickname = db.parse().user.nickname;
                            }
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<ClusterDB, ArrayList<PhotoGroup>>() {
                    @Override
                    public ArrayList<PhotoGroup> apply(ClusterDB clusterDB) throws Exception {
                        if (clusterDB == null) {
                            return null;
                        }

                        // The nickname is read again on the io thread.
                        if (!TextUtils.isEmpty(relationId)) {
                            final RelationDB db = RelationDB.queryByRelationId(relationId);
                            if(db != null) {
                                nickname = db.parse().user.nickname;
                            }
                        }

                        // map all photos
                        List<PhotoNode> allPhotos = PhotoUtils.getPhotoList(AppUtils.getAppContext());
                        HashMap<String, PhotoNode> map = new HashMap<>();
                        for (PhotoNode photo : allPhotos) {
                            map.put(photo.localPath, photo);
                        }

                        // 获取此 Clusters 包含的所有照片
                        ArrayList<FaceNode> faces = ClusterUtils.getFaces(clusterDB.parse());
                        facePhotos.clear();
                        for (FaceNode face : faces) {
                            if (face != null) {
                                PhotoNode photo = map.get(face.getPath());
                                if (photo != null) {
                                    facePhotos.add(photo);
                                }
                            }
                        }
                        // 分组
                        List<PhotoNode> photos = new ArrayList<>();
                        photos.addAll(facePhotos);
                        ArrayList<PhotoGroup> groups = PhotoUtils.groupByDate(photos);
                        return groups;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<ArrayList<PhotoGroup>>() {
                    @Override
                    public void accept(ArrayList<PhotoGroup> groups) throws Exception {
                        view.showTip(nickname);
                        if (groups != null) {
                            // The result replaces models wholesale. Passing true stamps clusterId
                            // on every group header's shareTitle.
                            models = buildPhotoModels(groups, true);
                            if (models == null) {
                                models = new ArrayList<>();
                            }
                            adapter.updateDataList(models);
                            // Called only when groups were built.
                            view.onScrollEnd();
                        }
                    }
                });
    }

    /**
     * Self takes precedence over relation; with neither, the icon keeps its current resource.
     */
    private void updateHeaderIcon(boolean hasRelation, boolean isSelf) {
        if(headModel == null) {
            return;
        }
        if (isSelf) {
            headModel.setIconRes(R.drawable.icon_universe_entrance);
        } else if(hasRelation){
            headModel.setIconRes(R.drawable.icon_memory_story);
        }
    }

    @Override
    public void onUploadStart() {
        // Requests the next network page without refresh; in local mode it does nothing.
        if(normalMode){
            return;
        }
        loadPhotos(false);
    }

    @Override
    public String getUploadKey() {
        return relationId;
    }


    /**
     * When the last accumulated group and the first new group format to the same day, the new
     * nodes join the existing group. New image models are created from the existing model count
     * onward and appended directly to models, not to the returned list, and the first new group is
     * dropped. For example, a day group of 3 followed by 2 more photos from that day becomes a
     * single group of 5.
     */
    protected ArrayList<CementModel<?>> buildPhotoModels(ArrayList<PhotoGroup> groups, boolean needShowTitle) {
        final ArrayList<CementModel<?>> mems = new ArrayList<>();

        if(photoGroups.size() > 0 && groups.size() > 0) {
            PhotoGroup curLastGroup = photoGroups.get(photoGroups.size() - 1);
            PhotoGroup newFirstGroup= groups.get(0);
            if(TextUtils.equals(formatDate(curLastGroup.time), formatDate(newFirstGroup.time))) {
                CementModel<?> lastModel = models.get(models.size() - 1);
                CommentPhotoHeadModel lastHeadModel = null;
                if (lastModel instanceof CommentPhotoHeadModel){
                    lastHeadModel = (CommentPhotoHeadModel) lastModel;
                } else if (lastModel instanceof CommentPhotoImgModel){
                    lastHeadModel = ((CommentPhotoImgModel)lastModel).headModel;
                }
                if(lastHeadModel != null) {
                    curLastGroup.nodes.addAll(newFirstGroup.nodes);
                    lastHeadModel.group = curLastGroup;
                    ArrayList<CementModel<?>> newModels = lastHeadModel.createModels(lastHeadModel.models.size(), lastHeadModel.group.nodes);
                    lastHeadModel.models.addAll(newModels);
                    models.addAll(newModels);
                    groups.remove(0);
                }
            }
        }

        // photoGroups accumulates every group across pages and is shared with each header.
        photoGroups.addAll(groups);
        for (int index = 0; index < groups.size(); index++) {
            final PhotoGroup group = groups.get(index);
            // index counts within this batch only; setTitle and setLoading renumber headers later.
            final CommentPhotoHeadModel head = new CommentPhotoHeadModel(group, index, selectedPhotos, 3, editMode, photoGroups);
            if (needShowTitle) {
                head.shareTitle = clusterId;
            }
            head.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
                @Override
                public void onNodeSelected(boolean selected, PhotoNode photoNode) {
                    // Deselecting drops the header from selectedModels only when none of its
                    // group's nodes remain selected.
                    if (selected) {
                        selectedPhotos.add(photoNode);
                        selectedModels.add(head);
                    } else {
                        selectedPhotos.remove(photoNode);
                        if (Collections.disjoint(selectedPhotos, head.group.nodes)) {
                            selectedModels.remove(head);
                        }
                    }

                    // The view receives the current selection count through scrollToPosition.
                    view.scrollToPosition(selectedPhotos.size());
                }

                @Override
                public void onLimitReached(int position) {

                }

                @Override
                public void onSelectionChanged(int newPageSize) {
                    view.setPageSize(newPageSize);
                }
            });

            // The provider reads the field on every call, so it follows later reassignments of
            // models.
            head.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
                @Override
                public List<CementModel<?>> getModels() {
                    return models;
                }
            });
            mems.add(head);
            mems.addAll(head.models);
        }

        return mems;
    }

    @Override
    public void resetUpload() {
        if(headModel != null){
            headModel.setOnItemClickListener(headModelListener);
        }
        if(adapter != null){
            bindHeaderTouch();
        }

        for(PhotoNode node : selectedPhotos){
            node.isSelected = false;
        }
        // reset selection;
        selectedPhotos.clear();
        selectedModels.clear();
        for (CementModel<?> m : models) {
            if (m instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel h = (CommentPhotoHeadModel) m;
                h.group.selected = false;
                h.selectMode = editMode;
                h.refreshHeader();
            }
        }
    }

    /**
     * @return 返回已选照片
     */
    @Override
    public LinkedHashSet<UploadPhotoBean> getSelectedPhotos() {
        // Normal mode converts nodes to local upload beans and network mode to network beans. The
        // order follows HashSet iteration, not the order of selection.
        LinkedHashSet<UploadPhotoBean> photoBeans = new LinkedHashSet<>();
        for (PhotoNode node : selectedPhotos) {
            if (normalMode){
                photoBeans.add(node.transformUploadBean());
            } else {
                photoBeans.add(node.transformUploadBeanNet(null));
            }
        }
        return photoBeans;
    }

    @Override
    public void showEmptyView() {
        if(headModel != null){
            headModel.setOnItemClickListener(null);
        }
        if( adapter != null ){
            adapter.setTouchListener((PullZoomAdapter.TouchCallback)null);
        }
        for (CementModel<?> m : models) {
            if (m instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel h = (CommentPhotoHeadModel) m;
                h.selectMode = editMode;
                h.refreshHeader();
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading, boolean noRemoveFaces) {
        // Removes selected models first. Unless noRemoveFaces is set, the photos are also dropped
        // from facePhotos and from the list returned by getPhotoList, and their local paths are
        // broadcast to ListCallback observers.
        removeSelectedModels();

        if(!noRemoveFaces && facePhotos != null) {
            facePhotos.removeAll(selectedPhotos);
            PhotoUtils.getPhotoList(view.getContext()).removeAll(selectedPhotos);
            List<String> orignalPath=new ArrayList<String>();
            for (PhotoNode photoNode : selectedPhotos) {
                orignalPath.add(photoNode.localPath);
            }
            ObserverFacade.get(ListCallback.class).onValues(orignalPath);
        }

        // clear data
        selectedPhotos.clear();
        selectedModels.clear();
        updateSelectionCount();

        // refresh dates&counts
        int headPos = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel head = (CommentPhotoHeadModel) models.get(i);
                head.headPosition = headPos++;
                head.refreshCounts();
            }
        }

        if(models.isEmpty()){
            adapter.updateDataList(models);
        }
    }

    @Override
    public boolean isUploading() {
        // Returns editMode.
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private void updateSelectionCount() {
        // Like the selection listener, this reports the selection count through scrollToPosition.
        view.scrollToPosition(selectedPhotos.size());
    }

    @Override
    public void onUploadFailed() {
        // Disposing stops a pending local load from delivering its groups.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * 小于 10000000000 的时间戳视为秒，先转换为毫秒再格式化。
     */
    private String formatDate(long unixTime) {
        if(unixTime < 10000000000L) {
            unixTime *= 1000;
        }
        // Only day, month and year survive, so timestamps compare equal exactly when they fall on
        // the same calendar day in the default time zone; 1500000000 seconds becomes 1500000000000
        // ms first.
        SimpleDateFormat format = new SimpleDateFormat("d M月 yyyy");
        java.util.Date dt = new Date(unixTime);
        return format.format(dt);
    }

    @Override
    public void onUploadSuccess() {
        // Animates a zoomed header back over 300 ms, but only while the adapter touch callback is
        // attached.
        if (adapter != null && adapter.hasTouchListener()) {
            if (headerTouchListener != null && headerTouchListener.isHeaderZoomed()) {
                headerTouchListener.animateReset(300);
            }
        }
    }

    /**
     * Handles header zoom through a drag that starts at the top of the list. Views and baseline
     * size are cached on the first touch; dragging, vibrated, overThreshold and lastDistance carry
     * state between move events until release.
     */
    public class HeaderTouchListener implements View.OnTouchListener {

        View headerRoot;
        private float touchStartY;
        private ImageView headImage;
        private View placeHolder;
        /**
         * Used only as a holder for the header image's measured size at the first touch, the
         * unzoomed baseline for every scale.
         */
        private DisplayMetrics headerMetrics;
        private float lastDistance;
        private boolean vibrated;
        private boolean overThreshold;
        /**
         * Pull distance, after damping, at which a release can expand the header and the phone
         * vibrates.
         */
        private final int boundaryDistance = ScreenUtils.dpToPx(100.0F);
        private PullScaleView scaleView;
        /**
         * Stays false until a move happens with the header fully visible at the top; each earlier
         * move re-captures the start Y.
         */
        private boolean dragging = false;
        boolean jumped = false;
        // tag layout
        private View tagLayout;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Once showEmptyView removes the adapter callback, touches pass through untouched.
            if (getHeadModel() == null ||
                    adapter == null ||
                    adapter.getTouchListener() == null) {
                return false;
            }
            if (headerRoot == null) {
                headerRoot = getHeadModel().getHeaderView();
                headImage = (ImageView) headerRoot.findViewById(R.id.iv_head);
                placeHolder = headerRoot.findViewById(R.id.img_place_holder);
                tagLayout = headerRoot.findViewById(R.id.tag_layout);
                headerMetrics = new DisplayMetrics();
                // The size is read at the first touch and never refreshed after that.
                headerMetrics.heightPixels = headImage.getMeasuredHeight();
                headerMetrics.widthPixels = headImage.getMeasuredWidth();
                MDLog.d(tag, "origin header width:" + headerMetrics.widthPixels + ",height:" + headerMetrics.heightPixels);
            }
            if (scaleView == null) {
                scaleView = getPullScaleView();
            }
            if (headerRoot == null || headImage == null || placeHolder == null) {
                return false;
            }

            final ViewGroup.LayoutParams lp0 = headImage.getLayoutParams();
            // When the image has no layout params, a fresh wrap-height object is used so the code
            // below can still size the placeholder.
            final ViewGroup.LayoutParams lp = lp0 == null ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : lp0;

            switch (event.getAction()) {

                case MotionEvent.ACTION_MOVE: {

                    if (view == null || view.getLayoutManager() == null) {
                        return false;
                    }
                    LinearLayoutManager layoutManager = view.getLayoutManager();
                    int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();

                    if (!dragging) {
                        // A drag starts only when item 0 is first visible with its top at 0, so
                        // the distance counts from where the list reached its top.
                        if (firstVisibleItemPos != 0) {
                            break;
                        }
                        View itemView = layoutManager.findViewByPosition(firstVisibleItemPos);
                        if (itemView.getTop() == 0) {
                            touchStartY = event.getY();
                        } else {
                            break;
                        }
                    }

                    float moveDis = event.getY();
                    // Damping of 0.4: a 250 px finger move grows the header by 100 px. Upward
                    // moves give negative values and are left to the list.
                    int distance = (int) ((moveDis - touchStartY) * 0.4);
                    if (distance < 0) {
                        break;
                    }

                    // The tag layout hides once the image is scaled more than 1% and returns when
                    // animateReset finishes.
                    if (headImage.getScaleX() > 1.01 && tagLayout != null && tagLayout.getVisibility() == View.VISIBLE) {
                        tagLayout.setVisibility(View.INVISIBLE);
                    }
                    dragging = true;
                    // Width and height both grow by distance, and the scale follows the height: a
                    // 600 px baseline plus 150 gives 750/600 = 1.25. The top-center pivot makes
                    // the image grow downward and sideways.
                    lp.width = headerMetrics.widthPixels + distance;
                    lp.height = headerMetrics.heightPixels + distance;

                    headImage.setPivotX(headerMetrics.widthPixels / 2);
                    headImage.setPivotY(0);
                    float scale = (float) lp.height / headerMetrics.heightPixels;
                    headImage.setScaleX(scale);
                    headImage.setScaleY(scale);

                    if (scaleView != null) {
                        // Progress is reported relative to the threshold: 150 px of pull against a
                        // 300 px boundary gives 0.5.
                        scaleView.applyScale((float) distance / boundaryDistance);
                    }

                    MDLog.d(tag, "moving scale lp.width:" + lp.width + ",lp.height:" + lp.height + ",translate distance:" + distance +
                            "，boundary distance:" + boundaryDistance + ",last distance:" + lastDistance);
                    if (null != placeHolder) {
                        placeHolder.setLayoutParams(lp);
                    }
                    // The vibration fires once per crossing and is re-armed when the pull shrinks
                    // back below the threshold.
                    if (distance > boundaryDistance && !vibrated) {
                        vibrateOnce();
                        vibrated = true;
                    }
                    if (distance > boundaryDistance) {
                        overThreshold = true;
                    } else {
                        if (distance < lastDistance) {
                            vibrated = false;
                        }
                        overThreshold = false;
                    }
                    lastDistance = distance;
                    // Consuming the move keeps the RecyclerView from scrolling while the header
                    // zooms.
                    return true;
                }

                case MotionEvent.ACTION_UP:
                    dragging = false;
                    vibrated = false;
                    // Release expands the header to full screen only when past the threshold and
                    // the view reports more content; every other case animates back.
                    if (overThreshold) {
                        if (jumpToNextPage() && !jumped) {
                            animateToFull();
                        } else {
                            resetHeader();
                        }
                    } else {
                        resetHeader();
                    }
                    overThreshold = false;
                    break;
            }
            // Events other than an active zoom move are not consumed.
            return false;
        }



        private void animateToFull() {
            if (headerRoot == null || placeHolder == null || headImage == null) {
                return;
            }
            // Starts from the placeholder's current dragged size.
            final ViewGroup.LayoutParams lp = placeHolder.getLayoutParams();
            final float w = lp.width;
            final float h = lp.height;
            final int newH = lp.height;
            float fullH = ScreenUtils.getScreenHeight();

            final ValueAnimator oa = ObjectAnimator.ofFloat(0, 1).setDuration(400);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Both width and height move toward the screen height: from 700 toward 1920 at
                    // fraction 0.5 gives 1310.
                    lp.width = (int) (w + valueAnimator.getAnimatedFraction() * (ScreenUtils.getScreenHeight() - w));
                    lp.height = (int) (h + valueAnimator.getAnimatedFraction() * (ScreenUtils.getScreenHeight() - h));

                    headImage.setPivotX(headerMetrics.widthPixels / 2);
                    headImage.setPivotY(0);
                    float scale = (float) lp.height / headerMetrics.heightPixels;
                    headImage.setScaleX(scale);
                    headImage.setScaleY(scale);
                    placeHolder.setLayoutParams(lp);

                    MDLog.i(tag, "animation fraction:" + valueAnimator.getAnimatedFraction() +
                            ",scaleRatio:" + scale + ",lp.height:" + lp.height + "，h:" + h);

                }
            });
            oa.start();
        }

        void resetHeader() {
            animateReset(300);
        }

        void animateReset(int duration) {
            if (headerRoot == null || placeHolder == null || headImage == null) {
                return;
            }
            // onTouch changes the image's own layout params object when one exists, so this width
            // and height are the dragged size.
            final ViewGroup.LayoutParams lp = headImage.getLayoutParams();
            float w = lp.width;
            float h = lp.height;
            float newW = headerMetrics.widthPixels;
            float newH = headerMetrics.heightPixels;
            // Nothing happens when the header is already at or below its baseline height.
            if (h <= newH) {
                return;
            }
            ValueAnimator oa = ObjectAnimator.ofFloat(0, 1).setDuration(duration);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float percentage = (Float) valueAnimator.getAnimatedValue();
                    // Linear interpolation back to baseline: h = 750 with baseline 600 gives 675
                    // at percentage 0.5.
                    lp.width = (int) (w - (w - newW) * percentage);
                    lp.height = (int) (h - (h - newH) * percentage);

                    placeHolder.setLayoutParams(lp);

                    headImage.setPivotX(headerMetrics.widthPixels / 2);
                    headImage.setPivotY(0);
                    float scale = (float) lp.height / headerMetrics.heightPixels;
                    headImage.setScaleX(scale);
                    headImage.setScaleY(scale);

                    if (percentage == 1 && tagLayout != null && tagLayout.getVisibility() != View.VISIBLE) {
                        tagLayout.setVisibility(View.VISIBLE);
                    }
                    if (scaleView != null) {
                        // The scale view receives values from -1 up to 0 over the animation.
                        scaleView.applyScale(percentage - 1);
                    }
                    MDLog.i(tag, "reset header, anim fraction:" + valueAnimator.getAnimatedFraction() +
                            ",scaleRatio:" + scale + ",h:" + h + ",newH:" + newH);
                }
            });
            oa.start();
        }


        public boolean isHeaderZoomed() {
            if (headImage != null) {
                // Any scale above 1 counts as zoomed; before the first touch the image is unknown
                // and the result is false.
                return headImage.getScaleX() > 1;
            }
            return false;
        }
    }

    private boolean jumpToNextPage() {
        MDLog.d(tag, "invoke jumpToNextPage method");
        // The full-screen expansion depends on the view reporting more content; without a view it
        // is false.
        return view != null ? view.hasMore() : false;
    }

    private void vibrateOnce() {
        MDLog.d(tag, "invoke doVibrateOnce method");
        if (vibrator != null) {
            // A single 7 ms pulse.
            vibrator.vibrate(7L);
        }
    }

    private PullScaleView getPullScaleView() {
        // Returns null without a view; onTouch then skips all scale-view updates.
        if (view != null) {
            return view.getPullScaleView();
        }
        return null;
    }
    /**
     * Created on the first header click and reused afterward.
     */
    private ChangeCoverPopupWindow invitePopup;

}
