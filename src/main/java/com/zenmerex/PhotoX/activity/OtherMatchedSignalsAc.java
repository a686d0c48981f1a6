/*
 * Shows, in a two-column grid, the photo signals matched to another user's id, paged through
 * HighMatchSignalApi, and lets the viewer open chats from them. initData reads the id, builds the
 * title bar and recycler, then calls loadSignals with reload true; later pages come from
 * onLoadMore, which reuses the session id and advances the lastTime cursor. Each response updates
 * the shared fields signals, items, rank and more, which sendRankMessage later reads to build the
 * rank dialog. The title bar's right button fetches and caches the user before showing that
 * dialog, and sharing from it sends a SignalMatchIM and opens the chat.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.SignalMatchIM;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.business.router.account.AccountUtils;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.ui.webview.ScreenUtils;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.OtherMatchedSignalsHeaderModel;
import com.zenmerex.PhotoX.adaptermodel.OtherMatchedSignalsItemModel;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.ListWithBarBinding;
import com.zenmerex.PhotoX.weights.dialog.RankDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OtherMatchedSignalsAc extends BaseBindActivity<ListWithBarBinding> implements LoadMoreRecyclerView.OnLoadMoreListener,
        OtherMatchedSignalsItemModel.SignalClickListener, RankDialog.RankCallback {
    /**
     * Intent extra key written by newIntent and read back by readRemoteId.
     */
    public static String EXTRA_REMOTE_ID = "remote_id_key";

    private String remoteId;
    private SimpleCementAdapter adapter;
    private OtherMatchedSignalsHeaderModel headerModel;
    /**
     * Adapter models kept in step with signals: both grow by the same page and both are cleared on
     * a reload.
     */
    private List<CementModel<?>> items = new ArrayList<>();
    /**
     * Paging cursor: reset to 0 on a reload and replaced by each page's lasttime, so onLoadMore
     * asks for the page after the last one shown.
     */
    private long lastTime;
    /**
     * A fresh UUID for each reload, sent unchanged with every load-more page of that run.
     */
    private String sessionId;
    private List<HighMatchSignalApi.SignalPage.SignalItem> signals = new ArrayList<>();
    private HighMatchSignalApi.SignalMore more;
    /**
     * Overwritten by every response that has data, even when the new value is null, so it always
     * reflects the latest page.
     */
    private HighMatchSignalApi.RankInfo rank;
    private RankDialog rankPopup;
    /**
     * Cached after the first successful user-info fetch, so later right-button taps skip the
     * network call.
     */
    private UserInfoApi.UserBean user;

    public static Intent newIntent(String remoteId) {
        Intent intent = new Intent(UiUtils.getContext(), OtherMatchedSignalsAc.class);
        intent.putExtra(EXTRA_REMOTE_ID, remoteId);
        return intent;
    }

    /**
     * readRemoteId must run before loadSignals uses remoteId, and setupRecycler before it because
     * the response callback uses adapter and the recycler's load-more state.
     */
    @Override
    protected void initData(Bundle b) {
        readRemoteId();
        setStatusBarTransparent();
        setupTitleBar();
        setupClickListeners();
        setupRecycler();
        loadSignals(remoteId, true);
    }

    @Override
    protected int getLayoutId(Bundle b) {
        return R.layout.ac_other_matched_all_signals;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void onLoadMore() {
        loadSignals(remoteId, false);
    }

    @Override
    public void onSignalClick(HighMatchSignalApi.SignalPage.SignalItem item) {
        // Both origin and signal are read below, so a click on an item missing either is ignored.
        if (item == null || item.getOrigin() == null || item.getSignal() == null) return;
        String targetUid = item.getSignal().getUid();
        // The message pairs the viewer's own photo (the my* fields, from origin) with the matched
        // photo, face rects and score from signal.
        DriftingBottleMesIM msg = new DriftingBottleMesIM();
        msg.myGuid = item.getOrigin().getGuid();
        msg.guid = item.getSignal().getGuid();
        msg.imageURL = item.getSignal().getImg_url();
        msg.imageURL_s = item.getSignal().getImg_url_s();
        msg.myImageURL = item.getOrigin().getImg_url();
        msg.gender = item.getSignal().gender;
        msg.score = (float) item.getSignal().getScore();
        msg.faceRect = item.getSignal().getFace_rect();
        msg.myFaceRect = item.getOrigin().getFace_rect();
        // The message is sent before the chat screen opens, so the conversation already holds it.
        DriftingBottleMesIM.sendMes(AccountUtils.getUserId(), targetUid, msg);
        ChatMesManager.startChatDetail(targetUid, false);
    }

    /**
     * Does nothing without a remote id. On success it caches the user and opens the rank dialog.
     * The error callback only hides the loading overlay, so user stays null and the next tap fetches again.
     */
    public void fetchUserInfo() {
        if (StringUtils.isEmpty(remoteId)) return;
        showClickableLoading();
        UserInfoApi.fetchNetData(remoteId,
                new ResultCallback<Integer, UserInfoApi>() {
                    @Override
                    public void result(Integer integer, UserInfoApi userInfoApi) {
                        handleUserInfo(integer, userInfoApi);
                    }

                    public void handleUserInfo(Integer status, UserInfoApi response) {
                        // Skips all work once the activity is closing, since the callback can
                        // arrive after finish.
                        if (isFinishing()) return;
                        hideLoadingOverlay();
                        if (status != 0 || response == null || !response.hasData()) return;
                        user = response.getData();
                        if (user == null) {
                            return;
                        }
                        sendRankMessage();
                    }
                },
                new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String s) {
                        onUserInfoError(integer, s);
                    }

                    public void onUserInfoError(Integer status, String err) {
                        if (isFinishing()) return;
                        hideLoadingOverlay();
                    }
                });
    }

    @Override
    public void onRankClose() {

    }

    /**
     * The dialog is only shown from sendRankMessage after user is set, so user is non-null here;
     * rank is the info passed to showRankDetail, possibly clamped.
     */
    @Override
    public void onRankShare(HighMatchSignalApi.RankInfo rank) {
        SignalMatchIM msg = new SignalMatchIM();
        msg.myAvatar = AccountUtils.getAvatar();
        msg.avatar = user.getAvatar();
        msg.myUid = AccountUtils.getUserId();
        msg.rankCount = rank.getCount();
        msg.rankPercent = (float) rank.getRank();
        msg.uid = user.getUid();
        msg.rankTotal = rank.getTotal();
        msg.sendMessage(AccountUtils.getUserId(), user.getUid());
        ChatMesManager.startChatDetail(user.getUid(), false);
    }

    /**
     * One item model per signal, in list order, each reporting clicks back to this activity's
     * onSignalClick.
     */
    private List<CementModel<?>> buildItemModels(List<HighMatchSignalApi.SignalPage.SignalItem> signals) {
        List<CementModel<?>> result = new ArrayList<>();
        for (int i = 0; i < signals.size(); i++) {
            OtherMatchedSignalsItemModel itemModel = new OtherMatchedSignalsItemModel(signals.get(i));
            itemModel.setListener(this);
            result.add(itemModel);
        }
        return result;
    }

    /**
     * Created once and reused, so repeated right-button taps share one dialog and one listener.
     */
    private RankDialog getRankPopup() {
        if (rankPopup == null) {
            rankPopup = new RankDialog(this);
            rankPopup.setListener(this);
        }
        return rankPopup;
    }

    /**
     * A reload starts a new session at cursor 0 and shows the loading overlay; a load-more keeps
     * both and relies on the recycler's own footer.
     */
    private void loadSignals(String remoteId, final boolean reload) {
        if (reload) {
            sessionId = UUID.randomUUID().toString();
            lastTime = 0;
            showClickableLoading();
        }
        HighMatchSignalApi.post(remoteId, lastTime, "" + sessionId, "",
                new ResultCallback<Integer, HighMatchSignalApi>() {
                    @Override
                    public void result(Integer integer, HighMatchSignalApi highMatchSignalApi) {
                        handleSignals(integer, highMatchSignalApi);
                    }

                    public void handleSignals(Integer status, HighMatchSignalApi response) {
                        if (isFinishing()) return;
                        // A reload replaces the list instead of appending to it. hideLoadingOverlay
                        // runs only here and in the error path, the same reload path that called
                        // showClickableLoading.
                        if (reload) {
                            signals.clear();
                            hideLoadingOverlay();
                            items.clear();
                        }
                        // More pages exist only when data is present, its status is not 2 and it
                        // carried images: for example status 1 with 20 images gives true, while
                        // status 2 or an empty list gives false.
                        boolean hasMore = response != null && response.getData() != null && response.getData().getStatus() != 2
                                && !(response.getData().getImages() == null || response.getData().getImages().size() == 0);
                        adapter.setHasMore(hasMore);
                        // Called on every successful response, reload or not, so the recycler can
                        // ask for another page.
                        binding.recyclerView.completeLoadMore();
                        if (response != null && response.getData() != null) {
                            rank = response.getData().getRank();
                            more = response.getData().getMore();
                        }
                        // A first page with no images shows the empty state and returns before
                        // lastTime changes.
                        if (reload && (response == null || response.getData() == null
                                || response.getData().getImages() == null || response.getData().getImages().size() == 0)) {
                            showEmptyState();
                            return;
                        }
                        // A later page with a null image list stops here; an empty list falls
                        // through, advancing lastTime and adding nothing.
                        if (response == null || response.getData() == null || response.getData().getImages() == null) {
                            return;
                        }
                        lastTime = response.getData().getLasttime();
                        List<HighMatchSignalApi.SignalPage.SignalItem> images = response.getData().getImages();
                        signals.addAll(images);
                        items.addAll(buildItemModels(images));
                        // The whole accumulated list is handed to the adapter each time, not just
                        // the new page.
                        adapter.updateDataList(items);
                        adapter.checkEmptyView();
                    }
                },
                new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer integer, String s) {
                        onSignalsError(integer, s);
                    }

                    public void onSignalsError(Integer status, String err) {
                        if (isFinishing()) return;
                        // Marks the load-more footer failed on both reload and load-more errors;
                        // only a reload owns the overlay to hide.
                        binding.recyclerView.setLoadMoreFailed();
                        if (reload) hideLoadingOverlay();
                    }
                });
    }

    private void setupRecycler() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new SimpleCementAdapter();
        binding.recyclerView.setAdapter(adapter);
        // Position 0 is the header and spans both columns; every later position takes one column.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position > 0) {
                    return 1;
                }
                return 2;
            }
        });
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // the header at position 0 spans both columns and gets no spacing
                if (position > 0) {
                    GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    int column = layoutParams.getSpanIndex();
                    // With s = dpToPx(15), column 0 gets a left offset of s/3 and column 1 gets
                    // s/6: for s = 45 px that is 15 and 7 (0.1666667 × 45 truncated). bottom is
                    // s/3 by integer division, 15 px here.
                    outRect.left = (int) ((0.33333334f * (column + 1) - column * 0.5f) * ScreenUtils.dpToPx(15.0F));
                    outRect.bottom = ScreenUtils.dpToPx(15.0F) / 3;
                }
            }
        });
        binding.recyclerView.setOnLoadMoreListener(this);

        // The header is added before any data arrives; showEmptyState removes it when the first
        // page is empty.
        headerModel = new OtherMatchedSignalsHeaderModel();
        adapter.addHeader(headerModel);

        // Shown by checkEmptyView when the adapter has no items, with the fixed description and
        // icon set here.
        EmptyViewItemModel emptyViewItemModel = new EmptyViewItemModel();
        emptyViewItemModel.setIconRes(R.drawable.icon_empty);
        emptyViewItemModel.setDescription("暂无匹配信号");
        adapter.setEmptyViewModel(emptyViewItemModel);
    }

    private void setupClickListeners() {
        binding.baseBar.backView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        binding.baseBar.rightView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The first tap fetches the user and shows the dialog from the fetch callback;
                // later taps use the cached user directly.
                if (user == null) {
                    fetchUserInfo();
                    return;
                }
                sendRankMessage();
            }
        });
    }

    private void sendRankMessage() {
        // With no extra-count info and no loaded signals there is nothing to rank, so only a toast
        // is shown.
        if (more == null && signals.size() == 0) {
            ToastUtils.show("暂无访客排名");
            return;
        }
        HighMatchSignalApi.RankInfo info;
        // Without server rank info a placeholder is built with rank and count 0 and a total of
        // loaded signals plus more's num: 12 loaded and num 30 give a total of 42.
        if (rank == null) {
            info = new HighMatchSignalApi.RankInfo();
            info.setRank(0);
            info.setCount(0);
            int total = signals.size();
            info.setTotal(more != null ? total + more.getNum() : total);
        } else {
            info = rank;
            // Clamps the server rank into 0.05–0.99, e.g. 0.01 becomes 0.05 and 1.0 becomes 0.99;
            // this mutates the cached rank, so onRankShare later sees the clamped value.
            if (info.getRank() < 0.05) {
                info.setRank(0.05);
            } else if (info.getRank() > 0.99) {
                info.setRank(0.99);
            }
        }
        getRankPopup().showRankDetail(user.getName(), user.getSmall(), false, info);
    }

    private void setupTitleBar() {
        // Because initData makes the status bar transparent, the root is padded by its height to
        // keep the bar's views below it.
        binding.rootLayout.setPadding(0, UiUtils.getStatusBarHeight(), 0, 0);
        binding.baseBar.titleView.setText("Ta的信号");
        binding.baseBar.titleView.setTextColor(getResources().getColor(R.color.color_ffffff));
        binding.baseBar.rightIcon.setImageResource(R.drawable.ic_om_signal_watch);
    }

    private void readRemoteId() {
        // An empty or missing extra leaves remoteId null, which makes fetchUserInfo a no-op.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_ID))) {
            remoteId = getIntent().getStringExtra(EXTRA_REMOTE_ID);
        }
    }

    private void showEmptyState() {
        // Removing the header leaves checkEmptyView to show the empty model on its own.
        adapter.removeHeader(headerModel);
        adapter.checkEmptyView();
    }
}
