/*
 * Shows the match results for one image: four adapter headers (image head, nearby-location header,
 * divider, empty state) sit above a paged list of feed cards loaded through
 * SignalSearchController. The controller is set up with the image path, an optional starting guid
 * and a mode, then started. Each non-empty page stores the first pair's origin guid in lastGuid,
 * and the load-more listener passes that guid back to fetch the next page. Scrolling fades the
 * title bar in. Two seconds after scrolling stops or data arrives, a Handler message makes the
 * last fully visible card reveal its bubble. Tapping a card opens a keyboard comment box; its text
 * is posted as a comment and shown on the card at once.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.drifting_bottle.callback.ActionCallback;
import com.business.drifting_bottle.databinding.SignalBinding;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.business.drifting_bottle.helper.RecyclerViewKeyBoardHelper;
import com.business.drifting_bottle.model.FeedDarkModel;
import com.business.drifting_bottle.model.FeedTabModel;
import com.business.drifting_bottle.model.NearbyPeopleItemHeaderModel;
import com.business.drifting_bottle.model.SignalMatchEmptyModel;
import com.business.drifting_bottle.model.SignalMatchHeadModel;
import com.business.drifting_bottle.popup.SignalCommentPopup;
import com.business.drifting_bottle.signal.SignalSearchController;
import com.business.drifting_bottle.weight.QuickGuideView;
import com.business.router.account.AccountUtils;
import com.business.router.eventdispatch.HomeTipsEvent;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.DividingLineModel;
import com.component.ui.emptymodel.LoadMoreModel;
import com.component.ui.toast.SafeCalls;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ObserverFacade;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SignalMatchActivity extends BaseBindActivity<SignalBinding> {

    /**
     * Intent extra keys shared by the createIntent factories and initData.
     */
    private static String pathExtra = "key_path";
    private static String matchTypeExtra = "key_match_type";
    private static String matchGuidExtra = "key_match_guid";
    /**
     * Holds feed models only; headers live in the adapter separately, so adapter positions are
     * offset by the header count.
     */
    private List<CementModel<?>> items = new ArrayList<>();
    private SignalSearchController presenter;
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    private String path;
    private RecyclerViewKeyBoardHelper keyBoardHelper;
    private SignalCommentPopup signalLoader;
    /**
     * Stays null until the fetch started in initData reports back; each FeedDarkModel takes
     * whatever value it holds when the model is built.
     */
    private DefaultMatchedSigImgHelper.DefaultMatchedImg defaultImg;
    /**
     * Paging cursor: it starts as the optional guid extra and is replaced by the first origin guid
     * of each non-empty page; while it is empty, load more ends at once.
     */
    private String lastGuid;
    private SignalMatchHeadModel headModel;
    private SignalMatchEmptyModel emptyModel;
    private NearbyPeopleItemHeaderModel nearbyHeaderModel;
    /**
     * Ensures the nearby header is filled from the first non-empty page only.
     */
    private boolean headerShown;
    private LinearLayoutManager layoutManager;
    /**
     * Created on the main thread while the activity is built, so messages run there; only message
     * 1 is handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes only from postScrollCheck, delayed two seconds.
            if (msg.what == 1 && layoutManager != null) {
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                refreshFeedItem(pos);
            }
        }
    };

    public static Intent createIntent(String imageUrl, int type) {
        Intent intent = new Intent(UiUtils.getContext(), SignalMatchActivity.class);
        intent.putExtra(pathExtra, imageUrl);
        intent.putExtra(matchTypeExtra, type);
        return intent;
    }

    public static Intent createIntentWithGuid(String imageUrl, int type, String guid) {
        Intent intent = createIntent(imageUrl, type);
        intent.putExtra(matchGuidExtra, guid);
        return intent;
    }

    /**
     * Maps an adapter position to an index in items, e.g. with the four headers added in initData,
     * position 5 becomes index 1; headers and the load-more row fall outside items and are
     * ignored.
     */
    public void refreshFeedItem(int pos) {
        if (pos < 0) {
            return;
        }
        pos = pos - adapter.getHeaders().size();
        if (pos < 0 || items.size() <= pos) {
            return;
        }
        CementModel<?> model = items.get(pos);
        if (model instanceof FeedTabModel) {
            ((FeedTabModel) model).revealBubble();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_signal_match;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        // Fetched before any page is requested so feed models built later can use the default
        // image.
        DefaultMatchedSigImgHelper.fetchDefaultMatchedImg(new Result<DefaultMatchedSigImgHelper.DefaultMatchedImg>() {
            @Override
            public void result(DefaultMatchedSigImgHelper.DefaultMatchedImg data) {
                defaultImg = data;
            }
        });
        signalLoader = new SignalCommentPopup(this);
        keyBoardHelper = new RecyclerViewKeyBoardHelper();
        keyBoardHelper.attachKeyBoard(binding.recyclerView);
        // Dismisses the home tips shown to HomeTipsEvent observers.
        ObserverFacade.get(HomeTipsEvent.class).dismissTips();
        path = getIntent().getStringExtra(pathExtra);
        lastGuid = getIntent().getStringExtra(matchGuidExtra);
        layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // Header order is head, nearby, divider, empty model; this gives the header count that
        // refreshFeedItem subtracts, and keeps the head model at adapter position 0 for the scroll
        // fade.
        headModel = new SignalMatchHeadModel(path);
        adapter.addHeader(headModel);
        nearbyHeaderModel = new NearbyPeopleItemHeaderModel(false);
        adapter.addHeader(nearbyHeaderModel);
        adapter.addHeader(new DividingLineModel(getResources().getColor(R.color.color_333333)));
        emptyModel = new SignalMatchEmptyModel(path);
        adapter.addHeader(emptyModel);
        adapter.setLoadMoreModel(new LoadMoreModel());

        binding.titleText.setText(AccountUtils.getUserName());
        // The send icon shows only when the path does not start with http; the guide branch below
        // hides it as well.
        binding.sendSignalIcon.setVisibility(!path.startsWith("http") ? View.VISIBLE : View.GONE);
        presenter = new SignalSearchController(this);
        presenter.setImageUrl(path);
        presenter.setGuid(lastGuid);
        // Mode comes from the intent, defaulting to 2 when the extra is absent.
        presenter.setMode(getIntent().getIntExtra(matchTypeExtra, 2));

        initListeners();

        // A guide path skips image loading and gives the presenter fixed lat, lng and take_time
        // parameters, then notifies ActionCallback observers.
        if (!QuickGuideView.isGuideUrl(path)) {
            ImageLoader.loadUrl(path, binding.pathImage);
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("lat", "26.21720899482");
            paramMap.put("lng", "127.71931883069");
            paramMap.put("take_time", "1551525410");
            presenter.setExtraParams(paramMap);
            ObserverFacade.get(ActionCallback.class).invoke();
            binding.sendSignalIcon.setVisibility(View.GONE);
        }
        // The empty model animates until the first response or failure turns it off.
        emptyModel.setAnimating(true);
        loadFirstPage();
    }

    private void initListeners() {
        binding.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        presenter.setListener(new SignalSearchController.SearchListener() {
            @Override
            public void onResult(final int page, final List<SignalInfiniteApi.ImagePair> data, long sumStar) {
                // A non-empty page schedules the bubble check, moves the cursor, and updates the
                // head model and nearby header from the first pair's origin.
                if (data != null && data.size() > 0) {
                    postScrollCheck();
                    lastGuid = data.get(0).origin.getGuid();
                    headModel.setResult(data.get(0).origin);
                    showNearbyHeader(data.get(0).origin);
                    // Feed cards are added only when the first pair has a signal; otherwise items
                    // stays unchanged and only the headers update.
                    if (data.get(0).signal != null) {
                        items.addAll(buildFeedModels(data));
                        adapter.updateDataList(items);
                    }
                }
                // More pages are allowed only when the reported page is 1; any other value ends
                // load more.
                adapter.setHasMore(page == 1);
                binding.recyclerView.completeLoadMore();
                emptyModel.setAnimating(false);
                // Runs after setHasMore, so when items is still empty it overrides hasMore to
                // false and shows the empty view.
                checkEmpty();
            }

            @Override
            public void onFailed() {
                // On failure the spinner and animation stop, and the empty view appears if nothing
                // has loaded yet.
                binding.recyclerView.completeLoadMore();
                emptyModel.setAnimating(false);
                checkEmpty();
            }
        });

        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a cursor there is nothing to page from, so the load-more state is closed
                // right away.
                if (!TextUtils.isEmpty(lastGuid)) {
                    presenter.fetchMatchResult(lastGuid);
                } else {
                    binding.recyclerView.completeLoadMore();
                }
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Scroll distance over which the bar goes from clear to opaque, 183dp converted to
            // pixels.
            int headerHeight = ScreenUtils.dpToPx(183.0F);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Position 0 is the head model; once it is no longer laid out, the bar is fully
                // opaque.
                View firstView = recyclerView.getLayoutManager().findViewByPosition(0);
                if (firstView == null) {
                    setHeaderAlpha(1);
                    return;
                }
                // Alpha grows with how far the head has scrolled up, e.g. headerHeight 549 px and
                // top -274 px give about 0.5; values above 1 are clamped by setHeaderAlpha.
                final float alpha = (float) Math.abs(firstView.getTop()) / headerHeight;
                setHeaderAlpha(alpha);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check is scheduled only when scrolling settles; dragging or flinging cancels
                // any pending check, so a bubble is revealed only after two still seconds.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    postScrollCheck();
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });

        binding.sendSignalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checks the image's guid first and opens the send screen only if the image is
                // unused; no result callback is passed.
                SignalSendActivity.checkGuidAndNavigate(path, SignalMatchActivity.this, null, true);
            }
        });
    }

    /**
     * Clearing before posting keeps at most one check pending and restarts the two-second delay.
     */
    private void postScrollCheck() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void showNearbyHeader(SignalMatchResultApi.SignalItem data) {
        if (data == null || headerShown) {
            return;
        }
        headerShown = true;
        NearbyPeopleItemHeaderModel.LocationInfo la = new NearbyPeopleItemHeaderModel.LocationInfo();
        la.imgGuid = data.getGuid();
        la.poi = data.getPoi();
        la.lat = data.getLat();
        la.lng = data.getLng();
        nearbyHeaderModel.setInfo(la);
    }

    /**
     * Only ever turns the empty view on; it never hides it again when items exist.
     */
    private void checkEmpty() {
        if (items.size() == 0) {
            emptyModel.setRootVisible(true);
            adapter.setHasMore(false);
        }
    }

    private Collection<? extends CementModel<?>> buildFeedModels(List<SignalInfiniteApi.ImagePair> data) {
        List<CementModel<?>> models = new ArrayList<>();
        for (SignalInfiniteApi.ImagePair pair : data) {
            // One dark feed model per image pair, each with its own click listener that captures
            // that model.
            final FeedDarkModel feedModel = new FeedDarkModel(pair, defaultImg);
            feedModel.setOnModelListener(new FeedTabModel.ModelListener() {
                @Override
                public void onModelClick(View clickView, int position, final SignalMatchResultApi.SignalItem origin, final SignalMatchResultApi.SignalItem item) {
                    // Shows the keyboard input with a hint, tied to the clicked card's position;
                    // the send button reads the typed text.
                    keyBoardHelper.showCommentWithHint("留言或分享你的故事", position, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            sendComment(keyBoardHelper.getInputText());
                        }

                        private void sendComment(String content) {
                            // Empty input is only logged and nothing is sent.
                            if (TextUtils.isEmpty(content)) {
                                SafeCalls.logMessage("内容不能为空");
                                return;
                            }
                            // The comment carries the origin's guid, uid and score plus the
                            // matched item's image URL and guid; the result callback does nothing.
                            SignalCommentActivity.commitComment(SignalMatchActivity.this, content, origin.getGuid(), origin.getUid(),
                                    item.getImg_url(), item.getGuid(), origin.getScore(), new Result<SignalCommentActivity.LeaveMsgBeanWrapper>() {
                                        @Override
                                        public void result(SignalCommentActivity.LeaveMsgBeanWrapper data) {
                                        }
                                    });
                            // The bubble is added right after the commit call, without waiting for
                            // its result, using the item's avatar and uid.
                            feedModel.addComment(new SignalMatchResultApi.BubbleUser(item.getAvatar(), 0, item.getUid()));
                        }
                    });
                }
            });
            models.add(feedModel);
        }
        return models;
    }

    private void loadFirstPage() {
        presenter.start();
    }

    public View getContentView() {
        return binding.barLayer;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Clamps alpha to the range 0 to 1 before applying it to both the bar layer and the title.
     */
    protected void setHeaderAlpha(float alpha) {
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        // Returns early when alpha is unchanged, which avoids two setAlpha calls on every scroll
        // event.
        if (alpha == binding.alphaLayer.getAlpha()) {
            return;
        }
        if (alpha >= 1) {
            alpha = 1;
        }
        binding.alphaLayer.setAlpha(alpha);
        binding.titleText.setAlpha(alpha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending bubble checks are dropped so refreshFeedItem cannot run after destroy, and any
        // running presenter request is cancelled.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.cancel();
        }
    }

}
