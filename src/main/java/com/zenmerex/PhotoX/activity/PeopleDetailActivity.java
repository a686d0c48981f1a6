/*
 * Shows the photos of one face cluster in a grid under a pull-to-scale cover header, and lets the
 * user delete, send or correct selected photos, chat with or invite the person, and open related
 * screens. start() puts the cluster id, cover path and face rect into the intent, and initData
 * builds a PeopleDetailPresenter from those extras. The presenter drives the adapter and reports
 * back through the FootprintView methods such as updateNodes, showTip and appendNodes. The cluster
 * node and the isSelf and isSendIm flags are shared state filled by updateNodes, while the manage
 * popup's callbacks set isUploadMode before calling setEditMode. Scrolling the list feeds
 * setScrollAlpha, which cross-fades the toolbar and flips the status-bar text colour.
 */
package com.zenmerex.PhotoX.activity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.business.chat.ChatMesManager;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.PeopleDetailPresenter;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.bean.api.DeletePhotoBean;
import com.zenmerex.PhotoX.bean.api.RadarRelationApi;
import com.zenmerex.PhotoX.callbacks.FootprintView;
import com.zenmerex.PhotoX.callbacks.RadarRelationListener;
import com.zenmerex.PhotoX.callbacks.UploadPhotoView;
import com.zenmerex.PhotoX.databinding.PhotoOperateBinding;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.PullScaleView;
import com.zenmerex.PhotoX.weights.popupwindow.InvitePopup;
import com.zenmerex.PhotoX.weights.popupwindow.ManagePopupWindow;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.view.HightLightView;

/**
 * Implements the presenter's FootprintView callbacks, the list's load-more hook and the manage
 * popup's listener, so all three report back into this activity.
 */
public class PeopleDetailActivity extends BaseBindActivity<PhotoOperateBinding> implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, FootprintView, ManagePopupWindow.ManageListener {
    /**
     * Created once in initData by createPresenter; most methods dereference it without a null
     * check, so they must only run after initData.
     */
    protected UploadPhotoView presenter;
    /**
     * Chooses the path in showDeleteConfirm: true posts the selected guids to the server, false
     * deletes the local files by path. Nothing in this class assigns it, so it keeps its default
     * unless a subclass sets it.
     */
    protected boolean remoteDelete;
    /**
     * Set by updateNodes; picks the send button's icon and is passed to the manage popup's
     * updateButtons.
     */
    protected boolean isSendIm;//是否发送即时通，否则为发送微信邀请函逻辑
    /**
     * Null until the presenter calls updateNodes; hasMore, showShareInvite, onScanByRadarClick and
     * onGoUserInfoClick all check for that.
     */
    private ClusterNode clusterNode;
    private LinearLayoutManager layoutManager;
    /**
     * Created on the first send in onMembersClick and reused afterwards with the same listener.
     */
    private SharePopupWindow uploadPopup;
    private ManagePopupWindow managePopup;
    // 是否是自己的人群聚类
    private boolean isSelf;
    /**
     * Built by showGuide and read inside its own layout callback to add the highlight and show it.
     */
    private HighLight guideHighLight;
    /**
     * Latest feature-match result written by matchByFeature.
     */
    private RadarRelationApi radarRelation;
    /**
     * Read by onScanByRadarClick when building the scan intent; holds the last result
     * matchByFeature received, or null before any.
     */
    private RadarRelationApi matchedRelation;
    /**
     * Created on the first showShareInvite and reused after that.
     */
    private InvitePopup invitePopup;


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPageSize(int pageSize) {

    }


    /**
     * Opens the screen for a cluster. If the local cluster table has a row for the id, its
     * resolved cover face replaces the cover and faceRect arguments, so the caller's values are
     * only a fallback. No key_relation_id extra is set here, so the presenter receives null for it
     * on this path. A null context makes the call a no-op.
     */
    public static void start(Context context, int cluster_id, String cover, float[] faceRect) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("key_id", String.valueOf(cluster_id));
        ClusterDB clusterDB = ClusterDB.queryByClusterID(cluster_id + "");
        if (clusterDB != null) {
            ClusterNode clusterNode = clusterDB.parse();
            // The resolved cover is stored back on the parsed node before its path and rect are
            // read from it.
            clusterNode.coverFace = ClusterUtils.resolveCoverFace(clusterNode);
            faceRect = clusterNode.coverFace.getFaceRect();
            cover = clusterNode.coverFace.getPath();
        }
        intent.putExtra("key_cover", cover);
        intent.putExtra("key_cover_face_rect", faceRect);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_people_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        // The window draws under a transparent status bar, so the fading strip spans the status
        // bar plus a 50dp bar, and the bar itself is pushed down by the status bar height.
        binding.viewAlpha.getLayoutParams().height = ScreenUtils.getStatusBarHeight() + ScreenUtils.dpToPx(50.0F);
        ((FrameLayout.LayoutParams) binding.barLlayoutRoot.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight();
        binding.barIvLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));

        // The presenter must exist before the layout manager, because the manager is built around
        // the presenter's adapter, with 3 passed through to CommentPhotoImgModel.
        presenter = createPresenter();
        layoutManager = CommentPhotoImgModel.createLayoutManager(this, presenter.getUploadAdapter(), 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(presenter.getUploadAdapter());
        binding.recyclerView.setOnLoadMoreListener(this);

        setupScaleImages();
        // Any throwable from clearing the selection, setting the delete button or wiring listeners
        // is printed and swallowed, so initData still returns; listeners after the failing step
        // are then left unset.
        try {
            presenter.clearSelection();
            binding.homeTitleView.setRightBtn(R.drawable.icon_delete);
            initListeners();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the one-time coach mark over the scale header. A stored preference flag stops it once
     * it has been shown; the flag is written in the show callback rather than here, so a guide
     * that never reaches show() is tried again on the next updateNodes.
     */
    protected void showGuide() {
        boolean guideShown = PreferenceHelper.getInstance().getBoolean("key_people_detail_show_guide", false);
        if (guideShown) {
            return;
        }
        guideHighLight = new HighLight(this).anchor(binding.rootLayout).intercept(true)
                .maskColor(Color.parseColor("#c8000000"))
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The highlight is added only after the anchor has been laid out, so
                        // binding.scaleView has real bounds for the position callback.
                        guideHighLight.addHighLight(binding.scaleView, R.layout.guide_peopledetail_scale, new OnBaseCallback() {

                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // Places the guide layout level with the top of the highlighted
                                // view and flush with the right edge.
                                marginInfo.rightMargin = 0;
                                marginInfo.topMargin = rectF.top;
                            }
                        }, new CircleLightShape(0, 0));
                        guideHighLight.show();
                    }
                }).setOnShowCallback(new HighLightInterface.OnShowCallback() {
                    @Override
                    public void onShow(HightLightView view) {
                        PreferenceHelper.getInstance().putBoolean("key_people_detail_show_guide", true);
                    }
                });
    }

    private void setupScaleImages() {
        binding.scaleView.setScaleImg(R.drawable.bg_solid_20dp_ccffffff);
        binding.scaleView.setScaleCompleteImg(R.drawable.people_detail_scale_complete);
    }

    /**
     * Reads all four extras; a subclass can override this to supply another UploadPhotoView.
     */
    protected UploadPhotoView createPresenter() {
        return new PeopleDetailPresenter(this, getIntent().getStringExtra("key_id"), getIntent().getStringExtra("key_cover"), getIntent().getStringExtra("key_relation_id"), getIntent().getFloatArrayExtra("key_cover_face_rect"));
    }


    protected void initListeners() {
        binding.barFrameLeftClick.setOnClickListener(this);
        binding.barFrameRightClick.setOnClickListener(this);
        binding.ivOperatePhoto.setOnClickListener(this);
        binding.btnSendIm.setOnClickListener(this);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // headerHeight is 193dp in pixels; scrolledY sums the negated dy of every scroll, so
            // it goes negative as the content moves up.
            int headerHeight = ScreenUtils.dpToPx(193.0F);
            int scrolledY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledY -= dy;
                // Reduces to total scrolled distance over headerHeight. With headerHeight 579px,
                // after 290px of upward scroll scrolledY is -290 and alpha = 1 - 289/579 ≈ 0.50;
                // past 579px the value exceeds 1 and setScrollAlpha clamps it.
                float alpha = 1 - (float) ((headerHeight + scrolledY)) / headerHeight;
                setScrollAlpha(alpha);
            }
        });
        binding.homeTitleView.setChangeStatus(false);
        binding.homeTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onHidden() {
                setEditMode(false, false);
            }

            @Override
            public void onRightClick() {
                showDeleteConfirm();
            }

            // The title view's send button. With nothing selected only a toast appears. In
            // correction mode the cluster id from the intent is handed to presenter.setTitle;
            // otherwise the selection is uploaded to the contacts picked in the share popup. Both
            // paths leave edit mode afterwards.
            @Override
            public void onMembersClick() {
                if (presenter.getSelectedPhotos().size() > 0) {
                    if (isUploadMode) {
                        Bundle bundle = getIntent().getExtras();
                        String humanId = bundle.getString("key_id");
                        if (presenter != null && !StringUtils.isEmpty(humanId)) {
                            presenter.setTitle(humanId);
                        }
                        setEditMode(false, false);
                    } else {
                        if (uploadPopup == null) {
                            // Built on the top activity and kept; its listener reads
                            // presenter.getSelectedPhotos() at the moment of choice, so a reused
                            // popup sends the current selection.
                            uploadPopup = new SharePopupWindow(UiUtils.getTopActivity());
                            uploadPopup.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {
                                @Override
                                public void onShareSelected(ArrayList<String> phoneLevel, ArrayList<String> userRemarkNames) {
                                    if (presenter != null) {
                                        UploadPhotoService.startUpload(UiUtils.getTopActivity(), phoneLevel, userRemarkNames, presenter.getSelectedPhotos(), true);
                                    }
                                    setEditMode(false, false);
                                }
                            });
                        }
                        uploadPopup.show();
                    }
                } else {
                    ToastUtils.show("请选择照片");
                }
            }
        });
        // Logs the page-shown profile event once listeners are in place.
        ProfileTrackUtil.trackUserProfile("person_details_page_show");
    }

    /**
     * Asks for confirmation with the selected count in the message, then deletes. With nothing
     * selected it only shows the same toast as onMembersClick.
     */
    private void showDeleteConfirm() {
        if (presenter.getSelectedPhotos().size() > 0) {
            HalfAlertDialog.createAlert(UiUtils.getTopActivity(), "", "确认要删除" + presenter.getSelectedPhotos().size() + "张照片？", "确认删除", "取消", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the VdsAgent instrumentation before handling it, as
                    // every click handler here does.
                    VdsAgent.onClick(this, v);
                    if (remoteDelete) {
                        // Joins guids with commas and drops the trailing one: guids a and b build
                        // "a,b," and are sent as "a,b". The length check keeps an empty builder
                        // from calling deleteCharAt(-1), which would throw.
                        StringBuffer guidBuilder = new StringBuffer();
                        for (UploadPhotoBean bean : presenter.getSelectedPhotos()) {
                            guidBuilder.append(bean.paramGuid);
                            guidBuilder.append(",");
                        }
                        if (guidBuilder.length() > 0) {
                            guidBuilder.deleteCharAt(guidBuilder.length() - 1);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("guids", guidBuilder.toString());
                        DeletePhotoBean.post(params, new ResultCallback<Integer, DeletePhotoBean>() {
                            @Override
                            public void result(Integer code, DeletePhotoBean deletePhotoBean) {
                                // The list reload and edit-mode exit happen only after the server
                                // replies; on failure edit mode is still left but nothing is
                                // reloaded.
                                presenter.setLoading(true, remoteDelete);
                                setEditMode(false, false);
                                ToastUtils.show("删除完成");
                            }
                        }, new ResultCallback<Integer, String>() {
                            @Override
                            public void result(Integer code, String message) {
                                setEditMode(false, false);
                                ToastUtils.show(("删除失败，请稍后重试"));
                            }
                        });

                    } else {
                        // Paths are copied into a list of their own before setEditMode resets the
                        // presenter, and that list is what the background deletion receives.
                        ArrayList<String> selectedList = new ArrayList<>();
                        for (UploadPhotoBean bean : presenter.getSelectedPhotos()) {
                            selectedList.add(bean.path);
                        }
                        // On the local path the reload and edit-mode exit come first, before the
                        // files are deleted.
                        presenter.setLoading(true, remoteDelete);
                        setEditMode(false, false);
                        // The map step deletes the files on whatever scheduler applySchedulers
                        // sets, and the returned text becomes the toast in the subscriber.
                        Flowable.just(selectedList).map(new Function<ArrayList<String>, String>() {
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
                                });
                    }
                }
            }, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Cancel does nothing beyond reporting the click.
                    VdsAgent.onClick(this, v);
                }
            }).show();
        } else {
            ToastUtils.show("请选择照片");
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Routes the toolbar's back and right buttons, the send button and the operate-photo
        // button; other ids are ignored.
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.bar_flayout_right_click:
                onRightClick();
                break;
            case R.id.btn_send_im: // 发送即时通或微信
                sendMessage();
                break;
            case R.id.iv_operate_photo:
                showManagePopup();
                break;
        }
    }

    /**
     * Builds the manage popup on first use with this activity as its listener, refreshes isSelf,
     * configures the buttons and shows it.
     */
    private void showManagePopup() {
        if (managePopup == null) {
            managePopup = new ManagePopupWindow(this);
            managePopup.setOnManagePopListener(this);
        }
        // isSelf is recomputed only while false, and only when the self cluster id is positive;
        // once true it stays true until updateNodes overwrites it.
        if (!isSelf) {
            ClusterNode selfClusterNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
            if (selfClusterNode != null && clusterNode != null && selfClusterNode.getClusterId() > 0) {
                isSelf = selfClusterNode.getClusterId() == clusterNode.getClusterId();
            }
        }
        managePopup.updateButtons(isSendIm, isSelf);
        if (presenter != null) {
            // The correction entry is visible only while the presenter is editing.
            managePopup.setCorrectVisible(presenter.isEditing());
        }
        managePopup.show();
    }


    /**
     * With an upload key, the key is looked up as a relation id and the chat with that relation's
     * user opens; no local relation row means nothing happens. Without a key the invite popup
     * opens, after the hint flag is stored under a key suffixed with this cluster's id, so each
     * cluster tracks its own hint.
     */
    public void sendMessage() {
        if (!TextUtils.isEmpty(presenter.getUploadKey())) {
            RelationDB relationDB = RelationDB.queryByRelationId(presenter.getUploadKey());
            if (relationDB == null) return;
            ChatMesManager.startChatDetail(relationDB.parse().user.uid, false);
        } else {
            // 发送微信弹窗,关闭显示发送微信提醒红点
            PreferenceHelper.getInstance().putBoolean("key_people_detail_send_wx_hint" + getIntent().getStringExtra("key_id"), true);
            showShareInvite();
        }
    }

    // 设置标题
    @Override
    public void showTip(String tip) {
        // An empty tip hides the title and the whole right button; otherwise the title starts
        // transparent and the white icon fully shown, matching what setScrollAlpha keeps at alpha
        // 0.
        if (TextUtils.isEmpty(tip)) {
            binding.barTvTitle.setVisibility(View.GONE);
            binding.barIvRightIcon.setVisibility(View.GONE);
            binding.barIvRightIconBg.setVisibility(View.GONE);
            binding.barFrameRightClick.setVisibility(View.GONE);
        } else {
            binding.barTvTitle.setVisibility(View.VISIBLE);
            binding.barIvRightIcon.setVisibility(View.VISIBLE);
            binding.barIvRightIconBg.setVisibility(View.VISIBLE);
            binding.barFrameRightClick.setVisibility(View.VISIBLE);
            binding.barTvTitle.setAlpha(0f);
            binding.barTvTitle.setText(tip);
            binding.barIvRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_more_white));
            binding.barIvRightIconBg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_more));
            binding.barIvRightIcon.setAlpha(1f);
            binding.barIvRightIconBg.setAlpha(0f);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // The position is shown as the title view's text; the list itself is not scrolled.
        binding.homeTitleView.setTitle("" + position);
    }

    @Override
    public void refreshList() {
        // Ends the list's load-more state.
        binding.recyclerView.completeLoadMore();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The flag is ignored; only the top-right icon is re-synced with the presenter's editing
        // state.
        updateTopRightIcon();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding.recyclerView;
    }


    @Override
    public boolean hasMore() {
        // Returns false only when no cluster node has arrived yet; otherwise it opens
        // MemoryResultNewActivity and returns true. The user's own cluster is opened with id "-1",
        // any other with its cluster id.
        if (clusterNode == null) {
            return false;
        }
        ClusterNode selfClusterNode = HandlerFactory.fetchClusterHandler().getSelfClusterNode();
        if (selfClusterNode != null && selfClusterNode.getClusterId() == clusterNode.getClusterId()) {
            MemoryResultNewActivity.startWithTransition("-1", R.anim.anim_memoryresult_in, R.anim.anim_memoryresult_out);
            return true;
        }
        MemoryResultNewActivity.startWithTransition(clusterNode.getClusterId() + "", R.anim.anim_memoryresult_in, R.anim.anim_memoryresult_out);
        return true;
    }

    @Override
    public PullScaleView getPullScaleView() {
        return binding.scaleView;
    }

    @Override
    public void appendNodes(boolean hasMore, boolean toUniverse, ClusterNode clusterNode) {
        // With a node, toUniverse opens UniverseActivity once key_first_energy exists, or the
        // first time opens the intro screen and stores the key so later calls go straight to
        // UniverseActivity; otherwise hasMore opens the timeline for the node's relation and cover
        // face. Without a node, the intent's cover and relation id are used with no face rect, and
        // only when both are non-empty.
        if (clusterNode != null) {
            if (toUniverse) {
                if(PreferenceHelper.getInstance().contains("key_first_energy")) {
                    ActivityStarter.startActivity(new Intent(this, UniverseActivity.class));
                }else{
                    ActivityStarter.startActivity(LoginMeetStarDescAc.newIntent(3));
                    PreferenceHelper.getInstance().putBoolean("key_first_energy", true);
                }
            } else if (hasMore) {
                if (clusterNode != null && clusterNode.coverFace != null) {
                    StoryTimelineActivity.start(this,clusterNode.getRelationId() , clusterNode.coverFace.getPath()
                            , clusterNode.coverFace.getFaceRect());
                }
            }
        } else {
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("key_cover")) && !TextUtils.isEmpty(getIntent().getStringExtra("key_relation_id"))) {
                StoryTimelineActivity.start(this, getIntent().getStringExtra("key_relation_id"), getIntent().getStringExtra("key_cover"), null);
            }
        }
    }

    /**
     * Set by onCorrectClick and cleared by onCancelClick and onManageAndShareClick; onMembersClick
     * reads it to choose between correcting and sending. setEditMode's parameter of the same name
     * shadows it and does not change it.
     */
    private boolean isUploadMode = false;

    /**
     * Turning edit mode on hides the send button and sets the title view up as either a correction
     * bar or a send bar before telling the presenter to edit. Turning it off restores the send
     * button unless this is the user's own cluster, hides the title view and calls
     * presenter.resetUpload. onDestroy, onBackPressed and every delete or send completion call it
     * with false.
     */
    public void setEditMode(boolean editMode, boolean isUploadMode) {
        if (editMode) {
            binding.btnSendIm.setVisibility(View.GONE);
            if (isUploadMode) {
                binding.homeTitleView.getHintView().setVisibility(View.VISIBLE);
                binding.homeTitleView.getSendView().setText("纠错");
                binding.homeTitleView.getSendView().setCompoundDrawables(null, null, null, null);
                binding.homeTitleView.getTopRightIcon().setVisibility(View.GONE);
            } else {
                binding.homeTitleView.getHintView().setVisibility(View.GONE);
                binding.homeTitleView.getSendView().setText("发送");
                binding.homeTitleView.getSendView().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_send_blue), null);
                binding.homeTitleView.getTopRightIcon().setVisibility(View.VISIBLE);
            }
            updateTopRightIcon();
            binding.homeTitleView.show();
            presenter.setEditMode(true);
            presenter.showEmptyView();
        } else {
            binding.btnSendIm.setVisibility(isSelf ? View.GONE : View.VISIBLE);
            binding.homeTitleView.hide();
            presenter.setEditMode(false);
            presenter.resetUpload();
        }
    }


    /**
     * Shows the title view's top-right icon exactly while presenter.isEditing() is true.
     */
    private void updateTopRightIcon() {
        if (presenter.isEditing()) {
            binding.homeTitleView.getTopRightIcon().setVisibility(View.VISIBLE);
        } else {
            binding.homeTitleView.getTopRightIcon().setVisibility(View.GONE);
        }
    }


    /**
     * Fades the toolbar from its over-image look at 0 to its solid look at 1. Values are clamped
     * to 0..1, and an unchanged value returns early so repeated scroll events cost nothing.
     */
    protected void setScrollAlpha(float alpha) {
        if (alpha > 1f) {
            alpha = 1f;
        }
        if (alpha < 0f) {
            alpha = 0f;
        }

        float currentAlpha = binding.viewAlpha.getAlpha();

        if (alpha == currentAlpha) {
            return;
        }

        if (alpha >= 1) {
            alpha = 1;
        }
        // The status-bar text flips only when alpha crosses 0.3: going from 0.35 down to 0.25
        // makes it white over the image, going from 0.25 up to 0.35 makes it non-white over the
        // solid bar.
        if (currentAlpha >= 0.3 && alpha < 0.3) {
            setStatusBarTextWhite(true);
        } else if (currentAlpha < 0.3 && alpha >= 0.3) {
            setStatusBarTextWhite(false);
        }

        // White foreground icons fade out as 1 - alpha while their backgrounds, the title and the
        // strip fade in, so at 0.5 both layers are half visible.
        binding.barIvLeftIcon.setAlpha(1f - alpha);
        binding.barIvRightIcon.setAlpha(1f - alpha);
        binding.ivOperatePhoto.setAlpha(1f - alpha);

        binding.barIvLeftIconBg.setAlpha(alpha);
        binding.barIvRightIconBg.setAlpha(alpha);
        binding.ivOperatePhotoBg.setAlpha(alpha);
        binding.barTvTitle.setAlpha(alpha);
        binding.viewAlpha.setAlpha(alpha);
    }


    protected void onRightClick() {
        // The toolbar's right button goes straight into send-selection mode, the same as the
        // popup's manage-and-share entry.
        onManageAndShareClick();

    }

    private void showShareInvite() {
        // The popup's only action requests an invite token from /share/invite/user with empty
        // parameters. On a reply the popup is dismissed, and a missing body or data stops there;
        // otherwise the mini-program page is shared with the token in its query. No failure
        // callback is passed.
        ProfileTrackUtil.trackUserProfile("picture_story_action_click");
        if (invitePopup == null) {
            invitePopup = new InvitePopup(this);
            invitePopup.setOnInvitePopListener(new InvitePopup.InviteListener() {

                @Override
                public void onInvite() {
                    // 好友交换
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/invite/user"), new HashMap<>()
                            , new ResultCallback<Integer, ShareWXMiniProgramBean>() {
                                @Override
                                public void result(Integer code, ShareWXMiniProgramBean shareWXMiniProgramBean) {
                                    ProfileTrackUtil.trackUserProfile("story_share_action_click");
                                    invitePopup.dismiss();
                                    if (shareWXMiniProgramBean == null || shareWXMiniProgramBean.data == null) {
                                        return;
                                    }
                                    MiniProgramUtil.shareMiniProgram("/pages/exchange/index?token=" + shareWXMiniProgramBean.data.token, "你相册里有我的照片吗？", null, R.drawable.bg_mini_back_photo);
                                }
                            });

                }
            });
        }
        // The cluster preview and face count are filled only when a node has arrived; the popup is
        // shown either way.
        if (clusterNode != null) {
            invitePopup.showCluster(clusterNode);
            invitePopup.setTitleAndContent("看看Ta相册里的你", "找到" + ClusterUtils.getFaces(clusterNode).size() + "张Ta的照片，邀请好友便捷分享彼此照片");
        }
        invitePopup.show();
    }


    @Override
    public void updateNodes(boolean isSendIm, boolean isSelf, ClusterNode clusterNode) {
        // Called by the presenter with the cluster's state. The send button is hidden for the
        // user's own cluster and shows the chat or invite icon chosen by isSendIm, and showGuide
        // may then add the first-time coach mark.
        this.clusterNode = clusterNode;
        this.isSelf = isSelf;
        this.isSendIm = isSendIm;
        binding.btnSendIm.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        binding.btnSendIm.setImageDrawable(getResources().getDrawable(isSendIm ? R.drawable.ic_album_send_im : R.drawable.ic_album_send_wx));
        showGuide();
    }

    @Override
    public void onScrollEnd() {
        // Returns the list to its first item.
        binding.recyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        // Edit mode is left before the activity is torn down, and the presenter's onUploadFailed
        // runs after super.onDestroy.
        setEditMode(false, false);
        super.onDestroy();
        if (presenter != null) {
            presenter.onUploadFailed();
        }
    }

    @Override
    public void onBackPressed() {
        // While the presenter reports uploading, Back leaves edit mode instead of closing the
        // screen.
        if (presenter.isUploading()) {
            setEditMode(false, false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCancelClick() {
        // Cancel only clears the correction flag; edit mode itself is left as it is.
        isUploadMode = false;
    }

    @Override
    public void onGoUserInfoClick() {
        // Opens a profile: the stored user id for the user's own cluster, else the relation's user
        // id, or an empty string when only the cluster is known. Nothing happens when neither a
        // relation row nor a cluster node exists; the cluster id is passed when a node exists,
        // else null.
        RelationDB relationDB = RelationDB.queryByRelationId(presenter.getUploadKey());
        if (relationDB == null && clusterNode == null) {
            return;
        }
        String uid = "";
        if (relationDB != null) {
            uid = relationDB.user_id;
        }
        ActivityStarter.startActivity(OtherInfoActivity.buildIntent(isSelf ? PreferenceHelper.getInstance().getString("USER_ID") : uid, clusterNode != null ? clusterNode.getClusterId() + "" : null));
        if (managePopup != null) {
            managePopup.dismiss();
        }
    }

    @Override
    public void onManageAndShareClick() {
        if (managePopup != null) {
            managePopup.dismiss();
        }
        // Clears correction mode and enters send-selection mode.
        isUploadMode = false;
        setEditMode(true, false);
    }

    @Override
    public void onChangeCoverClick() {
        if ((presenter != null)) {
            // Change-cover is forwarded to presenter.onUploadDone.
            presenter.onUploadDone();
        }
    }

    @Override
    public void onCorrectClick() {
        if (managePopup != null) {
            managePopup.dismiss();
        }
        // Correction mode is set before entering edit mode, so the title view shows the correction
        // bar and onMembersClick takes the correction path.
        isUploadMode = true;
        setEditMode(true, true);
    }

    @Override
    public void onScanByRadarClick() {
        if (managePopup != null) {
            managePopup.dismiss();
        }
        // Runs only when the node has a cover face and a non-empty server feature id. The match
        // request starts and the scan screen opens right away; matchedRelation is read as it
        // stands when the intent is built, which may be null or an earlier result.
        if (clusterNode != null && clusterNode.coverFace != null && clusterNode.clusterDB != null && !TextUtils.isEmpty(clusterNode.clusterDB.serverFeatureid)) {
            final String feature = clusterNode.clusterDB.serverFeatureid;
            // 匹配解析出关系并保存
            matchByFeature(feature);
            FaceCropBean bean = new FaceCropBean(clusterNode.coverFace.getPath()
                    , clusterNode.coverFace.getFaceRect(), 0, 0);
            ActivityStarter.startActivity(ScanFindingActivity.buildIntent(clusterNode.getClusterId() + "", bean, clusterNode.clusterDB.serverFeatureid, matchedRelation, null));
        }
    }


    @Override
    public void onLoadMore() {
        // Load-more on the list is forwarded to presenter.onUploadStart.
        presenter.onUploadStart();
    }

    private void matchByFeature(String feature) {
        // Posts the feature id to the radar relation API. A reply is stored in both relation
        // fields and passed with the feature to the RadarRelationListener obtained from
        // ObserverFacade; a failure is only logged with its code and message.
        HashMap<String, String> params = new HashMap<>();
        params.put("feature", feature);
        RadarRelationApi.post(params, new ResultCallback<Integer, RadarRelationApi>() {
            @Override
            public void result(Integer code, RadarRelationApi radarRelationApi) {
                matchedRelation = radarRelationApi;
                ObserverFacade.get(RadarRelationListener.class).onRelationLoaded(feature, radarRelationApi);
                radarRelation = radarRelationApi;
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String error) {
                MDLog.e(logTag, "match people by feature id fail,code:" + code + ",error msg:" + error);
            }
        });
    }

    private String logTag = PeopleDetailActivity.class.getSimpleName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 200 is handled; presenter.onUploadSuccess is then
        // posted to the main thread 50 ms later under the "anim" tag.
        if (requestCode == 100 && resultCode == 200) {
            if (presenter != null) {
                MainThreadTasks.postDelayed("anim", new Runnable() {
                    @Override
                    public void run() {
                        presenter.onUploadSuccess();
                    }
                }, 50);
            }
        }
    }
}
