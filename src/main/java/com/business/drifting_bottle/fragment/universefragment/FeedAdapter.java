/*
 * Drives a feed of matched image pairs through a SimpleCementAdapter that has fixed header models
 * and a mutable items list. It fills that list from a per-user preference cache, from the
 * infinite-feed API (new items go at the front) and from the history API (older items go at the
 * end). start() must run after construction: it attaches the keyboard helper, registers lifecycle
 * observers, shows any cached data and then refreshes. The loading and historyLoading flags keep
 * requests of each kind from overlapping, and lastTimeText carries the paging cursor between
 * history calls. Host UI work goes through FeedTabCallbacks, and tab badges and tab-bar visibility
 * go through the HomeAcHandler router.
 */
package com.business.drifting_bottle.fragment.universefragment;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.activity.SignalCommentActivity;
import com.business.drifting_bottle.activity.UnlimitedPhotosActivity;
import com.business.drifting_bottle.api.SignalHistoryApi;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalInfiniteApi.ImagePair;
import com.business.drifting_bottle.api.SignalInfiniteApi.InfiniteData;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.api.SignalMatchResultApi.SignalItem;
import com.business.drifting_bottle.callback.FiveFieldCallback;
import com.business.drifting_bottle.callback.VoidCallback;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.business.drifting_bottle.helper.RecyclerViewKeyBoardHelper;
import com.business.drifting_bottle.helper.SignalViewReporter;
import com.business.drifting_bottle.model.FeedTabEmptyModel;
import com.business.drifting_bottle.model.FeedTabInfoHeadModel;
import com.business.drifting_bottle.model.FeedTabMesHeadModel;
import com.business.drifting_bottle.model.FeedTabModel;
import com.business.drifting_bottle.model.PerDayRecItemHeaderModel;
import com.business.drifting_bottle.popup.SignalCommentPopup;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.HomeAcHandler;
import com.business.router.protocol.Result;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.DividingLineModel;
import com.component.ui.emptymodel.LoadMoreModel;
import com.component.ui.toast.SafeCalls;
import com.component.util.ActivityStarter;
import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.SchedulerUtils;
import com.component.util.ToastUtils;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * start() registers this adapter as the manager's RefreshListener, so an infinite-match event from
 * UniverseFeedManager reaches refresh().
 */
public class FeedAdapter implements RefreshListener {

    /**
     * True while a refresh is in flight; it changes only through setLoadingState, and refresh()
     * returns at once while it is set.
     */
    private boolean loading;

    private FeedTabEmptyModel emptyModel;
    private FeedTabInfoHeadModel infoHeadModel;
    private FeedTabMesHeadModel mesHeadModel;
    private PerDayRecItemHeaderModel recHeaderModel;

    /**
     * Feed models in display order, newest first; refreshItem maps adapter positions into this
     * list by subtracting the header count.
     */
    private List<CementModel<?>> items = new ArrayList<>();
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    private FeedTabCallbacks callbacks;
    private Disposable disposable;
    /**
     * Cursor sent to SignalHistoryApi, where empty means no cursor is known yet; fetchInfinite
     * sets it only while it is empty, and loadHistory overwrites it with each non-zero lasttime.
     */
    private String lastTimeText = "";
    /**
     * Set when a history request starts and cleared in both its callbacks; a loadHistory call made
     * while it is set returns without a request.
     */
    private boolean historyLoading;
    private SignalViewReporter viewReporter = new SignalViewReporter();
    private RecyclerViewKeyBoardHelper keyBoardHelper;
    private SignalCommentPopup commentPopup;
    /**
     * Set by start(); checkNewMatches keeps a result only while this is false, and autoLoadMore
     * acts only once it is true.
     */
    private boolean started;
    /**
     * Result kept by checkNewMatches before start(); start() shows it instead of reading the
     * preference cache.
     */
    private InfiniteData cachedInfinite;
    /**
     * Filled asynchronously by initModels; models built before the fetch returns receive null
     * here.
     */
    private DefaultMatchedSigImgHelper.DefaultMatchedImg defaultImg;

    /**
     * Preference flag written when the guide overlay is dismissed; needGuide reads it.
     */
    private final String guideKey = "sp_first_feed_guide_0";

    public FeedAdapter(FeedTabCallbacks callbacks) {
        this.callbacks = callbacks;
        initModels();
    }

    /**
     * Headers are added in a fixed order (info, message, recommendation, divider), and refreshItem
     * counts them through getHeaders().size().
     */
    private void initModels() {
        DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result() {
            @Override
            public void result(Object o) {
                onDefaultImg((DefaultMatchedSigImgHelper.DefaultMatchedImg) o);
            }

            void onDefaultImg(DefaultMatchedSigImgHelper.DefaultMatchedImg matchedImg) {
                FeedAdapter.this.defaultImg = matchedImg;
            }
        });
        infoHeadModel = new FeedTabInfoHeadModel();
        mesHeadModel = new FeedTabMesHeadModel();
        // Each change in the message count updates the tab badge with isHide false.
        mesHeadModel.setListener(new FeedTabMesHeadModel.CountListener() {
            @Override
            public void onCountChanged(int newMesCount) {
                updateTabTips(false, newMesCount);
            }
        });
        emptyModel = new FeedTabEmptyModel();

        adapter.addHeader(infoHeadModel);
        adapter.addHeader(mesHeadModel);
        recHeaderModel = new PerDayRecItemHeaderModel();
        // Recommendations load here only when no guide will show; otherwise the dismiss observer
        // in showGuide loads them.
        if (!needGuide()) {
            recHeaderModel.loadRecommendations();
        }
        adapter.addHeader(recHeaderModel);
        adapter.addHeader(new DividingLineModel());
        adapter.setLoadMoreModel(new LoadMoreModel());

        // The home tab bar is hidden while the comment keyboard is up and shown again when it
        // hides.
        keyBoardHelper = new RecyclerViewKeyBoardHelper();
        keyBoardHelper.setKeyBoardListener(new RecyclerViewKeyBoardHelper.KeyBoardListener() {
            @Override
            public void onHide() {
                MeetRouter.fetchRouter(HomeAcHandler.class).showTab();
            }

            @Override
            public void onShow() {
                MeetRouter.fetchRouter(HomeAcHandler.class).hideTab();
            }
        });
    }

    public void start() {
        started = true;
        // Only one listener is held, so a later FeedAdapter that calls start() replaces this one.
        UniverseFeedManager.getInstance().setRefreshListener(this);
        commentPopup = new SignalCommentPopup(callbacks.getActivity());
        keyBoardHelper.attachKeyBoard(callbacks.getRecyclerView());
        ObserverFacade.registerWithLifecycle(callbacks.getActivity(),
                new HomeAcHandler.ClickObserver() {
            @Override
            public void click(int position, boolean isDouble) {
                if (position == 1 && isDouble) {
                    LinearLayoutManager manager = (LinearLayoutManager) callbacks.getRecyclerView()
                            .getLayoutManager();
                    int index = manager.findFirstVisibleItemPosition();
                    // Jumping to 6 first keeps the smooth scroll short; for example, with first
                    // visible item 40 it jumps to 6, then animates to 0.
                    if (index > 6) {
                        callbacks.getRecyclerView().scrollToPosition(6);
                    }
                    callbacks.getRecyclerView().smoothScrollToPosition(0);
                    // Removing before posting makes several double taps within 100 ms produce one
                    // refresh.
                    MainThreadTasks.removeCallbacks("feedDelayRefresh", refreshRunnable);
                    MainThreadTasks.postDelayed("feedDelayRefresh", refreshRunnable, 100L);
                }
            }
        });

        // A newly published signal arrives as five strings and goes to the top of the list without
        // a network request.
        ObserverFacade.registerWithLifecycle(callbacks.getActivity(), new FiveFieldCallback() {
            @Override
            public void onResult(String field1, String field2, String field3, String field4, String field5) {
                addSelfSignal(field1, field2, field3, field4, field5);
            }
        });

        // A result stored by checkNewMatches takes precedence: it is written to the cache and
        // shown, and this path issues no refresh().
        if (cachedInfinite != null && cachedInfinite.images.size() > 0) {
            adapter.setHasMore(true);
            cacheData(cachedInfinite);
            addItems(cachedInfinite.images);
        } else {
            // Otherwise the preference cache is read on an io thread and handled on the main
            // thread; it is shown only if its lasttime is positive, and refresh() runs in either
            // case.
            Flowable.just(Integer.valueOf(0))
                    .map(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return loadCacheFrom((Integer) o);
                        }

                        InfiniteData loadCacheFrom(Integer integer) throws Exception {
                            return loadCache();
                        }
                    })
                    .compose(SchedulerUtils.ioToMainTransformer())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleLoaded((InfiniteData) o);
                        }

                        void handleLoaded(InfiniteData cacheData) throws Exception {
                            if (cacheData != null && cacheData.lasttime > 0) {
                                // Seeds the history cursor from the cache so loadHistory can page
                                // past the cached items.
                                lastTimeText = cacheData.lasttime + "";
                                adapter.setHasMore(true);
                                addItems(cacheData.images);
                            }
                            refresh();
                        }
                    });
        }

        updateTabTips(false, mesHeadModel.newCount);
        showGuide();
    }

    /**
     * The overlay is added to the root layout; the VoidCallback observer dismisses it, stores the
     * flag, unregisters itself and loads the recommendations that initModels deferred.
     */
    private void showGuide() {
        if (needGuide()) {
            infoHeadModel.setPointHidden(true);
            final View guideView = LayoutInflater.from(callbacks.getActivity())
                    .inflate(R.layout.layout_feedtab_guide_0, null);
            callbacks.getRootLayout().addView(guideView);
            ObserverFacade.registerWithLifecycle(callbacks.getActivity(), new VoidCallback() {
                @Override
                public void invoke() {
                    PreferenceHelper.getInstance().putBoolean(guideKey, true);
                    infoHeadModel.setPointHidden(false);
                    callbacks.getRootLayout().removeView(guideView);
                    ObserverFacade.unregister(this);
                    if (recHeaderModel != null) {
                        recHeaderModel.loadRecommendations();
                    }
                }
            });

            // Consumes clicks so they do not reach the views below the guide
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
            // The inner click area opens the match selection screen when
            // FeedTabInfoHeadModel.shouldShowGuide() is true, and the unlimited photos screen
            // otherwise.
            guideView.findViewById(R.id.flayout_click).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (FeedTabInfoHeadModel.shouldShowGuide()) {
                                MeetRouter.fetchRouter(GotoActivityProvider.class).toMatchSelectActivity();
                            } else {
                                ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
                            }
                        }
                    });
        }
    }

    /**
     * True only for a newly registered user whose guide flag is not yet stored.
     */
    private boolean needGuide() {
        return AccountUtils.isNewUserRegister()
                && !PreferenceHelper.getInstance().getBoolean(guideKey);
    }

    /**
     * Tags the data with the current user id, so loadCache rejects another account's feed.
     */
    private void cacheData(InfiniteData infiniteData) {
        saveCache(infiniteData, AccountUtils.getUserId());
    }

    /**
     * Builds one ImagePair whose signal and origin both describe the current user's new post,
     * using the local image's dimensions and the same publish time. Only the signal side gets the
     * text content, the self flag, a viewed visitor record with an empty user list, and empty
     * comments.
     */
    private void addSelfSignal(String localUriPath, String guid, String imgurl, String imgurl_s, String content) {
        List<ImagePair> selfs = new ArrayList<>();
        ImagePair pair = new ImagePair(new SignalMatchResultApi.SignalItem(),
                new SignalMatchResultApi.SignalItem());
        // Publish time in whole seconds; for example, 12345678 ms gives 12345.
        long time = System.currentTimeMillis() / 1000;
        // size[0] is used as width and size[1] as height in the assignments below.
        int[] size = ImageUtil.getImageSize(localUriPath);

        pair.signal.setContent(content);
        pair.signal.setGuid(guid);
        pair.signal.setImg_url(imgurl);
        pair.signal.setImg_url_s(imgurl_s);
        pair.signal.setAvatar(AccountUtils.getAvatar());
        pair.signal.setUser_name(AccountUtils.getUserName());
        pair.signal.setUid(AccountUtils.getUserId());
        pair.signal.age = AccountUtils.getUserAge();
        pair.signal.setGender(AccountUtils.getUserGender());
        pair.signal.is_meet = AccountUtils.isAvatarVerify()? 1 : 0;
        pair.signal.width = size[0];
        pair.signal.height = size[1];
        pair.signal.setPub_time(time);
        pair.signal.is_self = 1;
        pair.signal.visitor = new SignalMatchResultApi.Visitors();
        pair.signal.visitor.viewed = 1;
        pair.signal.visitor.users = new ArrayList<>();
        pair.signal.all_comment = new ArrayList<>();
        pair.signal.feed_type = 2;
        //origin
        pair.origin.setGuid(guid);
        pair.origin.setImg_url(imgurl);
        pair.origin.setImg_url_s(imgurl_s);
        pair.origin.setAvatar(AccountUtils.getAvatar());
        pair.origin.setUser_name(AccountUtils.getUserName());
        pair.origin.setUid(AccountUtils.getUserId());
        pair.origin.age = AccountUtils.getUserAge();
        pair.origin.setGender(AccountUtils.getUserGender());
        pair.origin.is_meet = AccountUtils.isAvatarVerify()? 1 : 0;
        pair.origin.width = size[0];
        pair.origin.height = size[1];
        pair.origin.setPub_time(time);
        pair.origin.all_comment = new ArrayList<>();
        pair.origin.feed_type = 2;
        selfs.add(pair);

        // addItems prepends, so the new post shows first.
        addItems(selfs);
    }

    /**
     * Skipped while loading. A success with status 1 and images caches those images and prepends
     * them. Any other success falls back to history when the list is empty, or otherwise shows a
     * no-new-content toast and ends loading. A failure shows an error toast.
     */
    public void refresh() {
        if (loading) {
            return;
        }
        // Shows the empty model before the request when nothing is listed yet.
        showEmptyIfNeeded();
        setLoadingState(true);
        fetchInfinite(new ResultCallback<Boolean, InfiniteData>() {
            @Override
            public void result(Boolean o, InfiniteData o1) {
                handleInfinite((Boolean) o, (InfiniteData) o1);
            }

            void handleInfinite(Boolean success, InfiniteData infiniteApi) {
                if (success) {
                    if (infiniteApi.status == 1 && infiniteApi.images.size() > 0) {
                        cacheData(infiniteApi);
                        setLoadingState(false);
                        addItems(infiniteApi.images);
                        adapter.setHasMore(true);
                    } else {
                        // loadHistory(true) ends the loading state itself when it finishes.
                        if (items.size() == 0) {
                            loadHistory(true);
                        } else {
                            ToastUtils.show("没有新内容");
                            setLoadingState(false);
                            autoLoadMore();
                        }
                    }
                } else {
                    ToastUtils.show("获取失败，稍后再试");
                    setLoadingState(false);
                }
            }
        });
    }

    /**
     * Polls SignalInfiniteApi. When status is 1 but there are no images, it asks again 500 ms
     * later and keeps doing so until images arrive, the host is destroyed or a request fails.
     * Status 1 with images, and any other status, reach the callback with true; the error path
     * reports false with null data.
     */
    private void fetchInfinite(final ResultCallback<Boolean, InfiniteData> callback) {
        final ResultCallback successCallback = new ResultCallback<Integer, SignalInfiniteApi>() {
            @Override
            public void result(Integer o, SignalInfiniteApi o1) {
                handleApi((Integer) o, (SignalInfiniteApi) o1);
            }

            void handleApi(Integer code, SignalInfiniteApi signalInfiniteApi) {
                // Only the first non-zero lasttime is kept, so later polls do not move an existing
                // history cursor.
                if (signalInfiniteApi.data.lasttime != 0 && TextUtils.isEmpty(lastTimeText)) {
                    lastTimeText = signalInfiniteApi.data.lasttime + "";
                }
                if (signalInfiniteApi.data.status == 1) {
                    if (signalInfiniteApi.data.images != null && signalInfiniteApi.data.images.size() > 0) {
                        callback.result(true, signalInfiniteApi.data);
                    } else {
                        // No images yet: ask again after a short delay
                        disposable = Flowable.timer(500L, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        handleDelay((Long) o);
                                    }

                                    void handleDelay(Long novle) throws Exception {
                                        // Each timer disposes itself when it fires; the field
                                        // always holds the latest one.
                                        disposable.dispose();
                                        if (callbacks.isHostDestroyed()) {
                                            return;
                                        }
                                        fetchInfinite(callback);
                                    }
                                });
                    }
                } else {
                    callback.result(true, signalInfiniteApi.data);
                }
            }
        };
        SignalInfiniteApi.post(successCallback, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer o, String o1) {
                handleError((Integer) o, (String) o1);
            }

            void handleError(Integer code, String errorMessage) {
                callback.result(false, null);
            }
        });
    }

    /**
     * Keeps the flag, the info header and the host's refresh indicator in the same state.
     */
    private void setLoadingState(boolean state) {
        this.loading = state;
        infoHeadModel.setHasRefreshed(state);
        callbacks.setRefreshing(state);
    }

    /**
     * Reports views, then puts the new models ahead of the existing ones; for example, items [A,B]
     * plus images [C,D] become [C,D,A,B].
     */
    private void addItems(List<ImagePair> images) {
        viewReporter.reportViews(callbacks.getActivity(), images);
        items.addAll(0, buildModels(images));
        adapter.updateDataList(items);
        callbacks.postScrollCheck();
        autoLoadMore();
    }

    /**
     * Hides the empty model on every call, even for an empty list. Each model's click opens
     * comment input with a hint; sending non-empty text commits the comment and adds a bubble to
     * that model at once, without waiting for the commit result.
     */
    private Collection<? extends CementModel<?>> buildModels(List<ImagePair> images) {
        emptyModel.setVisible(false);
        Collection<CementModel<?>> list = new ArrayList<>();
        for (final ImagePair imagePair : images) {
            final FeedTabModel model = new FeedTabModel(imagePair, defaultImg);
            model.setOnModelListener(new FeedTabModel.ModelListener() {
                @Override
                public void onModelClick(View itemView, final int position, final SignalItem signal,
                                         final SignalItem origin) {
                    keyBoardHelper.showCommentWithHint("留言或分享你的故事", position, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            sendComment(keyBoardHelper.getInputText());
                        }

                        private void sendComment(String content) {
                            // Empty input is logged and not sent.
                            if (TextUtils.isEmpty(content)) {
                                SafeCalls.logMessage("内容不能为空");
                                return;
                            }
                            SignalCommentActivity.commitComment(callbacks.getActivity(), content,
                                    signal.getGuid(), signal.getUid(), origin.getImg_url(), origin.getGuid(),
                                    signal.getScore(), new Result() {
                                @Override
                                public void result(Object o) {
                                    handleCommentResult((SignalCommentActivity.LeaveMsgBeanWrapper) o);
                                }

                                void handleCommentResult(SignalCommentActivity.LeaveMsgBeanWrapper result) {
                                    // The comment result needs no further handling here
                                }
                            });
                            // The bubble carries the origin's avatar and uid.
                            model.addComment(new SignalMatchResultApi.BubbleUser(origin.getAvatar(), 0, origin.getUid()));
                        }
                    });
                }
            });
            list.add(model);
        }
        return list;
    }

    /**
     * Appends older items after the current ones, using lastTimeText as the cursor. An empty
     * cursor finishes load-more and, with hideLoading, ends the loading state, and execution then
     * continues to the request. Overlapping calls are dropped through historyLoading.
     */
    public void loadHistory(final boolean hideLoading) {
        if (TextUtils.isEmpty(lastTimeText)) {
            callbacks.finishLoadMore();
            if (hideLoading) {
                setLoadingState(false);
            }
        }

        if (historyLoading) {
            return;
        }
        historyLoading = true;
        SignalHistoryApi.post(callbacks.getActivity(), lastTimeText, new ResultCallback<Integer, SignalHistoryApi>() {
            @Override
            public void result(Integer o, SignalHistoryApi o1) {
                handleHistory((Integer) o, (SignalHistoryApi) o1);
            }

            void handleHistory(Integer integer, SignalHistoryApi signalHistoryApi) {
                historyLoading = false;
                callbacks.finishLoadMore();
                // A zero lasttime leaves the cursor unchanged.
                if (signalHistoryApi.data.lasttime != 0) {
                    lastTimeText = signalHistoryApi.data.lasttime + "";
                }
                // A status other than 1 turns paging off; status 1 with no images leaves hasMore
                // as it was.
                if (signalHistoryApi.data.status == 1) {
                    if (signalHistoryApi.data.images != null && signalHistoryApi.data.images.size() > 0) {
                        adapter.setHasMore(true);
                        items.addAll(buildModels(signalHistoryApi.data.images));
                        adapter.updateDataList(items);
                    } else {
                        showEmptyIfNeeded();
                    }
                } else {
                    showEmptyIfNeeded();
                    adapter.setHasMore(false);
                }

                if (hideLoading) {
                    setLoadingState(false);
                    autoLoadMore();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer o, String o1) {
                handleHistoryError((Integer) o, (String) o1);
            }

            void handleHistoryError(Integer code, String errorMessage) {
                historyLoading = false;
                // A failed request leaves load-more enabled for another attempt.
                adapter.setHasMore(true);
                callbacks.finishLoadMore();
                if (hideLoading) {
                    setLoadingState(false);
                }
            }
        });
    }

    /**
     * Shows the empty model and disables paging only when the list has no items.
     */
    private void showEmptyIfNeeded() {
        if (items.size() == 0) {
            emptyModel.setVisible(true);
            adapter.setHasMore(false);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Background check made before start(). A successful status-1 result with images is stored for
     * start(), and the tab tip is set, with isHide true when the message count is zero. The fetch
     * may poll several times before this callback runs.
     */
    public void checkNewMatches() {
        fetchInfinite(new ResultCallback<Boolean, InfiniteData>() {
            @Override
            public void result(Boolean o, InfiniteData o1) {
                handleMatches((Boolean) o, (InfiniteData) o1);
            }

            void handleMatches(Boolean success, InfiniteData infiniteApi) {
                if (started || !success || infiniteApi == null) {
                    return;
                }

                if (infiniteApi.status == 1
                        && infiniteApi.images.size() > 0) {
                    cachedInfinite = infiniteApi;
                    updateTabTips(mesHeadModel.newCount == 0, mesHeadModel.newCount);
                }
            }
        });
    }

    /**
     * Serializes on a new thread and sets localUid on the passed object itself before writing it.
     */
    public void saveCache(final InfiniteData data, final String uid) {
        if (data != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    data.localUid = uid;
                    PreferenceHelper.getInstance().put("sp_last_feeds",
                            new Gson().toJson(data));
                }
            }).start();
        }
    }

    /**
     * Returns the stored feed only when its localUid matches the current user. Empty, unparsable
     * or foreign JSON yields a new InfiniteData, so the result is never null.
     */
    public InfiniteData loadCache() {
        String json = PreferenceHelper.getInstance().getString("sp_last_feeds");
        if (!TextUtils.isEmpty(json)) {
            try {
                InfiniteData data = new Gson().fromJson(json, InfiniteData.class);
                if (data != null && TextUtils.equals(data.localUid, AccountUtils.getUserId())) {
                    return data;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new InfiniteData();
    }

    private void updateTabTips(boolean isHide, int undeterminedNum) {
        // Tips are set only while the host has not been destroyed.
        if (!callbacks.isHostDestroyed()) {
            // The tab index comes from the router's lookup of this host fragment.
            int tab = MeetRouter.fetchRouter(HomeAcHandler.class).indexForFragment(callbacks.getFragment());
            MeetRouter.fetchRouter(HomeAcHandler.class).setTabTips(tab, isHide, undeterminedNum);
        }
    }

    /**
     * Kept in a field so removeCallbacks can cancel the same instance postDelayed queued.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Converts an adapter position to an items index by removing the headers; for example, with 4
     * headers, position 5 maps to items[1]. Out-of-range positions and entries that are not
     * FeedTabModel are ignored.
     */
    public void refreshItem(int position) {
        if (position < 0) {
            return;
        }
        int index = position - adapter.getHeaders().size();
        if (index < 0 || items.size() <= index) {
            return;
        }
        CementModel<?> model = items.get(index);
        if (model instanceof FeedTabModel) {
            ((FeedTabModel) model).revealBubble();
        }
    }

    /**
     * After 300 ms, asks the host to show its guide if still not loading. Runs only after start(),
     * when idle, when the info header counts at most one refresh, and when the list is non-empty.
     */
    private void autoLoadMore() {
        if (started
                && !loading
                && infoHeadModel.getRefreshCount() <= 1
                && items.size() > 0) {
            //autoload
            callbacks.getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loading) {
                        callbacks.showGuideIfVisible();
                    }
                }
            }, 300);
        }
    }

    /**
     * Counts feed items only, not headers or the load-more model.
     */
    public int getItemCount() {
        return items.size();
    }
}
