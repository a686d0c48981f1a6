/*
 * Shows one user's profile with a three-column grid of signals below it. On one's own page the
 * grid pages through MySignalApi by offset; on anyone else's page it pages through
 * HighMatchSignalApi using a request id and a server timestamp cursor. Intent extras supply the
 * user id, cluster id, head model and an optional bottle message. User info is fetched first, and
 * only a successful fetch creates the header and starts the first list load. Friend state follows
 * IM join events and friend deletion, and a picked image can drive a new match search and a
 * refreshed list.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.SignalMatchIM;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.callback.StringsCallback;
import com.business.drifting_bottle.callback.VarargsCallback;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.drifting_bottle.signal.SignalSearchController;
import com.business.drifting_bottle.weight.MatchingDialog;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.Profile;
import com.business.router.eventdispatch.ProfileEditEvent;
import com.business.router.protocol.ImNotifyObserver;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result2;
import com.component.localwork.DbTableHelper;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.dialog.SimpleTipsDialog;
import com.component.ui.emptymodel.LoadMoreModel;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ActivityStarter;
import com.component.util.LongPressHelper;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.profile.ProfileHelper;
import com.zenmerex.PhotoX.activity.userguide.CompleteProfileEditActivity;
import com.zenmerex.PhotoX.adaptermodel.OtherHighMatchHeaderModel;
import com.zenmerex.PhotoX.adaptermodel.OtherHighMatchItemModel;
import com.zenmerex.PhotoX.adaptermodel.OtherSignalEmptyModel;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.api.RelationDelApi;
import com.zenmerex.PhotoX.bean.api.UserInfoApi;
import com.zenmerex.PhotoX.databinding.PersonDetailBinding;
import com.zenmerex.PhotoX.weights.dialog.RankDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * OtherInfoActivity
 * <p>
 * Desc:展示他人或自己的信息
 * </p>
 */
public class OtherInfoActivity extends BaseBindActivity<PersonDetailBinding> implements View.OnClickListener, SignalSearchController.SearchListener, SimpleTipsDialog.SimpleTipsListener, OptionPopup.OptionPopupListener, LoadMoreRecyclerView.OnLoadMoreListener, OtherHighMatchHeaderModel.SignalClickListener, OtherHighMatchItemModel.LockedClickListener, RankDialog.RankCallback {

    /**
     * Log tag for every MDLog call in this activity.
     */
    private final String tag = OtherInfoActivity.class.getSimpleName();
    /**
     * Intent extra keys. buildIntent, buildIntentWithHeadInfo and attachBottleMessage write them,
     * and readIntentExtras and sendBottleMessage read them back, so both sides must change
     * together.
     */
    public static String remoteIdKey = "remote_id_key";
    public static String classIdKey = "class_id_key";
    public static String headInfoKey = "key_head_info";
    public static String bottleInfoKey = "key_bottle_info";

    /**
     * Id of the profile being shown, read from the remote id extra. isSelf, loadUserInfo, the IM
     * observer and the long-press copy all use it, and an empty value stops loadUserInfo before
     * any request.
     */
    private String userId;
    /**
     * Local cluster id. It can come from the intent, from setClusterIdIfEmpty or from
     * resolveClusterId, and the last two only fill it while it is empty.
     */
    private String clusterId;

    private ProfileHelper profileHelper;

    private SimpleTipsDialog confirmDialog;

    /**
     * Offset for paging one's own signals. It grows by the size of each returned page and is sent
     * as the start of the next MySignalApi request.
     */
    private int loadedCount = 0;
    /**
     * Shared by both list sources. The own-page branch only clears it on a short page, the
     * high-match branch sets it from the response status, and the rank dialog receives its current
     * value.
     */
    private boolean hasMore = true;


    //头像模型
    private FaceCropBean headInfo;

    /**
     * 详细信息
     */
    private UserInfoApi.UserBean userBean;

    /**
     * 展开更多操作按钮
     */
    private OptionPopup moreMenu;

    /**
     * 朋友关系状态
     */
    private int friendStatus = -1;

    //落地识别得到的guid
    private String pickedImagePath = null;

    /**
     * Created lazily in onActivityResult and reused for later picks; its callbacks are this
     * activity's onResult and onFailed.
     */
    private SignalSearchController matchImageUploader;

    /**
     * 识图加载框
     */
    private MatchingDialog loadingDialog;

    /**
     * More-menu options for non-friends; onOptionSelected maps positions 1 and 2 to the report
     * page and the story timeline.
     */
    private String[] normalMenuItems = {"投诉与举报", "图片消息"};

    /**
     * Same options plus the delete entry, which onOptionSelected maps to position 3 and the
     * confirm dialog.
     */
    private String[] friendMenuItems = {"投诉与举报", "图片消息", "删除好友"};

    /**
     * Every high-match item received since the last refresh. It feeds the default rank total and
     * the message chain built by sendBottleMessage, and only a refresh clears it.
     */
    List<HighMatchSignalApi.SignalPage.SignalItem> signalImages = new ArrayList<>();

    /**
     * Set when setLoading starts a request and cleared in every success and failure callback.
     */
    private boolean loading = false;
    /**
     * Limit for each own-signal request. A page shorter than this ends paging: with 20 already
     * loaded, a reply of 7 items leaves loadedCount at 27 and hasMore false.
     */
    private final int pageSize = 20;
    /**
     * 高匹配接口的请求id 每次刷新重新生成
     */
    private String requestId = UUID.randomUUID().toString();
    /**
     * 高匹配接口分页用的时间戳
     */
    private long lastTime = 0;

    /**
     * Created in initRecycler before any request, so every callback can use it. It holds the
     * header, the item models, the empty footer and the load-more row.
     */
    private SimpleCementAdapter adapter;

    //用来管理的本地数据模型
    private List<CementModel<?>> cementItems = new ArrayList<>();

    //高匹配头部模型
    private OtherHighMatchHeaderModel headerModel;

    //私聊消息广播
    private ImNotifyObserver imObserver = new ImNotifyObserver() {
        // Leave events and stranger requests are ignored; only join changes this page.
        @Override
        public void quit(String fromUid, String toFriend, boolean removed) {

        }

        @Override
        public void join(String fromUid, String toFriend, boolean isGroup) {
            // Logged before the check, so every join event is recorded.
            MDLog.i(tag, "convert to friend, fromUid:" + fromUid + ",toUid:" + toFriend + ",isGroup:" + isGroup);
            //对方与当前页面的用户成为好友
            if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(toFriend) && userId.equalsIgnoreCase(fromUid)) {
                // The update touches a view, so it is posted to the main thread. Status 0 is what
                // isFriend tests, and updateSendButtonText also drops the cached menu so the
                // delete option appears on the next tap.
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        //开放通信权限
                        friendStatus = 0;
                        updateSendButtonText();
                    }
                });
            }
        }

        @Override
        public void strangeApply(String fromUid, String toUid) {

        }
    };

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // Layout inflated by the base bind activity into binding.
        return R.layout.ac_other_info;
    }

    /**
     * Builds the launch intent with the user id and an optional cluster id; the context comes from
     * UiUtils, so the caller needs no activity.
     */
    public static Intent buildIntent(@NonNull String uid, @Nullable String clusterId) {
        Intent intent = new Intent(UiUtils.getContext(), OtherInfoActivity.class);
        intent.putExtra(remoteIdKey, uid);
        intent.putExtra(classIdKey, clusterId);
        return intent;
    }

    //新增加一个参数 头像模型
    public static Intent buildIntentWithHeadInfo(@NonNull String uid, @Nullable String clusterId, @Nullable FaceCropBean headInfo) {

        // Reuses buildIntent and adds the head model as a serializable extra under headInfoKey,
        // which readIntentExtras casts back to FaceCropBean.
        Intent intent = buildIntent(uid, clusterId);
        Bundle bundle = new Bundle();
        bundle.putSerializable(headInfoKey, headInfo);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Puts the bottle message on the given intent and returns that same intent; sendBottleMessage
     * later uses it as the head of the message chain.
     */
    public static Intent attachBottleMessage(Intent showIntent, DriftingBottleMesIM im) {
        showIntent.putExtra(bottleInfoKey, im);
        return showIntent;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters. The root is padded by the status bar height because the bar is made
        // transparent. Extras must be read before loadUserInfo uses userId. initRecycler must
        // create the adapter before any callback adds models.
        setStatusBarTransparent();
        binding.rootView.setPadding(0, UiUtils.getStatusBarHeight(), 0, 0);
        readIntentExtras();
        initRecycler();
        bindListeners();

        // Built before loadUserInfo because that method's success callback calls prepare and bind
        // on it.
        profileHelper = new ProfileHelper(binding, this);

        loadUserInfo();
    }

    /**
     * 请求高匹配列表
     */
    private void requestHighMatch(String uid, final boolean refresh, boolean needTip) {

        // A refresh starts a new request id, resets the time cursor to 0, empties the accumulated
        // items and the adapter data, and re-adds the header with its signal cleared. This path
        // needs headerModel, which loadUserInfo creates before the first list load.
        if (refresh) {

            requestId = UUID.randomUUID().toString();
            lastTime = 0;

            if (signalImages.size() >= 0) {
                signalImages.clear();
                adapter.clearData();
                //重新挂上头部条目
                adapter.removeHeader(headerModel);
                headerModel.clearSignal();
                adapter.addHeader(headerModel);
            }


            //普通刷新显示加载 落地识别显示识图弹窗
            if (StringUtils.isEmpty(pickedImagePath)) {
                // The indicator depends on pickedImagePath: empty means the plain overlay,
                // non-empty means the matching dialog, shown only if not already visible because
                // onActivityResult may have opened it.
                showClickableLoading();
            } else if (!StringUtils.isEmpty(pickedImagePath) && !getLoadingDialog().isShowing()) {
                getLoadingDialog().show();
            }

            //加载更多
        } else {
            // A load-more only puts the footer into its loading state; the header and existing
            // items stay.
            binding.rvSignalList.setLoadMoreStart();
        }


        // requestId is concatenated with an empty string so the API receives a string.
        // pickedImagePath holds a guid after an image pick and is sent so results follow that
        // image.
        HighMatchSignalApi.post(uid, lastTime, requestId + "", pickedImagePath, new ResultCallback<Integer, HighMatchSignalApi>() {
            @Override
            public void result(Integer code, HighMatchSignalApi startSignalApi) {

                // A reply that arrives after destroy is dropped before it touches any view.
                if (isDestroyed()) {
                    return;
                }

                // Closes the same indicator chosen when the request started. For a load-more the
                // adapter's more flag is turned off here and set again from hasMore at the end of
                // this callback.
                if (refresh) {
                    if (StringUtils.isEmpty(pickedImagePath)) {
                        hideLoadingOverlay();
                    } else if (!StringUtils.isEmpty(pickedImagePath) && getLoadingDialog().isShowing()) {
                        getLoadingDialog().dismiss();
                    }
                } else {
                    adapter.setHasMore(false);
                    binding.rvSignalList.completeLoadMore();
                }

                loading = false;

                //没数据
                if (refresh && (startSignalApi == null || startSignalApi.getData() == null || startSignalApi.getData().getImages() == null || startSignalApi.getData().getImages().size() == 0)) {
                    // On a refresh with no images, status 2 ends paging. The empty footer appears
                    // only when the response also lacks a "more" entry, because that entry is
                    // added as an item further down.
                    if (startSignalApi != null && startSignalApi.getData() != null && startSignalApi.getData().getStatus() == 2) {
                        hasMore = false;
                    }
                    if (startSignalApi == null || startSignalApi.getData() == null || startSignalApi.getData().getMore() == null) {
                        showEmptyState(false);
                    }
                }

                // With status 2 paging stops, and a valid "more" entry becomes an extra item model
                // appended after the page; showThird tells the header about it. Any other status
                // keeps paging on.
                boolean showThird = false;
                OtherHighMatchItemModel thirdItemModel = null;
                if (startSignalApi != null && startSignalApi.getData() != null) {
                    if (startSignalApi.getData().getStatus() == 2) {
                        hasMore = false;
                        if (startSignalApi.getData().getMore() != null && startSignalApi.getData().getMore().isLegalData()) {
                            showThird = true;
                            thirdItemModel = new OtherHighMatchItemModel(startSignalApi.getData().getMore(), OtherInfoActivity.this);
                            thirdItemModel.setListener(OtherInfoActivity.this);
                        }
                    } else {
                        hasMore = true;
                    }

                    // The server-supplied timestamp becomes the cursor for the next load-more
                    // request.
                    lastTime = startSignalApi.getData().getLasttime();
                }


                // Without data nothing is added; only the more flag is applied.
                if (startSignalApi == null || startSignalApi.getData() == null) {
                    adapter.setHasMore(hasMore);
                    return;
                }

                List<HighMatchSignalApi.SignalPage.SignalItem> images = startSignalApi.getData().getImages();

                if (images != null) {
                    signalImages.addAll(images);
                }


                // Total of the accumulated items plus the "more" entry's num: 12 loaded items and
                // a num of 5 give 17. It is used only as the total of the default rank below.
                int possibleCount = signalImages.size();
                if (startSignalApi != null && startSignalApi.getData() != null && startSignalApi.getData().getMore() != null) {
                    possibleCount += startSignalApi.getData().getMore().getNum();
                }


                //排名限制在 0.05 ~ 0.99 之间
                if (startSignalApi != null && startSignalApi.getData() != null) {
                    if (startSignalApi.getData().getRank() != null) {
                        HighMatchSignalApi.RankInfo info = startSignalApi.getData().getRank();

                        // A rank of 0.01 is raised to 0.05 and 1.0 is lowered to 0.99. The object
                        // is changed in place, so the header and the rank dialog both see the
                        // clamped value.
                        if (info.getRank() < 0.05) {
                            info.setRank(0.05);
                        }

                        if (info.getRank() > 0.99) {
                            info.setRank(0.99);
                        }

                    } else {

                        //没有排名时构造一个默认数据
                        HighMatchSignalApi.RankInfo info = new HighMatchSignalApi.RankInfo();
                        // With no rank from the server, a placeholder with rank and count 0 is
                        // stored in the response so the header always gets a rank object.
                        // onSignalClick shows a toast instead of the dialog when this total is 0.
                        info.setTotal(possibleCount);
                        info.setRank(0);
                        info.setCount(0);


                        startSignalApi.getData().setRank(info);
                    }
                }


                //刷新头部条目
                if (headerModel != null) {
                    // The header receives the rank and whether a "more" item follows, then is
                    // redrawn in place.
                    headerModel.setSignal(startSignalApi.getData().getRank(), showThird);
                    adapter.notifyModelChanged(headerModel);
                }


                // Items are appended after the adapter's current content, so a load-more page
                // follows the earlier ones; buildHighMatchItems copes with a null list.
                adapter.addModels(buildHighMatchItems(images));


                if (thirdItemModel != null) {
                    adapter.addModel(thirdItemModel);
                }


                // Runs after the items are added; it only speaks on a refresh driven by a picked
                // image.
                showNoImageTip(refresh, images);


                // Final more flag for the footer, from the status handled above.
                adapter.setHasMore(hasMore);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errorCode, String s) {
                if (isDestroyed()) {
                    return;
                }

                // On failure a refresh closes its indicator while a load-more marks the footer
                // failed. hasMore and the cursor are unchanged, so the next load asks for the same
                // page again.
                if (refresh) {
                    if (StringUtils.isEmpty(pickedImagePath)) {
                        hideLoadingOverlay();
                    } else if (!StringUtils.isEmpty(pickedImagePath) && getLoadingDialog().isShowing()) {
                        getLoadingDialog().dismiss();
                    }

                } else {
                    binding.rvSignalList.setLoadMoreFailed();
                }

                loading = false;
            }
        });
    }

    /**
     * On a refresh driven by a picked image, shows a toast when the page has no items or when none
     * of them has display type hi_light.
     */
    private void showNoImageTip(boolean refresh, List<HighMatchSignalApi.SignalPage.SignalItem> images) {
        if (refresh && !StringUtils.isEmpty(pickedImagePath)) {
            if (images == null || images.size() == 0) {
                ToastUtils.show("未解析到照片");
            } else {
                boolean findSuccess = false;
                for (HighMatchSignalApi.SignalPage.SignalItem item : images) {
                    if (item.getDisplayType() == HighMatchSignalApi.DisplayType.hi_light) {
                        findSuccess = true;
                        break;
                    }
                }

                if (!findSuccess) {
                    ToastUtils.show("未解析到照片");
                }
            }
        }
    }


    /**
     * Wraps each own signal in an item model. The list must be non-null, which the caller checks
     * first.
     */
    private List<CementModel<?>> buildSingleItems(List<MySignalApi.MySignal> items) {
        List<CementModel<?>> signals = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            MySignalApi.MySignal item = items.get(i);
            signals.add(new OtherHighMatchItemModel(item, this));
        }

        return signals;
    }

    /**
     * Wraps each high-match item. The boolean tells the model whether results come from a picked
     * image, and each model gets this activity as its locked-click listener.
     */
    private List<CementModel<?>> buildHighMatchItems(List<HighMatchSignalApi.SignalPage.SignalItem> images) {
        List<CementModel<?>> highImages = new ArrayList<>();

        for (int i = 0; images != null && i < images.size(); i++) {
            final HighMatchSignalApi.SignalPage.SignalItem item = images.get(i);

            OtherHighMatchItemModel itemModel = new OtherHighMatchItemModel(item, !StringUtils.isEmpty(pickedImagePath), this);


            itemModel.setListener(this);
            highImages.add(itemModel);
        }

        return highImages;
    }

    private void initRecycler() {

        // Three-column grid; the span lookup below lets signal items take one column and
        // everything else a full row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        binding.rvSignalList.setLayoutManager(layoutManager);

        adapter = new SimpleCementAdapter();
        // The load-more model gives the adapter its footer row, which setHasMore turns on and off.
        adapter.setLoadMoreModel(new LoadMoreModel());
        binding.rvSignalList.setAdapter(adapter);
        binding.rvSignalList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                //第一个不设置
                int position = parent.getChildAdapterPosition(view);
                // Position 0 is the full-width header and gets no offset. Every other cell gets a
                // left inset that shrinks with its column and a bottom gap of a quarter of 20dp.
                if (position > 0) {
                    int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

                    //20dp
                    float coefficient = (spanIndex + 1) * 0.25F - spanIndex * 0.33333334F;
                    int str = (int) (coefficient * ScreenUtils.dpToPx(20));
                    outRect.left = str;
                    outRect.bottom = ScreenUtils.dpToPx(20) / 4;
                }
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View types are compared with the hash of the signal item layout, the value
                // CementModel uses for that item type, so only those rows are one column wide.
                if (adapter.getItemViewType(position) == CementModel.hashInt(R.layout.item_other_info_high_match_signal)) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        // Scrolling to the end calls onLoadMore, which loads the next page without the overlay.
        binding.rvSignalList.setOnLoadMoreListener(this);
    }

    private void loadUserInfo() {

        // Without a user id nothing is requested and the list stays empty.
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        showClickableLoading();;

        UserInfoApi.fetchNetData(userId, new ResultCallback<Integer, UserInfoApi>() {
            @Override
            public void result(Integer code, UserInfoApi startSignalApi) {

                if (isDestroyed()) {
                    return;
                }

                hideLoadingOverlay();

                // Success needs code 0 and data; any other reply only closes the overlay.
                if (code == 0 && startSignalApi != null && startSignalApi.hasData()) {

                    MDLog.i(tag, "get data suc");

                    userBean = startSignalApi.getData();

                    // The server status becomes friendStatus. Once it is no longer -1, the send
                    // button in onClick can act.
                    friendStatus = userBean.getStatus();

                    // prepare decides from the intent and the data whether the profile views need
                    // binding.
                    if (profileHelper.prepare(getIntent(), userBean)) {
                        profileHelper.bind(binding);
                    }

                    //高匹配头部条目
                    headerModel = new OtherHighMatchHeaderModel(isSelf(), OtherInfoActivity.this);
                    // The header is added first and setLoading(true) follows, so headerModel
                    // exists before requestHighMatch resets it on a refresh.
                    adapter.addHeader(headerModel);

                    setLoading(true);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errorCode, String s) {

                // On failure headerModel stays null and no list load starts.
                hideLoadingOverlay();

                MDLog.e(tag, "get data failed,eror is:" + s);
            }
        });

    }

    /**
     * Status 0 counts as friend. -1 means not loaded yet, and markNotFriend sets 1.
     */
    public boolean isFriend() {
        return friendStatus == 0;
    }

    /**
     * Chooses the data source. One's own page pages by offset through MySignalApi; other pages go
     * to requestHighMatch with needTips as the refresh flag. true shows the overlay for a first
     * load, false drives the footer for load-more.
     */
    private void setLoading(boolean needTips) {

        loading = true;

        //切换数据源
        if (isSelf()) {

            if (needTips) {
                showClickableLoading();
            } else {
                binding.rvSignalList.setLoadMoreStart();
            }

            // Requests pageSize items starting at loadedCount.
            MySignalApi.fetchNetData(loadedCount, pageSize, new ResultCallback<Integer, MySignalApi>() {
                @Override
                public void result(Integer code, MySignalApi startSignalApi) {

                    if (isDestroyed()) {
                        return;
                    }

                    if (needTips) {
                        hideLoadingOverlay();
                    } else {
                        adapter.setHasMore(false);
                        binding.rvSignalList.completeLoadMore();
                    }

                    loading = false;


                    if (startSignalApi != null && startSignalApi.data != null) {
                        List<MySignalApi.MySignal> singleSignals = startSignalApi.data.singles;

                        if (singleSignals != null) {
                            // An empty first page shows the empty footer with its bar; an empty
                            // load-more page adds nothing.
                            if (needTips && singleSignals.size() == 0) {
                                showEmptyState(true);
                            }


                            loadedCount += singleSignals.size();

                            //不足一页说明没有更多了
                            if (singleSignals.size() < pageSize) {
                                hasMore = false;
                            }

                            List<CementModel<?>> cementModels = buildSingleItems(singleSignals);

                            // Models go to the adapter and also to cementItems, where
                            // signalRemoveListener later finds them by guid.
                            adapter.addModels(cementModels);


                            if (cementModels != null) {
                                cementItems.addAll(cementModels);
                            }
                            adapter.checkEmptyView();
                        } else {
                            if (needTips) {
                                showEmptyState(true);
                            }
                        }

                    } else {
                        // A missing response or missing data on a first load also shows the empty
                        // state.
                        if (needTips) {
                            showEmptyState(true);
                        }
                    }

                    adapter.setHasMore(hasMore);
                }
            }, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer errorCode, String s) {
                    MDLog.e(tag, "failed:" + s);
                    if (isDestroyed()) {
                        return;
                    }

                    if (needTips) {
                        hideLoadingOverlay();
                    } else {
                        binding.rvSignalList.setLoadMoreFailed();
                    }

                    loading = false;
                }
            });
        } else {

            // Another user's page needs the uid from userBean, so before loadUserInfo succeeds
            // this branch does nothing.
            if (userBean == null || TextUtils.isEmpty(userBean.getUid())) {
                return;
            }

            //切换成匹配接口
            requestHighMatch(userBean.getUid(), needTips, false);
        }


    }

    /**
     * Adds a new empty-state footer on each call; showBar is true from the own-page branch and
     * false from requestHighMatch.
     */
    private void showEmptyState(boolean showBar) {
        OtherSignalEmptyModel emptyModel = new OtherSignalEmptyModel(showBar);
        adapter.addFooter(emptyModel);
        adapter.checkEmptyView();
    }

    /**
     * 是否是自己的主页
     */
    private boolean isSelf() {
        // Compares case-insensitively with the stored "USER_ID" preference; an empty userId is
        // never the own page.
        return !StringUtils.isEmpty(userId) && userId.equalsIgnoreCase(PreferenceHelper.getInstance().getString("USER_ID"));
    }

    private void readIntentExtras() {
        // Without an intent every extra stays null and loadUserInfo returns early.
        if (getIntent() == null) {
            return;
        }
        userId = getIntent().getStringExtra(remoteIdKey);
        clusterId = getIntent().getStringExtra(classIdKey);
        headInfo = (FaceCropBean) getIntent().getSerializableExtra(headInfoKey);
    }

    private void bindListeners() {
        // These views all route to onClick, which dispatches on the view id.
        binding.barIvLeftIcon.setOnClickListener(this);
        binding.ivOtherAvatar.setOnClickListener(this);
        binding.ivLocalRecAvatar.setOnClickListener(this);
        binding.tvSendMsg.setOnClickListener(this);
        binding.ivArrowRight.setOnClickListener(this);

        binding.barIvOperateMore.setOnClickListener(this);
        binding.photoListContainer.setOnClickListener(this);
        binding.rvPhoto.setOnClickListener(this);

        binding.ivPersonCard.setOnClickListener(this);
        //跳转编辑状态
        binding.barEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStarter.startActivity(CompleteProfileEditActivity.newIntent());
            }
        });

        //资料修改回调
        ObserverFacade.registerWithLifecycle(this, new ProfileEditEvent() {
            @Override
            public void profileChanged(Profile p) {
                //只有是自己的主页才需要处理
                if (p == null || !isSelf()) {
                    return;
                }

                // On one's own page, changed profile fields go to the header views. The avatar is
                // also written to userBean so previewAvatar opens the new one. An empty name or
                // signature keeps the old text.
                ImageLoader.loadUrlWithDefaultsPlaceholder(p.avatar, binding.ivOtherAvatar, R.drawable.ic_default_user_avatar);

                if (userBean != null) {
                    userBean.setAvatar(p.avatar);
                }

                if (!StringUtils.isEmpty(p.name)) {
                    binding.tvOtherName.setText(p.name);
                }

                if (!StringUtils.isEmpty(p.sig)) {
                    binding.tvOtherDesc.setText(p.sig);
                }

                if (profileHelper != null) {
                    profileHelper.bindProfile(binding, p);
                }
            }
        });

        // Any StringsCallback event calls refreshSelfPage, which reloads only when the own page's
        // list is empty.
        ObserverFacade.registerWithLifecycle(this, new StringsCallback() {
            @Override
            public void onResult(String... resultArray) {
                refreshSelfPage();
            }
        });
        //注册好友关系变化监听
        ObserverFacade.register(imObserver);


        //长按头像复制用户ID
        LongPressHelper.attachLongPress(new Handler(), binding.ivOtherAvatar, 5000, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                //不支持复制
                if (StringUtils.isEmpty(userId)) {
                    return false;
                }

                // Copies the profile's user id to the clipboard and confirms with a toast.
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(userId);
                ToastUtils.show("用户ID已复制");
                return true;
            }
        });


        // Registered with the lifecycle and also unregistered in onDestroy together with
        // imObserver, which is registered without one.
        ObserverFacade.registerWithLifecycle(this, signalRemoveListener);

    }

    /**
     * Receives guids of removed signals. For each guid it scans cementItems from the end and
     * removes every model whose visitor signal guid matches, ignoring case. cementItems holds only
     * own-page models, and every entry is cast to OtherHighMatchItemModel.
     */
    private VarargsCallback signalRemoveListener = new VarargsCallback() {
        @Override
        public void onResult(String... resultArray) {
            for (int g = 0; g < resultArray.length; g++) {

                String signalguid = resultArray[g];
                MDLog.i(tag, "remove signal suc,guid:" + signalguid);

                // An empty cementItems ends the whole callback, including any remaining guids.
                if (cementItems.size() == 0) {
                    return;
                }

                //从后往前查找被删除的信号 并移除对应条目
                for (int i = cementItems.size() - 1; i >= 0; i--) {
                    OtherHighMatchItemModel model = (OtherHighMatchItemModel) cementItems.get(i);
                    MySignalApi.MySignal signal = model.getVisitorSignal();

                    if (signal == null) {
                        continue;
                    }

                    if (signalguid.equalsIgnoreCase(signal.getGuid())) {
                        final int positionInItem = i;
                        // The removal is posted to the main thread with the captured index.
                        // cementItems itself is not shrunk in this file, so the index still points
                        // at the same model when the runnable runs.
                        MainThreadTasks.post(new Runnable() {
                            @Override
                            public void run() {
                                CementModel<?> model1 = cementItems.get(positionInItem);

                                if (model1 != null) {
                                    adapter.removeModel(model1);
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 自己的主页没有数据时刷新
     */
    public void refreshSelfPage() {
        // Reloads with the overlay only on one's own page and only when the adapter holds no data.
        if (isSelf() && (adapter.getDataList() == null || adapter.getDataList().isEmpty())) {
            MDLog.i(tag, "self page ,refresh data");
            setLoading(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_iv_left_icon:
                finish();
                break;
            case R.id.bar_iv_operate_more:
                // The menu is built once and reused, with options chosen from the friend state at
                // that moment. updateSendButtonText clears the cache, so a friend change rebuilds
                // it.
                if (moreMenu == null) {
                    moreMenu = new OptionPopup(this);
                    if (isFriend()) {
                        moreMenu.setOptions(friendMenuItems);
                    } else {
                        moreMenu.setOptions(normalMenuItems);
                    }
                    moreMenu.setOnPopListener(this);
                }
                moreMenu.show();
                break;

            case R.id.iv_other_avatar:
                previewAvatar(v);
                break;
            case R.id.iv_local_rec_avatar:

                openClusterDetail();

                break;
            case R.id.photo_list_container:
            case R.id.rv_photo:
            // The photo container, the photo list and the arrow all open the story timeline.
            case R.id.iv_arrow_right:
                //自动添加聚类id
                openStoryTimeline();
                break;
            case R.id.iv_person_card:

                ActivityStarter.startActivity(PersonalCardAc.newIntent(this));

                break;
            case R.id.tv_send_msg:
                // Sending needs the user id, a loaded friend status and user data, so taps before
                // loadUserInfo succeeds do nothing.
                if (StringUtils.isEmpty(userId) || friendStatus == -1 || userBean == null) {
                    return;
                }
                sendBottleMessage();
                break;

        }
    }

    //将识图得到的信号组装成消息链表后进入聊天
    private void sendBottleMessage() {
        // The chain head is the bottle message from the intent, which may be null.
        DriftingBottleMesIM firstMes = (DriftingBottleMesIM) getIntent().getSerializableExtra(bottleInfoKey);
        int sizeImage = signalImages.size();

        // Walks the accumulated items in order and skips any without signal or origin. The first
        // usable item becomes the head when the intent had none. Later items are skipped if either
        // guid is empty or if both equal the head's guid and myGuid, and the rest go to the tail.
        // With no intent message and items A, B (same guids as A), C, the chain is A then C.
        if (sizeImage > 0) {
            DriftingBottleMesIM newMes = firstMes;
            for (int i = 0; i < sizeImage; i++) {
                HighMatchSignalApi.SignalPage.SignalItem item = signalImages.get(i);

                if (item != null) {
                    if (item.getSignal() != null) {
                        if (item.getOrigin() != null) {
                            HighMatchSignalApi.SignalPage.SignalItem.SignalDetail signalDetail = item.getSignal();
                            HighMatchSignalApi.SignalPage.SignalItem.SignalOrigin signalOrigin = item.getOrigin();

                            //firstMes为空 第一次
                            if (firstMes == null) {

                                firstMes = buildBottleMessage(signalDetail, signalOrigin);
                                newMes = firstMes;
                            } else {

                                if (StringUtils.isEmpty(signalDetail.getGuid()) || StringUtils.isEmpty(signalOrigin.getGuid())) {
                                    MDLog.i(tag, "firstMes.guid:" + firstMes.guid + "||" + "firstMes.myGuid:" + firstMes.myGuid);
                                    continue;
                                }

                                //guid 去重
                                if (signalDetail.getGuid().equalsIgnoreCase(firstMes.guid) && signalOrigin.getGuid().equalsIgnoreCase(firstMes.myGuid)) {
                                    MDLog.i(tag, "firstMes.guid:" + firstMes.guid + "||" + "firstMes.myGuid:" + firstMes.myGuid);
                                    continue;
                                }

                                //拼接到链表尾部
                                newMes = newMes.next = buildBottleMessage(signalDetail, signalOrigin);
                                MDLog.i(tag, "chain's length is:" + i);

                            }
                        }
                    }
                }
            }
        }


        // Greets with the chain head, which is null when the intent had none and no item was
        // usable.
        ChatMesManager.fetchUserAndGreet(userId, clusterId, firstMes, null);
    }

    /**
     * Copies the matched signal into guid, faceRect, score and imageURL, and the origin into the
     * my-prefixed fields; the score is narrowed to float.
     */
    private DriftingBottleMesIM buildBottleMessage(HighMatchSignalApi.SignalPage.SignalItem.SignalDetail signalDetail, HighMatchSignalApi.SignalPage.SignalItem.SignalOrigin signalOrigin) {
        DriftingBottleMesIM newMessage = new DriftingBottleMesIM();
        newMessage.guid = signalDetail.getGuid();
        newMessage.faceRect = signalDetail.getFace_rect();
        newMessage.score = (float) signalDetail.getScore();
        newMessage.imageURL = signalDetail.getImg_url();
        newMessage.myFaceRect = signalOrigin.getFace_rect();
        newMessage.myImageURL = signalOrigin.getImg_url();
        newMessage.myGuid = signalOrigin.getGuid();
        return newMessage;
    }

    private void openClusterDetail() {
        // Resolved first, because the page may have opened without a cluster id.
        resolveClusterId();

        //聚类id可能是数字也可能是UUID
        if (!StringUtils.isEmpty(clusterId)) {

            // Without a row or a parsed node nothing opens; without a cover face the empty path
            // and a null rect are passed on.
            ClusterDB clusterDB = ClusterDB.queryByClusterIdOrUUID(clusterId);

            if (clusterDB != null) {
                ClusterNode node = clusterDB.parse();
                if (node == null) {
                    return;
                }
                int localRecClusterId = node.getClusterId();

                String facePath = "";
                float[] faceRect = null;

                if (node != null && node.coverFace != null) {
                    facePath = node.coverFace.getPath();
                    faceRect = node.coverFace.getFaceRect();
                }

                // Opens the cluster with the numeric id taken from the parsed node.
                PeopleDetailActivity.start(this, localRecClusterId, facePath, faceRect);
            }
        }
    }

    private void previewAvatar(View v) {
        // The preview runs only when an avatar URL exists; the thumbnail comes from getSmall.
        if (userBean != null && !StringUtils.isEmpty(userBean.getAvatar())) {
            PhotoItem item = new PhotoItem();
            item.originUrl = userBean.getAvatar();
            item.thumbUrl = userBean.getSmall();
            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothingAnimate(item, v);
        }
    }

    /**
     * 聚类id为空时才赋值
     *
     * @param newClusterId
     */
    public void setClusterIdIfEmpty(String newClusterId) {
        // Both must hold, a non-empty new id and an empty current one, so the first id set is
        // kept.
        if (!TextUtils.isEmpty(newClusterId) && TextUtils.isEmpty(clusterId)) {
            clusterId = newClusterId;
        }
    }

    /**
     * 跳转故事时间轴
     */
    private void openStoryTimeline() {
        // With no cluster id the timeline opens with the avatar and a null rect. With one, it
        // needs a row, a node and a cover face with a rect and a non-empty path; otherwise nothing
        // opens.
        resolveClusterId();

        if (StringUtils.isEmpty(clusterId)) {

            //没有聚类id时使用用户头像
            if (userBean != null) {

                StoryTimelineActivity.start(this, userBean.getRid(), userBean.getAvatar(), null);
            }

        } else {

            if (userBean == null) {
                return;
            }

            ClusterDB clusterDB = ClusterDB.queryByClusterIdOrUUID(clusterId);
            if (clusterDB == null) {
                return;
            }
            ClusterNode node = clusterDB.parse();
            if (node != null && node.coverFace != null && node.coverFace.getFaceRect() != null && (!StringUtils.isEmpty(node.coverFace.getPath()))) {

                StoryTimelineActivity.start(this, userBean.getRid(), node.coverFace.getPath(), node.coverFace.getFaceRect());
            }
        }
    }

    /**
     * 聚类id为空时 根据用户id从本地库查询
     */
    private void resolveClusterId() {
        // Runs only when clusterId is empty and userId is known. It queries ClusterDB with the key
        // "userId=" and takes the first row's cluster_id; no rows leaves clusterId empty.
        if (StringUtils.isEmpty(clusterId) && !StringUtils.isEmpty(userId)) {


            String[] queryKeys = new String[1];
            queryKeys[0] = "userId=";

            String[] queryValue = new String[1];
            queryValue[0] = userId;

            List<ClusterDB> queryResult = DbTableHelper.query(ClusterDB.class, queryKeys, queryValue);
            if (!CollectionsUtil.isEmpty(queryResult)) {
                clusterId = queryResult.get(0).cluster_id;
            }
        }
    }

    @Override
    public void onOptionSelected(int position) {
        // Position 1 opens the report page when a user id exists, 2 opens the story timeline, 3
        // asks to confirm deletion, and other positions do nothing.
        if (position == 1) {
            if (StringUtils.isEmpty(userId)) {
                return;
            }

            ActivityStarter.startActivity(ReportAc.createPersonIntent(userId));
        } else if (position == 2) {
            openStoryTimeline();
        } else if (position == 3) {
            getConfirmDialog().showTips("", "是否删除好友");
        }
    }

    /**
     * Built lazily with this activity as listener, so confirming calls onConfirm and deleteFriend.
     */
    private SimpleTipsDialog getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new SimpleTipsDialog(this, this);
        }

        return confirmDialog;
    }

    @Override
    public void onConfirm() {
        deleteFriend();
    }

    /**
     * A non-null success reply sets the status to 1, removes the friend from the chat handler and
     * closes the page. A null reply only closes the overlay, and a failure only logs.
     */
    private void deleteFriend() {
        showClickableLoading();
        RelationDelApi.deleteRelation(userId, new ResultCallback<Integer, RelationDelApi>() {
            @Override
            public void result(Integer code, RelationDelApi startSignalApi) {
                // Replies arriving while the page is finishing are ignored.
                if (isFinishing()) {
                    return;
                }
                hideLoadingOverlay();
                if (startSignalApi == null) {
                    return;
                }
                markNotFriend();
                ChatMesManager.getMesHandler().deleteFriend(userId);
                finish();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errorCode, String s) {
                if (isFinishing()) {
                    return;
                }
                hideLoadingOverlay();
                MDLog.i(tag, "del friend relation failed");
            }
        });
    }

    private void markNotFriend() {
        friendStatus = 1;
    }

    /**
     * Button text follows isFriend.
     */
    private void updateSendButtonText() {
        if (isFriend()) {
            binding.tvSendMsg.setText("发消息");
        } else {
            binding.tvSendMsg.setText("打招呼");
        }

        //好友状态变化后重新创建菜单
        moreMenu = null;
    }

    /**
     * Cancel and close on the tips dialog need no action.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onCancel2() {
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /*******************落地识别*******************/
    @Override
    public void onLockedClick() {
        // Needs userBean. It opens the image picker with the uid, name and current requestId, and
        // the result returns to onActivityResult under the same request code.
        if (userBean == null) {
            return;
        }
        Intent intent = PickImgToMatchExtraSignalAc.newIntent(this, userBean.getUid(), userBean.getName(), requestId + "");
        startActivityForResult(intent, 0xc8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code, with RESULT_OK and data, starts a match.
        if (requestCode == 0xc8 && resultCode == Activity.RESULT_OK && data != null) {

            //落地识别
            final String imgPath = data.getStringExtra("pick_img_result_data_key");

            MDLog.i(tag, "picked img local path:" + imgPath);

            // Clears the list at once, so old results vanish while the matching dialog shows the
            // picked image.
            adapter.clearData();

            getLoadingDialog().showWithImage(imgPath);
            ImageUploadHelper.resolveGuid(imgPath, new Result2<String, String>() {
                @Override
                public void result(String guid, String url) {
                    if (isDestroyed()) {
                        return;
                    }

                    // The guid is stored before the userBean check, so later refreshes send it
                    // even if no search starts.
                    pickedImagePath = guid;

                    if (userBean == null || StringUtils.isEmpty(userBean.getUid())) {
                        return;
                    }

                    // The controller is reused; mode, image path and listener are set on each pick
                    // before start.
                    if (matchImageUploader == null) {
                        matchImageUploader = new SignalSearchController(OtherInfoActivity.this);
                    }
                    matchImageUploader.setMode(2);
                    matchImageUploader.setImageUrl(imgPath);
                    matchImageUploader.setListener(OtherInfoActivity.this);
                    matchImageUploader.start();
                }
            });
        }
    }

    /**
     * Built lazily and shared by requestHighMatch, onActivityResult and onFailed.
     */
    public MatchingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MatchingDialog(this);
        }

        return loadingDialog;
    }

    /**
     * 关闭落地识别
     */
    @Override
    public void onFailed() {
        // A failed search only closes the matching dialog; the cleared list stays empty.
        getLoadingDialog().dismiss();
    }

    @Override
    public void onResult(int imagesCount, List<SignalInfiniteApi.ImagePair> resultArray, long timeStamp) {
        // The search's counts and pairs are not read. It refreshes the high-match list with
        // pickedImagePath set, so the dialog stays until the reply and items are flagged as
        // picked-image results. userBean was checked in onActivityResult before the search
        // started.
        requestHighMatch(userBean.getUid(), true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes both observers; imObserver needs this because it was registered without a
        // lifecycle.
        ObserverFacade.unregisterAll(imObserver, signalRemoveListener);
    }


    /**
     * Built on the first rank tap and cached.
     */
    private RankDialog rankDialog;

    @Override
    public void onSignalClick(HighMatchSignalApi.RankInfo data, boolean showClose) {

        // A null rank is ignored.
        if (data == null) {
            return;
        }

        // A total of 0, including the placeholder built when the server sends no rank and no items
        // are loaded, shows a toast instead of the dialog.
        if (data.getTotal() == 0) {
            ToastUtils.show("暂无访客排名");
            return;
        }

        // The dialog gets the user's name and small avatar, the current hasMore and the close flag
        // from the header.
        getRankDialog().showRankDialog(userBean.getName(), userBean.getSmall(), hasMore, showClose, data);
    }

    private RankDialog getRankDialog() {
        if (rankDialog == null) {
            rankDialog = new RankDialog(this);
            rankDialog.setListener(this);
        }

        return rankDialog;
    }

    @Override
    public void onRankShare(HighMatchSignalApi.RankInfo data) {
        //构建消息对象
        SignalMatchIM signalBack = new SignalMatchIM();
        // Builds a rank message from the own account and the viewed user, sends it from the own id
        // to that user, then opens their chat.
        signalBack.myAvatar = AccountUtils.getAvatar();
        signalBack.avatar = userBean.getAvatar();
        signalBack.myUid = AccountUtils.getUserId();
        signalBack.rankCount = data.getCount();
        signalBack.rankPercent = (float) data.getRank();
        signalBack.uid = userBean.getUid();
        signalBack.rankTotal = data.getTotal();

        signalBack.sendMessage(AccountUtils.getUserId(), userBean.getUid());
        ChatMesManager.startChatDetail(userBean.getUid(), false);
    }

    /**
     * Closing the rank dialog leads to the same image picker as a locked item.
     */
    @Override
    public void onRankClose() {
        //跳转解锁 或 更多信号
        onLockedClick();
    }

    @Override
    public void onLoadMore() {
        // A load-more call with needTips false uses the footer and, on another user's page, keeps
        // the cursor and request id.
        MDLog.i(tag, "recycler view load more");
        setLoading(false);
    }

}
