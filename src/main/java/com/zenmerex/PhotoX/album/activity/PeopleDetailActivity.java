/*
 * Shows one person's photo timeline, opened either from a face cluster or from a relation, and
 * hands list loading and selection to a presenter built from the launch extras. The activity
 * answers presenter callbacks (title count, story text, send state, select mode) and drives the
 * header: scrolling the list fades in a solid header and swaps the white icons for black ones.
 * Select mode is state shared by the title bar, the presenter's edit mode and the send button;
 * upload and delete act on the presenter's current selection and then leave select mode. The send
 * button opens a chat when the person can be resolved to a user, and otherwise an invite share
 * popup; a per-person preference flag stops the invite hint once it has been used.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.business.chat.ChatHelper;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.network.HttpClient;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.dialog.UIHelper;
import com.component.ui.webview.ScreenUtil;
import com.component.util.SharedPreferenceHelper;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.AlbumPresenter2;
import com.zenmerex.PhotoX.album.presenter.PeopleDetailPresenterImpl;
import com.zenmerex.PhotoX.api.ApiUrls;
import com.zenmerex.PhotoX.api.beans.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.cluster.db.dao.ClusterDB;
import com.zenmerex.PhotoX.cluster.db.dao.RelationDB;
import com.zenmerex.PhotoX.databinding.GroupTimelineBinding;
import com.zenmerex.PhotoX.sharephotos.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.EventTracker;
import com.zenmerex.PhotoX.util.MiniProgramShare;
import com.zenmerex.PhotoX.util.PhotoDeleteUtil;
import com.zenmerex.PhotoX.util.PhotoSchedulers;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popup.InvitePopup;
import com.zenmerex.PhotoX.weights.popup.SharePopup2;

import java.util.ArrayList;
import java.util.HashMap;

public class PeopleDetailActivity extends BaseBindActivity<GroupTimelineBinding> implements View.OnClickListener, GroupTimelineCallback {

    protected AlbumPresenter2 presenter;
    /**
     * Whether in-app messaging is available for this person, as last passed to setSendState; when
     * false the send button shows the alternate icon and the invite hint may appear.
     */
    protected boolean imEnabled;
    /**
     * Both popups are created on first use and reused on every later show, so each listener is
     * attached only once.
     */
    private InvitePopup invitePopup;
    private SharePopup2 uploadPopup;
    /**
     * Set by setSendState; a friend gets neither the send button nor the invite hint.
     */
    private boolean isFriend;

    /**
     * Launches the timeline for a face cluster and does nothing for a null context. faceRect needs
     * at least four entries; the copy stored in the extras is rotated to match the cover image.
     */
    public static void startWithFaceRect(Context context, int clusterId, String coverImg, float[] faceRect, int rotation) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("key_id", String.valueOf(clusterId));
        intent.putExtra("key_cover", coverImg);

        // Map the face rect into the orientation of the rotated cover image
        float[] _faceRect = new float[4];
        // For 90 degrees, {0.1, 0.2, 0.4, 0.6} becomes {1-0.6, 0.1, 1-0.2, 0.4} = {0.4, 0.1, 0.8,
        // 0.4}; each 1 - x term flips an axis within the 0 to 1 range.
        if (rotation == 90) {
            _faceRect[0] = 1 - faceRect[3];
            _faceRect[1] = faceRect[0];
            _faceRect[2] = 1 - faceRect[1];
            _faceRect[3] = faceRect[2];
        } else if (rotation == 270) {
            _faceRect[0] = faceRect[1];
            _faceRect[1] = 1 - faceRect[2];
            _faceRect[2] = faceRect[3];
            _faceRect[3] = 1 - faceRect[0];
        } else {
            _faceRect[0] = faceRect[0];
            _faceRect[1] = faceRect[1];
            _faceRect[2] = faceRect[2];
            _faceRect[3] = faceRect[3];
        }

        intent.putExtra("key_cover_face_rect", _faceRect);
        context.startActivity(intent);
    }

    /**
     * Launches the timeline for a relation. A userId of -1 stores an empty key_id, and no face
     * rect extra is put, so the presenter receives null for it.
     */
    public static void startWithRelation(Context context, int userId, String coverImg, String relationId) {
        Intent intent = new Intent(context, PeopleDetailActivity.class);
        intent.putExtra("key_id", userId == -1 ? "" : String.valueOf(userId));
        intent.putExtra("key_cover", coverImg);
        intent.putExtra("key_relation_id", relationId);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The status bar is transparent, so the header background is sized to cover the status bar
        // plus a 50dp bar, and the title bar is pushed down below the status bar.
        setStatusBarTransparent();

        ((GroupTimelineBinding) binding).headerBackground.getLayoutParams().height = ScreenUtil.getStatusBarHeight() + ScreenUtil.dp2px(50.0F);
        ((FrameLayout.LayoutParams) ((GroupTimelineBinding) binding).titleBarContainer.getLayoutParams()).topMargin = ScreenUtil.getStatusBarHeight();
        ((GroupTimelineBinding) binding).ivBackWhite.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));

        // The presenter must exist before its adapter is attached and data is loaded, and before
        // bindListeners, whose callbacks read it.
        presenter = createPresenter();
        ((GroupTimelineBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((GroupTimelineBinding) binding).recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadData();

        ((GroupTimelineBinding) binding).titleView.setRightBtn(R.drawable.icon_delete);
        // Listeners are bound only after the presenter and adapter are in place, because the
        // scroll and title callbacks use them.
        bindListeners();
    }

    /**
     * Builds the presenter from the launch extras. The relation id is null when started through
     * startWithFaceRect, and the face rect is null when started through startWithRelation. It is
     * protected so a subclass can supply another AlbumPresenter2.
     */
    protected AlbumPresenter2 createPresenter() {
        return new PeopleDetailPresenterImpl(this,
                getIntent().getStringExtra("key_id"),
                getIntent().getStringExtra("key_cover"),
                getIntent().getStringExtra("key_relation_id"),
                getIntent().getFloatArrayExtra("key_cover_face_rect"));
    }

    protected void bindListeners() {
        ((GroupTimelineBinding) binding).barFlayoutLeftClick.setOnClickListener(this);
        ((GroupTimelineBinding) binding).barFlayoutRightClick.setOnClickListener(this);
        ((GroupTimelineBinding) binding).ivOperatePhoto.setOnClickListener(this);
        ((GroupTimelineBinding) binding).btnSendIm.setOnClickListener(this);
        ((GroupTimelineBinding) binding).hint.setOnClickListener(this);

        ((GroupTimelineBinding) binding).recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scroll distance over which the header goes from transparent to opaque.
            int maxHeight = ScreenUtil.dp2px(193.0F);
            int totalY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // totalY adds up the negated scroll, so scrolling down makes it negative, and
                // alpha reduces to -totalY / maxHeight. With maxHeight 579px, a total of 290px
                // scrolled down gives 1 - 289/579, about 0.5; values outside 0 to 1 are clamped in
                // setHeaderAlpha.
                totalY -= dy;
                float alpha = 1 - (float) (maxHeight + totalY) / maxHeight;
                setHeaderAlpha(alpha);
            }
        });

        ((GroupTimelineBinding) binding).titleView.setChangeStatus(false);
        ((GroupTimelineBinding) binding).titleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.HomeAlbumTitleListener() {
            @Override
            public void onCancel() {
                setSelectMode(false);
            }

            @Override
            public void onUpload() {
                // With nothing selected, a toast asks the user to pick photos. The popup is built
                // once, but its confirm callback reads presenter.getSelectedPhotos() at confirm
                // time, so a reused popup uploads the current selection.
                if (presenter.getSelectedPhotos().size() > 0) {
                    if (uploadPopup == null) {
                        uploadPopup = new SharePopup2(UiUtils.getTopActivity());

                        uploadPopup.setOnPopupWindowListener(new SharePopup2.PopupWindowListener() {
                            @Override
                            public void onConfirm(ArrayList<String> uploadMsg, ArrayList<String> duplicates) {
                                UploadPhotoService.startUploadSet(UiUtils.getTopActivity(), uploadMsg, duplicates, presenter.getSelectedPhotos(), true);
                                setSelectMode(false);
                            }
                        });
                    }

                    uploadPopup.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }

            @Override
            public void onDelete() {
                confirmDelete();
            }
        });

        // Records the page-view event each time listeners are bound from initData.
        EventTracker.onEvent("person_details_page_show");
    }

    /**
     * Asks for confirmation using the selected count; for example, 3 selected photos gives a
     * prompt to delete 3 photos. With none selected, only the pick-photos toast shows.
     */
    private void confirmDelete() {
        if (presenter.getSelectedPhotos().size() > 0) {
            UIHelper.createConfirmDialog(UiUtils.getTopActivity(), "", "确认要删除" + presenter.getSelectedPhotos().size() + "张照片？", "确认删除", "取消",
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Paths are copied out before the presenter removes the selected
                            // photos, so the file deletion below still has them after the list and
                            // select mode have been updated.
                            ArrayList<String> path = new ArrayList<>();

                            for (UploadPhotoBean photoBean : presenter.getSelectedPhotos()) {
                                path.add(photoBean.path);
                            }

                            // The list updates at once; the files themselves are deleted
                            // afterwards.
                            presenter.removeSelectedPhotos(true);
                            setSelectMode(false);

                            // The function object below deletes the files for the path list and
                            // returns a completion text, which the consumer object shows as a
                            // toast.
                            a.a.d_2.a(path)
                                    .a(new a.a.d.f<ArrayList<String>, String>() {
                                        @Override
                                        public String a(ArrayList<String> paths) {
                                            PhotoDeleteUtil.deletePhotos(paths);
                                            return "删除完成";
                                        }
                                    })
                                    .a(PhotoSchedulers.applySchedulers())
                                    .b(new a.a.d.e() {
                                        @Override
                                        public void accept(Object obj) {
                                            showResult((String) obj);
                                        }

                                        public void showResult(String str) {
                                            ToastUtils.show(str);
                                        }
                                    });
                        }
                    },
                    new View.OnClickListener() {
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
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The left bar goes back, which leaves select mode first if it is on; the right bar opens
        // the story; the operate icon enters select mode.
        switch (view.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.bar_flayout_right_click:
                openStory();
                break;
            case R.id.iv_operate_photo:
                setSelectMode(true);
                break;
            case R.id.btn_send_im:
                sendMessage();
                ((GroupTimelineBinding) binding).hint.setVisibility(View.GONE);
                break;
            case R.id.hint:
                showInvitePopup();
                // Marks the hint as used for this person, so neither setSendState nor
                // setSelectMode shows it again.
                SharedPreferenceHelper.getInstance()
                        .putBoolean("key_people_detail_send_wx_hint" + getIntent().getStringExtra("key_id"), true);
                ((GroupTimelineBinding) binding).hint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * With a relation id, the chat partner is the cluster user found by key_id, or failing that
     * the relation's user; if neither record exists, nothing happens. Without a relation id, the
     * hint flag for this person is set and the invite popup is shown.
     */
    public void sendMessage() {
        if (!TextUtils.isEmpty(presenter.getRelationId())) {
            ClusterDB clusterDB = ClusterDB.queryByClusterID(getIntent().getStringExtra("key_id"));

            if (clusterDB != null) {
                ChatHelper.startChat(clusterDB.userId, false);
            } else if (!TextUtils.isEmpty(presenter.getRelationId())) {
                RelationDB relationDB = RelationDB.queryByRelationId(presenter.getRelationId());

                if (relationDB == null) {
                    return;
                }

                ChatHelper.startChat(relationDB.user_id, false);
            }
        } else {
            SharedPreferenceHelper.getInstance()
                    .putBoolean("key_people_detail_send_wx_hint" + getIntent().getStringExtra("key_id"), true);
            showInvitePopup();
        }
    }

    @Override
    public void setStoryText(String story) {
        // A null or empty story hides the title and both story icons. Otherwise the title starts
        // transparent, with the white icon shown and the black one hidden, to match a transparent
        // header; setHeaderAlpha moves them once the header alpha changes.
        if (TextUtils.isEmpty(story)) {
            ((GroupTimelineBinding) binding).tvStoryTitle.setVisibility(View.GONE);
            ((GroupTimelineBinding) binding).ivStoryWhite.setVisibility(View.GONE);
            ((GroupTimelineBinding) binding).ivStoryBlack.setVisibility(View.GONE);
        } else {
            ((GroupTimelineBinding) binding).tvStoryTitle.setVisibility(View.VISIBLE);
            ((GroupTimelineBinding) binding).ivStoryWhite.setVisibility(View.VISIBLE);
            ((GroupTimelineBinding) binding).ivStoryBlack.setVisibility(View.VISIBLE);
            ((GroupTimelineBinding) binding).tvStoryTitle.setAlpha(0);
            ((GroupTimelineBinding) binding).tvStoryTitle.setText(story);
            ((GroupTimelineBinding) binding).ivStoryWhite.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story));
            ((GroupTimelineBinding) binding).ivStoryBlack.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story_black));
            ((GroupTimelineBinding) binding).ivStoryWhite.setAlpha(1f);
            ((GroupTimelineBinding) binding).ivStoryBlack.setAlpha(0f);
        }
    }

    /**
     * The title shows the count alone, so 12 becomes "12".
     */
    @Override
    public void setTitleCount(int count) {
        ((GroupTimelineBinding) binding).titleView.setTitle("" + count);
    }

    @Override
    public void enterSelectMode() {
        setSelectMode(true);
    }

    @Override
    public void onPhotoCountChanged(int count) {
    }

    /**
     * Entering hides the send button and hint, switches the title bar and turns on the presenter's
     * edit mode. Leaving restores the send button for non-friends and shows the hint again only
     * when messaging is off, the person is not a friend and the per-person hint flag is unset.
     */
    public void setSelectMode(boolean isSelectMode) {
        if (isSelectMode) {
            ((GroupTimelineBinding) binding).btnSendIm.setVisibility(View.GONE);
            ((GroupTimelineBinding) binding).hint.setVisibility(View.GONE);
            ((GroupTimelineBinding) binding).titleView.enterSelectMode();
            presenter.setEditMode(true);
            presenter.enterEditMode();
        } else {
            ((GroupTimelineBinding) binding).btnSendIm.setVisibility(isFriend ? View.GONE : View.VISIBLE);

            if (!imEnabled && !isFriend &&
                    !SharedPreferenceHelper.getInstance()
                            .getBoolean("key_people_detail_send_wx_hint" + getIntent().getStringExtra("key_id"), false)) {
                ((GroupTimelineBinding) binding).hint.setVisibility(View.VISIBLE);
            }

            ((GroupTimelineBinding) binding).titleView.exitSelectMode();
            presenter.setEditMode(false);
            presenter.exitEditMode();
        }
    }

    /**
     * Clamps alpha to 0..1 and returns early when the header already has that alpha. White icons
     * get 1 - alpha, while the black icons, story title and header background get alpha; at 0.25
     * the white back icon sits at 0.75 and the black one at 0.25.
     */
    protected void setHeaderAlpha(float alpha) {
        if (alpha > 1.f) {
            alpha = 1.f;
        }

        if (alpha < 0.f) {
            alpha = 0.f;
        }

        float currentAlpha = ((GroupTimelineBinding) binding).headerBackground.getAlpha();

        if (alpha == currentAlpha) {
            return;
        }

        alpha = alpha >= 1 ? 1 : alpha;

        // Switch the status bar style when the header crosses 30% opacity
        if (currentAlpha >= 0.3 && alpha < 0.3) {
            // White status bar text is used while the header is mostly transparent, and dark text
            // once the header is at least 0.3 opaque.
            setStatusBarTextWhite(true);
        } else if (currentAlpha < 0.3 && alpha >= 0.3) {
            setStatusBarTextWhite(false);
        }

        ((GroupTimelineBinding) binding).ivBackWhite.setAlpha(1 - alpha);
        ((GroupTimelineBinding) binding).ivStoryWhite.setAlpha(1 - alpha);
        ((GroupTimelineBinding) binding).ivOperatePhoto.setAlpha(1 - alpha);
        ((GroupTimelineBinding) binding).ivBackBlack.setAlpha(alpha);
        ((GroupTimelineBinding) binding).ivStoryBlack.setAlpha(alpha);
        ((GroupTimelineBinding) binding).ivOperatePhotoBlack.setAlpha(alpha);
        ((GroupTimelineBinding) binding).tvStoryTitle.setAlpha(alpha);
        ((GroupTimelineBinding) binding).headerBackground.setAlpha(alpha);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Does nothing without a relation id.
     */
    protected void openStory() {
        if (!TextUtils.isEmpty(presenter.getRelationId())) {
            StoryTimelineActivity.start(this, presenter.getRelationId(), getIntent().getStringExtra("key_cover"));
        }
    }

    /**
     * Logs the event on every call and reuses a single popup. Its invite action posts an empty map
     * to the exchange endpoint, hides the popup, then shares a page path that carries the returned
     * token.
     */
    private void showInvitePopup() {
        EventTracker.onEvent("picture_story_action_click");

        if (invitePopup == null) {
            invitePopup = new InvitePopup(this);
            invitePopup.setOnInvitePopListener(new InvitePopup.InvitePopListener() {
                @Override
                public void onInvite() {
                    HttpClient.request(ApiUrls.getUrl("/share/mini/exchange"), new HashMap<>(), new ResultCallback() {
                        @Override
                        public void result(Object o, Object o2) {
                            // The callback's two values are cast to a status code and the share
                            // bean, and bean.data.token feeds the shared path.
                            onExchangeResult((Integer) o, (ShareWXMiniProgramBean) o2);
                        }

                        public void onExchangeResult(Integer statusCode, ShareWXMiniProgramBean bean) {
                            EventTracker.onEvent("story_share_action_click");
                            invitePopup.hide();
                            MiniProgramShare.share("/pages/exchange/index?token=" + bean.data.token, "你相册里有我的照片吗？", null, R.drawable.bg_mini_back_photo);
                        }
                    });
                }
            });
        }

        invitePopup.show();
    }

    @Override
    public void setSendState(boolean enable, boolean isFriend) {
        this.isFriend = isFriend;

        imEnabled = enable;
        ((GroupTimelineBinding) binding).btnSendIm.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        ((GroupTimelineBinding) binding).btnSendIm.setImageDrawable(getResources().getDrawable(enable ? R.drawable.ic_album_send_im : R.drawable.ic_album_send_wx));

        if (!enable && !isFriend &&
                !SharedPreferenceHelper.getInstance()
                        .getBoolean("key_people_detail_send_wx_hint" + getIntent().getStringExtra("key_id"), false)) {
            ((GroupTimelineBinding) binding).hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollToTop() {
        ((GroupTimelineBinding) binding).recyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // presenter is still null if the activity is destroyed before initData has run.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode; it closes the activity only when the presenter is not in
        // edit mode.
        if (presenter.isEditMode()) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId(Bundle bundle) {
        return R.layout.activity_people_detail;
    }
}
