/*
 * Shows a photo timeline for one of three album kinds, chosen by the "key_type" extra: 0 is a face
 * cluster, 1 is a group, and any other value is a relation. onCreate runs a fixed order.
 * readIntent fills the ids and faces, initListeners builds the presenter from them, loadTimeline
 * picks a presenter mode, and showGatherHint sets gather_shown before refreshUploadState reads it
 * through setUploadState. The presenter owns the adapter and the data and calls back through
 * TimelineView. Upload events from EventDispatcher drive the circular progress and swap the bottom
 * buttons. App bar offsets drive the toolbar fade and the sticky year header.
 */
package com.zenmerex.PhotoX.album.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.eventdispatch.upload.EventRegisterUpload;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.ApiClient;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.ScreenUtil;
import com.component.util.EventDispatcher;
import com.component.util.SharedPreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.AlbumTimelinePresenter;
import com.zenmerex.PhotoX.album.presenter.AlbumTimelinePresenterImpl;
import com.zenmerex.PhotoX.album.view.AlbumTimeLineTabLayout;
import com.zenmerex.PhotoX.api.ApiUrls;
import com.zenmerex.PhotoX.api.beans.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.api.beans.UploadHistoryBean;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.base.image.ImageHelper;
import com.zenmerex.PhotoX.base.view.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.share.MiniProgramShare;
import com.zenmerex.PhotoX.cluster.util.ClusterFaceUtil;
import com.zenmerex.PhotoX.cluster.util.FaceFilter;
import com.zenmerex.PhotoX.cluster.db.bean.ClusterNode;
import com.zenmerex.PhotoX.cluster.db.bean.FaceNode;
import com.zenmerex.PhotoX.cluster.db.bean.RelationNode;
import com.zenmerex.PhotoX.cluster.db.dao.ClusterDB;
import com.zenmerex.PhotoX.cluster.db.dao.FaceDB;
import com.zenmerex.PhotoX.cluster.db.dao.RelationDB;
import com.zenmerex.PhotoX.group.activity.GroupProfileActivity;
import com.zenmerex.PhotoX.sharephotos.event.ClusterShareEvent;
import com.zenmerex.PhotoX.sharephotos.activity.SharePhotosChooseActivity;
import com.zenmerex.PhotoX.weights.CircleProgressBar;
import com.component.ui.weights.StickyView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumTimelineActivity extends BaseStatusActivity implements View.OnClickListener, TimelineView {

    /**
     * Created on first use by showSharingProgress and reused for every later spinner start.
     */
    private Animation rotateAnimation = null;

    private ClusterNode clusterNode;
    private RelationNode relationNode;
    private String groupId;
    /**
     * type is the album kind from the intent. clusterId stays -1 unless a cluster node is read in
     * readIntent.
     */
    private int type, clusterId = -1;
    /**
     * Faces of the cluster, or of the relation's linked cluster. These are handed to the share
     * chooser and searched by markPosted.
     */
    private ArrayList<FaceNode> faceNodes = new ArrayList<>();
    /**
     * Faces that FaceFilter recommends, filled once by collectNewFaces. Code that reads element 0
     * runs only when this list is non-empty.
     */
    private ArrayList<FaceNode> gather_faces = new ArrayList<>();
    private String relationId, cover;

    private AlbumTimelinePresenter presenter;

    private LoadMoreRecyclerView recyclerView;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ImageView banner;
    private CircleProgressBar progressBar;
    private View bottomButton, goShareView, timeLineView;
    private TextView yearText;
    private StickyView stickyView;
    /**
     * Kept when no relation row is found. Replaced by the relation's nickname or by the group
     * name.
     */
    private String nickname = "Ta";
    /**
     * Set only when a relation cluster has recommended faces. setUploadState then inflates the
     * new-gather card instead of showing the share button.
     */
    private boolean gather_shown = false;
    private int newFaceCount = 0;


    private AlbumTimeLineTabLayout tabLayout;
    /**
     * showAll is true only in mode 0, the whole-album tab, which is the only mode that uses the
     * sticky year header. imageLoaded keeps showFirstPhoto from replacing the upload thumbnail
     * until a reload event clears it.
     */
    private boolean showAll, imageLoaded;

    private View remainLayout;
    private ImageView remainLoadingIcon;
    private TextView remainContentText;
    private FrameLayout uploadLayout;
    private ImageView uploadStatusIcon;

    private View rightClickView, leftClickView, alphaView,newGatherView, resultView;

    private ImageView leftIcon, rightIcon;
    private TextView titleText;
    /**
     * Unclamped fade ratio from the last app bar offset. The sticky header appears only once this
     * reaches 1.
     */
    private float alphaRatio;
    /**
     * Latest upload batch id, taken from the upload history or from each accepted upload event.
     */
    private String bundleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_time_line);

        // readIntent must run before initListeners, because the presenter is built from
        // clusterNode, groupId or relationId. loadTimeline and refreshUploadState need the
        // presenter that initListeners creates.
        initViews();
        readIntent();
        initListeners();
        initStatusBar();
        loadTimeline();

        // Runs before refreshUploadState so that gather_shown is already set when setUploadState
        // picks the bottom view.
        showGatherHint();
        refreshUploadState();
    }

    private void loadTimeline() {
        // The timeline stays hidden until the presenter calls setTimelineVisible(true) for the new
        // mode.
        setTimelineVisible(false);
        // Cluster without a relation: tab 1 and mode 1, and showAll stays false. Cluster with a
        // relation: tab 0 and mode 0. Group: tab 2 with no cover. Relation: tab 0 with the intent
        // cover. Only types 0, 1 and 2 select a mode here.
        if (type == 0) {
            if (TextUtils.isEmpty(relationId)) {
                tabLayout.initTabs(1,ClusterFaceUtil.getCoverFace(clusterNode).getPath());
                presenter.switchMode(1);
            } else {
                showAll = true;
                tabLayout.initTabs(0,ClusterFaceUtil.getCoverFace(clusterNode).getPath());
                presenter.switchMode(0);
            }
        } else if (type == 1) {
            showAll = true;
            tabLayout.initTabs(2,"");
            presenter.switchMode(0);
        } else if (type == 2) {
            showAll = true;
            tabLayout.initTabs(0,cover);
            presenter.switchMode(0);
        }
    }

    @Override
    public void setTimelineVisible(boolean visible) {
        timeLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the timeline also re-checks the sticky header against the current showAll and
        // fade.
        updateStickyVisibility();
    }

    @Override
    public void showSharingProgress(int remain) {
        // A non-zero count shows the banner and spins the icon. The text uses a fixed group label
        // for type 1 and the nickname otherwise. Zero hides the banner and stops the animation.
        if (remain != 0) {
            remainLayout.setVisibility(View.VISIBLE);
            if (rotateAnimation == null) {
                rotateAnimation = createRotateAnimation();
            }
            remainLoadingIcon.startAnimation(rotateAnimation);
            String name = type == 1 ? "群好友" : nickname;
            remainContentText.setText(name + "正在分享" + remain + "张照片...");
        } else {
            remainLayout.setVisibility(View.GONE);
            remainLoadingIcon.clearAnimation();
        }
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.appbar);
        banner = findViewById(R.id.banner);
        progressBar = findViewById(R.id.circleProgresBar);
        bottomButton = findViewById(R.id.btn_bottom);
        goShareView = findViewById(R.id.flayout_go_share);
        tabLayout = findViewById(R.id.time_line_tab);
        timeLineView = findViewById(R.id.view_time_line);
        stickyView = findViewById(R.id.stickyview);
        yearText = findViewById(R.id.tv_year);
        remainLayout = findViewById(R.id.llayout_remain);
        remainLoadingIcon = findViewById(R.id.iv_remain_loading);
        remainContentText = findViewById(R.id.tv_remain_content);
        uploadLayout = findViewById(R.id.flayout_upload);
        uploadStatusIcon = findViewById(R.id.iv_upload_status);

        rightClickView = findViewById(R.id.bar_flayout_right_click);
        leftClickView = findViewById(R.id.bar_flayout_left_click);
        leftIcon = findViewById(R.id.bar_iv_left_icon);
        rightIcon = findViewById(R.id.bar_iv_right_icon);
        titleText = findViewById(R.id.bar_tv_title);
        alphaView = findViewById(R.id.view_alpha);

        // The fade overlay covers the status bar plus 60dp. The bar root and the toolbar are
        // pushed below the status bar with top margins. The casts require both parents to use
        // FrameLayout params.
        alphaView.getLayoutParams().height = ScreenUtil.getStatusBarHeight() + ScreenUtil.dp2px(60);
        ((FrameLayout.LayoutParams) findViewById(R.id.bar_llayout_root).getLayoutParams()).topMargin = ScreenUtil.getStatusBarHeight();

        ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = ScreenUtil.getStatusBarHeight();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The title starts invisible and fades in with applyScrollAlpha as the app bar collapses.
        titleText.setAlpha(0.f);

        leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more));
    }

    private void readIntent() {
        // Type 0 needs a ClusterNode extra, since it is dereferenced at once. Type 1 reads the
        // group id, name and cover. Every other type is read as a relation.
        type = getIntent().getIntExtra("key_type", 0);
        if (type == 0) {
            clusterNode = (ClusterNode) getIntent().getSerializableExtra("key_cluster_node");
            clusterId = clusterNode.getClusterId();
            addClusterFaces(clusterNode);
            // The nickname comes from the stored relation row. If no row is found, "Ta" is kept.
            if (clusterNode.getRelationId() != null) {
                relationId = clusterNode.getRelationId();
                RelationDB relationDB = RelationDB.queryByRelationId(relationId);
                if (relationDB != null) {
                    relationNode = relationDB.parse();
                    nickname = relationNode.user.nickname;
                }
            }
            cover = getIntent().getStringExtra("key_cluster_cover");
        } else if (type == 1) {
            groupId = getIntent().getStringExtra("key_group_id");
            nickname = getIntent().getStringExtra("key_group_name");
            cover = getIntent().getStringExtra("key_group_cover");
        } else {
            relationId = getIntent().getStringExtra("key_relation_id");
            cover = getIntent().getStringExtra("key_relation_cover");
            RelationDB relationDB = RelationDB.queryByRelationId(relationId);
            if (relationDB != null) {
                relationNode = relationDB.parse();
                nickname = relationNode.user.nickname;
                // A relation album shares the faces of the cluster the relation is linked to.
                ClusterDB clusterDB = TextUtils.isEmpty(relationNode.clusterId) ? null : ClusterDB.queryByClusterID(relationNode.clusterId);
                if (clusterDB != null) {
                    addClusterFaces(clusterDB.parse());
                }
            }
        }
        // Runs for every type. The banner and title use whatever cover and nickname the branch
        // above set.
        ImageHelper.load(this, cover, banner);
        titleText.setText(nickname);
    }

    /**
     * Adds the cluster's faces to faceNodes in the order of its face ids. Faces missing from FaceDB
     * are skipped.
     */
    private void addClusterFaces(ClusterNode node) {
        for (int faceId : node.getIncludeFaceId()) {
            FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(faceId);
            if (faceNode != null) {
                faceNodes.add(faceNode);
            }
        }
    }

    private void refreshUploadState() {
        // Looks up history by relationId when set, otherwise by groupId. For a cluster without a
        // relation both can be null.
        UploadHistoryBean uploadTyperBean =
                presenter.getUploadHistory(TextUtils.isEmpty(relationId) ? groupId : relationId);
        // No history, or status 2, shows the idle buttons. Any other status shows the upload
        // progress, and status 3 shows it as paused.
        if (uploadTyperBean == null || (uploadTyperBean != null && uploadTyperBean.uploadStatus == 2)) {
            setUploadState(false, false);
        } else {
            bundleId = uploadTyperBean.bundleId;
            showFirstPhoto(uploadTyperBean.cover);
            // The ring is scaled to the batch total. For example, total 20 with success_num 5
            // fills a quarter.
            progressBar.setMax(uploadTyperBean.total);
            progressBar.setProgress(uploadTyperBean.success_num);
            setUploadState(true, uploadTyperBean.uploadStatus == 3);
        }
    }

    private void initListeners() {
        // Only groups have a profile screen, so the right icon and its click listener exist only
        // for type 1.
        rightIcon.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        EventDispatcher.register(uploadListener);
        EventDispatcher.get(EventRegisterUpload.class).registerUploadListener();
        // Clusters init from the node even when they have a relation. Groups use album code 101
        // and relations use 102.
        presenter = new AlbumTimelinePresenterImpl(this);
        if (type == 0) {
            presenter.initCluster(clusterNode);
        } else if (type == 1) {
            presenter.initAlbum(groupId, 101);
        } else {
            presenter.initAlbum(relationId, 102);
        }
        recyclerView.setAdapter(presenter.getAdapter());
        stickyView.setFix(true);
        stickyView.setRecycleView(recyclerView);
        presenter.loadData();

        bottomButton.setOnClickListener(this);
        leftClickView.setOnClickListener(this);
        goShareView.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);

        if (type == 1) rightClickView.setOnClickListener(this);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The distance over which the bar fades fully in, fixed at 182dp.
            int scrollRange = ScreenUtil.dp2px(182);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and negative when collapsing, so alpha equals
                // -offset/range. With a range of 546px, an offset of -273 gives 1 - 273/546 = 0.5.
                // Offset 0 gives 0. An offset beyond the range gives more than 1.
                float alpha = 1.f - (float) (scrollRange + verticalOffset) / scrollRange;
                applyScrollAlpha(alpha);
            }
        });

        tabLayout.setOnTabClickListener(new AlbumTimeLineTabLayout.TabClickListener() {
            @Override
            public void onLeftClick() {
                // Each tab sets showAll for its mode, hides the timeline until the presenter
                // reloads it, and jumps to the top of the list.
                showAll = true;
                setTimelineVisible(false);
                presenter.switchMode(0);
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onRightSelfClick() {
                showAll = false;
                setTimelineVisible(false);
                presenter.switchMode(2);
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void onRightOtherClick() {
                showAll = false;
                setTimelineVisible(false);
                presenter.switchMode(1);
                recyclerView.scrollToPosition(0);
            }
        });


        progressBar.setOnCircleProgressListen(new CircleProgressBar.ProgressListener() {
            @Override
            public void onComplete() {
                // When the ring fills, the bottom reverts to the idle buttons and the ring resets
                // to empty.
                setUploadState(false, false);
                progressBar.setProgress(0.0F);
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        stickyView.setOnStickyViewListener(new StickyView.OnStickyPositionListener() {
            @Override
            public void onPositionChanged(int pos) {
                // The year label only tracks the sticky position in the whole-album mode.
                if (showAll) {
                    String time = presenter.getTimeText(pos);
                    yearText.setText(time);
                    updateStickyVisibility();
                }
            }
        });
    }

    private void dismissClusterResult() {
        // Acts only once the result card is inflated and visible. It writes no_relation_type 1 to
        // the stored cluster row, while showGatherHint only shows the card when the cluster's type
        // is 0. It also clears the new flags and broadcasts that the cluster was shared.
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            resultView.setVisibility(View.GONE);
            ClusterDB clusterDB = ClusterDB.queryByClusterID(String.valueOf(clusterId));
            clusterDB.no_relation_type = String.valueOf(1);
            clusterDB.save();
            markFacesOld();
            EventDispatcher.get(ClusterShareEvent.class).onClusterShared(clusterId);
        }
    }

    private void applyScrollAlpha(float alpha) {
        float oldAlpha = alphaView.getAlpha();
        // Compares against the overlay's clamped alpha, so repeated offsets past full collapse
        // return here without redrawing.
        if (alpha == oldAlpha) return;

        // Stores the raw value before clamping, so alphaRatio can exceed 1 while the views stay at
        // 1.
        alphaRatio = alpha;
        if (alpha >= 1) {
            alpha = 1.0f;
        }

        // Icon sets and status bar text colour change only when alpha crosses 0.3, in either
        // direction, not on every offset.
        if (oldAlpha >= 0.3 && alpha < 0.3) {
            leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));
            rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more));

            setStatusBarTextWhite(true);
        } else if (oldAlpha < 0.3 && alpha >= 0.3) {
            leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
            rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more_dark));

            setStatusBarTextWhite(false);
        }

        // Above 0.3 the icons follow alpha. At or below it they use 1 - alpha, so they dim as the
        // bar starts to fade in and then brighten again. Alpha 0.1 gives 0.9, alpha 0.3 gives 0.7,
        // and alpha 0.31 gives 0.31.
        if (alpha > 0.3) {
            leftIcon.setAlpha(alpha);
            rightIcon.setAlpha(alpha);

        } else {
            leftIcon.setAlpha(1.f - alpha);
            rightIcon.setAlpha(1.f - alpha);
        }
        titleText.setAlpha(alpha);

        alphaView.setAlpha(alpha);
        // The tab strip gets an opaque background only at 0.9 or more, and is switched only when
        // that line is crossed.
        if (oldAlpha >= 0.9 && alpha < 0.9) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (oldAlpha < 0.9 && alpha >= 0.9) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.color_fafafa));
        }

        updateStickyVisibility();
    }

    private void updateStickyVisibility() {
        // The header shows only in mode 0, with the bar fully collapsed and a year already set.
        // The visibility checks avoid redundant setVisibility calls.
        if (showAll && alphaRatio >= 1f && !TextUtils.isEmpty(yearText.getText().toString())) {
            if (stickyView.getVisibility() != View.VISIBLE) stickyView.setVisibility(View.VISIBLE);
        } else {
            if (stickyView.getVisibility() != View.GONE) stickyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void refresh() {
        // The presenter calls this after each page so the list can accept another load-more.
        recyclerView.finishLoadMore();
    }

    private void showGatherHint() {
        // Must run once: each call appends the recommended faces to gather_faces again.
        newFaceCount = collectNewFaces();
        if (type != 0 || (newFaceCount == 0 && gather_faces.size() == 0)) {
            return;
        }
        // Cluster with a relation: recommended faces show the result card and mark gather_shown
        // for the new-gather card. Otherwise the card shows only for new faces on a cluster with
        // no-relation type 0. The text counts all faces, not just the new ones.
        if (!TextUtils.isEmpty(relationId)) {
            if(gather_faces.size() > 0){
                inflateClusterResult();
                gather_shown = true;
            } else if (clusterNode.getNoRelationType() == 0 && newFaceCount > 0) {
                inflateClusterResult();
                ImageView icon = (ImageView) findViewById(R.id.icon);
                ImageHelper.load(this, getResources().getDrawable(R.drawable.ic_meet), icon);
                TextView result = (TextView) findViewById(R.id.result);
                result.setText(
                        "找到了Ta " + String.valueOf(faceNodes.size()) + "张照片，"
                                + "Ta应该也有很多你的照片。发微信给Ta，拿回自己的照片");
            }
        } else {

            // Cluster without a relation: a 25dp thumbnail of the first recommended face plus its
            // count. The result card may appear alongside it under the same new-face rule as
            // above.
            if (gather_faces.size() > 0) {
                ImageHelper.load(this, gather_faces.get(0).getPath(), (ImageView) findViewById(R.id.iv_gather_point), ScreenUtil.dp2px(25), ScreenUtil.dp2px(25));
                TextView tvGatherPoint = (TextView) findViewById(R.id.tv_gather_point);
                tvGatherPoint.setText("发现 " + gather_faces.size() + " 张新照片 快分享给Ta吧");
                findViewById(R.id.llayout_gather_point).setVisibility(View.VISIBLE);
                findViewById(R.id.llayout_gather_point).setOnClickListener(this);
            }

            if (clusterNode.getNoRelationType() == 0 && newFaceCount > 0) {
                inflateClusterResult();
                ImageView icon = (ImageView) findViewById(R.id.icon);
                ImageHelper.load(this, getResources().getDrawable(R.drawable.ic_meet), icon);
                TextView result = (TextView) findViewById(R.id.result);
                result.setText(
                        "找到了Ta " + String.valueOf(faceNodes.size()) + "张照片，"
                                + "Ta应该也有很多你的照片。发微信给Ta，拿回自己的照片");
            }
        }


    }

    private void inflateClusterResult() {

        // The stub can be inflated only once, since ViewStub.inflate removes it from its parent.
        // The cached view guards repeat calls.
        if (resultView != null) return;

        ViewStub stubResult = (ViewStub) findViewById(R.id.stub_cluster_result);
        resultView = stubResult.inflate();

        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissClusterResult();
            }
        });
    }

    private int collectNewFaces() {
        int ret = 0;
        // Counting new faces and collecting recommended ones are independent checks, so a face may
        // count toward both.
        for (FaceNode faceNode : faceNodes) {
            if (faceNode.isNew()) ret++;
            if(FaceFilter.isRecommended(faceNode)) gather_faces.add(faceNode);
        }
        return ret;
    }

    private void markFacesOld() {
        FaceDB faceDB;
        for (FaceNode faceNode : faceNodes) {
            // Only the stored FaceDB row is rewritten with is_new 0. The FaceNode in memory keeps
            // its flag.
            if (faceNode.isNew()) {
                faceDB = FaceDB.queryByFaceId(faceNode.getFaceId());
                faceDB.is_new = String.valueOf(0);
                faceDB.save();
            }

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                finish();
                break;
            case R.id.bar_flayout_right_click:
                GroupProfileActivity.start(this, groupId, nickname);
                break;
            // The bottom button is shown only when there is no relation. That path fetches an
            // exchange token and shares a mini-program page carrying it, titled with the stored
            // user nickname. The else branch opens the face chooser instead.
            case R.id.btn_bottom:
                dismissClusterResult();
                if (TextUtils.isEmpty(relationId)) {
                    ApiClient.post(ApiUrls.getUrl("/share/mini/exchange"), new HashMap(),
                            new ResultCallback() {
                                @Override
                                public void result(Object o, Object r) {
                                    // Expects the callback's first argument to be an Integer code
                                    // and the second a ShareWXMiniProgramBean.
                                    shareMiniProgram((Integer) o, ((ShareWXMiniProgramBean) r));
                                }

                                public void shareMiniProgram(Integer code, ShareWXMiniProgramBean shareWXMiniProgramBean) {
                                    MiniProgramShare.share("/pages/exchange/index?token=" + shareWXMiniProgramBean.data.token,
                                            SharedPreferenceHelper.getInstance().getString("user_nickname", "") + "相册中的你", null, R.drawable.bg_mini_back_photo);
                                }
                            });
                } else {
                    SharePhotosChooseActivity.startForFaceNodes(this, faceNodes, relationId, TextUtils.isEmpty(relationId));
                    clearRecommendFlags();
                }
                break;
            case R.id.flayout_upload:
                // Tapping the upload ring only dismisses the result card.
                dismissClusterResult();
                break;

            case R.id.flayout_go_share:
                dismissClusterResult();
                // Clusters and relations share their faces. Every other type shares the whole
                // group.
                if (type == 0 || type == 2) {
                    SharePhotosChooseActivity.startForFaceNodes(AlbumTimelineActivity.this, faceNodes, relationId, TextUtils.isEmpty(relationId));
                    clearRecommendFlags();
                } else {
                    SharePhotosChooseActivity.startForGroup(AlbumTimelineActivity.this, groupId);
                }
                break;

            case R.id.llayout_gather_point:
                // Opens the chooser with the recommended faces, hides the banner for good, and
                // broadcasts the cluster as shared.
                gatherList();
                findViewById(R.id.llayout_gather_point).setVisibility(View.GONE);
                EventDispatcher.get(ClusterShareEvent.class).onClusterShared(clusterId);
                break;
        }
    }

    private void inflateNewGather(int count){

        // Inflates only once. gather_faces must be non-empty, which gather_shown guarantees, since
        // it is set only after faces were found.
        if(newGatherView != null) {return;}

        ViewStub stubGather = (ViewStub) findViewById(R.id.stub_new_gather);
        newGatherView = stubGather.inflate();

        CircleProgressBar progress = (CircleProgressBar) findViewById(R.id.circle_new_gather);
        ImageHelper.loadCircle(this, gather_faces.get(0).getPath(), progress);

        TextView newGatherNum = findViewById(R.id.tv_new_gather_num);
        newGatherNum.setText(String.valueOf(gather_faces.size()));

        ImageView icon = findViewById(R.id.icon);
        ImageHelper.load(this, cover, icon);
        TextView result = findViewById(R.id.result);
        result.setText("发现我的" + gather_faces.size() + "张照片，可以发给我吗？");

        newGatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SharePhotosChooseActivity.startForFaceNodes(AlbumTimelineActivity.this, gather_faces,
                        relationId, TextUtils.isEmpty(relationId));
                clearRecommendFlags();
                // Clearing gather_shown before setUploadState makes it show the share button and
                // hide this card.
                gather_shown = false;
                setUploadState(false, false);
                dismissClusterResult();
            }
        });
    }

    private void setUploadState(boolean uploading, boolean pause) {
        // Uploading hides both share entries and the new-gather card behind the progress ring. The
        // icon shows either paused or in progress.
        if (uploading) {
            uploadLayout.setClickable(true);
            uploadLayout.setVisibility(View.VISIBLE);
            uploadStatusIcon.setImageResource(pause ? R.drawable.ic_upload_pause : R.drawable.ic_upload_doing);
            bottomButton.setVisibility(View.GONE);
            goShareView.setVisibility(View.GONE);
            if(newGatherView != null) {
                newGatherView.setVisibility(View.GONE);
            }
        } else {
            uploadLayout.setClickable(false);
            uploadLayout.setVisibility(View.GONE);
            // When idle, groups get the share button. A cluster without a relation gets the
            // exchange button. A relation gets the new-gather card if gather_shown is set,
            // otherwise the share button.
            if (type == 1) {
                bottomButton.setVisibility(View.GONE);
                goShareView.setVisibility(View.VISIBLE);
                if(newGatherView != null) {
                    newGatherView.setVisibility(View.GONE);
                }
            } else if (TextUtils.isEmpty(relationId)) {
                bottomButton.setVisibility(View.VISIBLE);
                goShareView.setVisibility(View.GONE);
                if(newGatherView != null) {
                    newGatherView.setVisibility(View.GONE);
                }
            } else {
                bottomButton.setVisibility(View.GONE);
                if(gather_shown) {
                    inflateNewGather(gather_faces.size());
                    goShareView.setVisibility(View.GONE);
                } else {
                    goShareView.setVisibility(View.VISIBLE);
                    if(newGatherView != null) {
                        newGatherView.setVisibility(View.GONE);
                    }
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and drops the upload listener before the base teardown.
        presenter.release();
        EventDispatcher.unregister(uploadListener);
        super.onDestroy();
    }

    private EventUpload uploadListener = new EventUpload() {
        @Override
        public void uploadEventNotify(final UploadEvent event, ArrayList<UploadPhotoBean> list) {
            // Album type 3 events are always ignored. A cluster drops type-2 events for another
            // relation, and a group drops type-1 events for another group. All other combinations
            // pass.
            if (event.albumType == 3) return;
            if (type == 0) {
                if (event.albumType == 2 && !TextUtils.equals(relationId, event.to_id)) {
                    // 上传的和分享的不是同一个关系
                    return;
                }
            } else if (type == 1) {
                // Concatenation turns a null groupId into the text "null" before the comparison.
                if (event.albumType == 1 && !TextUtils.equals(groupId + "", event.to_id)) {
                    // 上传的和分享的不是同一个群
                    return;
                }
            }

            bundleId = event.bundleId;
            switch (event.type) {
                case 1:
                    // Progress events redraw the ring. The uploading state is entered only while
                    // done is below total. For example, 7 successes plus 3 failures of 10 leaves
                    // it to the ring's onComplete.
                    if (!TextUtils.isEmpty(event.firstPhotoPath)) {
                        showFirstPhoto(event.firstPhotoPath);

                        progressBar.setMax(event.totalNum);
                        progressBar.setProgress(event.successNum + event.failNum);

                        if ((event.successNum + event.failNum) < event.totalNum) {
                            setUploadState(true, false);
                        }
                    }
                    break;
                case 4:
                    // Only this case is posted to the UI thread. The other cases update views
                    // directly in the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setUploadState(true, false);
                            showFirstPhoto(event.firstPhotoPath);
                        }
                    });
                    break;
                case 2:
                    setUploadState(true, false);
                    showFirstPhoto(event.firstPhotoPath);
                    break;

                case 5:
                case 6:
                    progressBar.setMax(event.totalNum);
                    // Animates to the count of finished photos over one second, and flags the
                    // matching face as posted.
                    progressBar.setProgressWithAnimation(event.successNum + event.failNum, 1000);
                    markPosted(event.firstPhotoPath);
                    break;
                case 3:
                    // Clearing imageLoaded lets the next event's first photo replace the ring
                    // thumbnail.
                    imageLoaded = false;
                    presenter.reload();
                    break;
                case 9:
                    setUploadState(true, true);
                    showFirstPhoto(event.firstPhotoPath);
                    break;
                default:
                    break;
            }

        }
    };

    private void markPosted(String path) {
        for (FaceNode node : faceNodes) {
            // Flags only the first face whose path matches.
            if (TextUtils.equals(node.getPath(), path)) {
                node.setPosted(true);
                break;
            }
        }
    }

    private void showFirstPhoto(String firstPhoto) {
        if (!imageLoaded) {
            // The path is read as a local file.
            progressBar.setImageURI(Uri.fromFile(new File(firstPhoto)));
            imageLoaded = true;

        }
    }

    private RotateAnimation createRotateAnimation() {
        // Turns a full circle about its own centre every 750ms at constant speed, restarting
        // forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(750);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    private void clearRecommendFlags() {
        for (FaceNode node : gather_faces) {
            // Changes only the in-memory flags on the recommended faces.
            node.setRecommend(false);
        }
    }

    private void gatherList() {
        SharePhotosChooseActivity.startForFaceNodes(this, gather_faces, relationId, TextUtils.isEmpty(relationId));
        clearRecommendFlags();
    }
}
