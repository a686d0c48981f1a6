/*
 * Shows a deck of recommended user cards that can be swiped or tapped away. loadRecData fetches
 * the users, wraps each one in a PerDayRecItemModel and fills the shared dataList and adapter;
 * setupRecyclerView wires the card layout manager, touch helper and item animator together.
 * Whenever a card leaves the adapter, an observer clears the label text and toggles the new top
 * card, whose labels arrive through onLabelsChanged, which hides the loading overlay. Liking posts
 * a like request and sends a match message, passing posts an ignore request, and an empty deck
 * switches to the no-data view.
 */
package com.business.drifting_bottle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.SignalMatchIM;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.business.drifting_bottle.api.PerDayRecApi;
import com.business.drifting_bottle.callback.ToggleCallback;
import com.business.drifting_bottle.databinding.BottleMainBinding;
import com.business.drifting_bottle.model.PerDayRecItemModel;
import com.business.drifting_bottle.weight.cardswipe.CardItemTouchHelperCallback;
import com.business.drifting_bottle.weight.cardswipe.CardLayoutManager;
import com.business.drifting_bottle.weight.cardswipe.CardSwipeItemAnimator;
import com.business.drifting_bottle.weight.cardswipe.CardSwipeListener;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.network.bean.RootApiBean;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日推荐主页面
 */

public class PerDayRecAc extends BaseBindActivity<BottleMainBinding> implements View.OnClickListener, PerDayRecItemModel.LabelCallback, CardSwipeListener<CementModel<?>>, OptionPopup.OptionPopupCallback {

    private static final String TAG = PerDayRecAc.class.getSimpleName();


    /**
     * Built from the context returned by UiUtils.getContext, so no calling activity is needed to
     * create it.
     */
    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), PerDayRecAc.class);
    }

    private CardLayoutManager layoutManager;
    private CardSwipeItemAnimator itemAnimator;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_per_day_rec;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        // Because the status bar is transparent, the title bar is pushed down by the status bar
        // height to stay below it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.baseBar.titleBarLayout.getLayoutParams();
        layoutParams.topMargin = UiUtils.getStatusBarHeight();
        binding.baseBar.titleBarLayout.setLayoutParams(layoutParams);

        setClickListeners();
        initHeader();
        setupRecyclerView();
        loadRecData();
    }


    private SimpleCementAdapter adapter;
    /**
     * The same list instance goes to the touch helper callback and, through updateDataList, to the
     * adapter; new users are appended to it.
     */
    private List<CementModel<?>> dataList = new ArrayList<>();

    private void setupRecyclerView() {
        // The adapter is created only once, so running this again keeps the models it already
        // holds.
        if (adapter == null) {
            adapter = new SimpleCementAdapter();
        }
        itemAnimator = new CardSwipeItemAnimator();
        binding.rvSwipeView.setItemViewCacheSize(10);
        binding.rvSwipeView.setItemAnimator(itemAnimator);
        // The callback gets the adapter, dataList and this activity as listener, so swipe progress
        // reaches onSwiping and finished swipes reach onSwiped.
        CardItemTouchHelperCallback<CementModel<?>> h = new CardItemTouchHelperCallback<>(adapter, dataList, this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(h);
        layoutManager = new CardLayoutManager(binding.rvSwipeView, touchHelper);
        binding.rvSwipeView.setLayoutManager(layoutManager);
        binding.rvSwipeView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(binding.rvSwipeView);
        // Fires on every removal, whether from a swipe or from the unlike and say-hi buttons, and
        // prepares the next top card.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                MDLog.i(TAG, "adapter data set onItemRangeRemoved,dataList.size:" + dataList.size() + "',positionStart:" + positionStart);
                // Nothing is left to prepare once the deck is empty.
                if (dataList.size() == 0) {
                    return;
                }
                // Clears the previous card's labels so they do not show while the next card's
                // labels load.
                binding.tvLabelContent.setText("");
                showFirstCard();
            }
        });
    }

    /**
     * Position 0 is the top card. An unchecked card shows the loading overlay and is toggled to
     * load its labels; onLabelsChanged hides the overlay again. A card that is already checked is
     * left alone, so repeat calls do not reload it.
     */
    private void showFirstCard() {
        if (adapter != null) {
            ToggleCallback model = (ToggleCallback) adapter.getModel(0);
            if (model == null) {
                return;
            }
            if (!model.isChecked()) {
                showClickableLoading();
                model.toggle();
            }
        }
    }

    private void initHeader() {
        binding.baseBar.ivLeft.setImageResource(R.drawable.per_day_rec_ic_back);
        binding.baseBar.ivRight.setImageResource(R.drawable.icon_feed_more);
        ImageLoader.loadTransformed(AccountUtils.getAvatar(),
                binding.ivPhotoIc, ScreenUtils.dpToPx(4), true, true, true, true, null);
    }

    private void setClickListeners() {
        binding.baseBar.leftArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        binding.baseBar.rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getPopup().show();
            }
        });

        binding.ivUnlike.setOnClickListener(this);
        binding.llMyPhoto.setOnClickListener(this);
        binding.ivSayHi.setOnClickListener(this);
        binding.tvCompleteGallery.setOnClickListener(this);
        binding.tvSendSignal.setOnClickListener(this);
    }

    /**
     * The overlay stays up until one of the two callbacks hides it.
     */
    private void loadRecData() {
        showClickableLoading();
        PerDayRecApi.getRecData(this, new ResultCallback<Integer, PerDayRecApi>() {

            @Override
            public void result(Integer integer, PerDayRecApi perDayRecApi) {
                handleRecData(integer, perDayRecApi);
            }

            public void handleRecData(Integer integer, PerDayRecApi perDayRecApi) {
                hideLoadingOverlay();
                // A null response, missing data, a null user list or an empty user list all lead
                // to the empty view. Otherwise the new models are appended, pushed to the adapter,
                // and the first card is toggled.
                if (perDayRecApi == null || perDayRecApi.getData() == null || perDayRecApi.getData().getUsers() == null || perDayRecApi.getData().getUsers().size() <= 0) {
                    toggleEmptyState(false, true);
                } else {
                    toggleEmptyState(true, false);
                    List<PerDayRecApi.PerDayRecInfo> list = perDayRecApi.getData().getUsers();
                    dataList.addAll(buildItemModels(list));
                    adapter.updateDataList(dataList);
                    showFirstCard();
                }
            }

        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                handleRecError(integer, s);
            }

            public void handleRecError(Integer integer, String s) {
                // On failure only the overlay is hidden; the content and empty views keep whatever
                // visibility they had.
                hideLoadingOverlay();
            }
        });
    }

    /**
     * The two flags set the content and no-data views independently; every call in this class
     * passes opposite values, so exactly one of the two is visible.
     */
    private void toggleEmptyState(boolean contain, boolean empty) {
        if (contain) {
            binding.contentContainer.setVisibility(View.VISIBLE);
        } else {
            binding.contentContainer.setVisibility(View.GONE);
        }
        if (empty) {
            binding.noRecDataContainer.setVisibility(View.VISIBLE);
        } else {
            binding.noRecDataContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Builds one model per user in server order, with this activity as the label callback.
     */
    private Collection<CementModel<?>> buildItemModels(List<PerDayRecApi.PerDayRecInfo> list) {
        List<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PerDayRecApi.PerDayRecInfo recInfo = list.get(i);
            models.add(new PerDayRecItemModel(recInfo, this));
        }
        return models;
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        // Both card buttons act on the top card at position 0. Unlike and say-hi set the animator
        // to opposite swipe directions, -1 and 1, with a 200 ms removal.
        if (viewId == R.id.iv_unlike) {
            itemAnimator.setRemoveDuration(200L);
            itemAnimator.setSwipeDirection(-1);
            PerDayRecItemModel model = (PerDayRecItemModel) adapter.getModel(0);
            if (model == null) {
                return;
            }
            ignoreUser(model.getUser().getUid());
            // Removing the model fires the observer set up in setupRecyclerView, which prepares
            // the next card.
            adapter.removeModel(model);
            if (adapter.getDataList().isEmpty()) {
                toggleEmptyState(false, true);
            }

        } else if (viewId == R.id.iv_say_hi) {
            PerDayRecItemModel model = (PerDayRecItemModel) adapter.getModel(0);
            if (model == null) {
                return;
            }
            itemAnimator.setRemoveDuration(200L);
            itemAnimator.setSwipeDirection(1);
            sayHi(model.getUser().getUid());
            adapter.removeModel(model);
            if (adapter.getDataList().isEmpty()) {
                toggleEmptyState(false, true);
            }
            // Sent after removal with addDelay true, so the chat screen for this user opens 300 ms
            // later.
            sendMatchMessage(true, model);
        } else if (viewId == R.id.ll_my_photo) {
            // The photo area and the complete-gallery link open the same photo page.
            ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
        } else if (viewId == R.id.tv_complete_gallery) {
            //添加照片
            ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
        } else if (viewId == R.id.tv_send_signal) {
            //打开发射信号页面
            MeetRouter.fetchRouter(GotoActivityProvider.class).toSelectPhotoActivity();
        }
    }

    //＝＝＝＝＝滑动过程中，会不断的回调这个方法，将滑动的比率和滑动方向返回给我们＝＝＝＝＝
    @Override
    public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
        // Only a ratio of exactly -1 or 1, meaning a card swiped all the way, shortens the removal
        // to 50 ms; any partial ratio keeps it at 200 ms.
        if (ratio == -1 || ratio == 1) {
            itemAnimator.setRemoveDuration(50L);
        } else {
            itemAnimator.setRemoveDuration(200L);
        }
        PerDayRecItemModel.ViewHolder holder = (PerDayRecItemModel.ViewHolder) viewHolder;
        MDLog.i(TAG, "ratio:" + ratio + ",direction:" + direction);
        // Direction 4 fades in ivUnlike and direction 8 fades in ivSayHi, with alpha
        // equal to |ratio|. For example, a ratio of -0.5 gives alpha 0.5. Any other direction
        // hides both.
        if (direction == 4) {
            holder.binding.ivUnlike.setAlpha(Math.abs(ratio));
        } else if (direction == 8) {
            holder.binding.ivSayHi.setAlpha(Math.abs(ratio));
        } else {
            holder.binding.ivUnlike.setAlpha(0f);
            holder.binding.ivSayHi.setAlpha(0f);
        }

    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, CementModel<?> dataObj, int direction) {
        // The swiped card is removed with a zero-length animation. Both overlays are reset to
        // alpha 0 because the holder can be reused for another card.
        itemAnimator.setRemoveDuration(0);
        PerDayRecItemModel.ViewHolder holder = (PerDayRecItemModel.ViewHolder) viewHolder;
        holder.binding.ivUnlike.setAlpha(0f);
        holder.binding.ivSayHi.setAlpha(0f);
        PerDayRecItemModel model = (PerDayRecItemModel) dataObj;
        PerDayRecApi.PerDayRecInfo recInfo = model.getUser();
        // Direction 1 ignores the user. Direction 4 likes the user and sends a match message
        // without delay, so no chat screen opens. Any other direction only resets the overlays.
        if (direction == 1) {
            ignoreUser(recInfo.getUid());
        } else if (direction == 4) {
            //sayHi
            sayHi(recInfo.getUid());
            sendMatchMessage(false, model);
        }
    }




    public void onSendMessage() {
        toggleEmptyState(false, true);
    }

    /**
     * Reads the model at the given position and opens that user's profile; nothing opens when the
     * model has no user info.
     */
    public void openProfile(int currentPosition) {
        if (this.adapter != null) {
            PerDayRecItemModel model = (PerDayRecItemModel) this.adapter.getModel(currentPosition);
            PerDayRecApi.PerDayRecInfo recInfo = model.getUser();
            if (recInfo != null) {
                MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(recInfo.getUid(), "");
            }
        }
    }


    // 对该用户表示喜欢
    private void sayHi(String uid) {
        // The user id is posted under "remoteid". Both callbacks are empty, so success and failure
        // are ignored and the card stays removed either way.
        Map<String, String> params = new HashMap<>();
        params.put("remoteid", uid);
        NetworkHelper.postWithLifecycle(this, APIConfigForMeet.getUrl("/user/hot/like"), params, new ResultCallback<Integer, RootApiBean>() {
            @Override
            public void result(Integer integer, RootApiBean rootApiBean) {
                onLikeResult(integer, rootApiBean);
            }

            public void onLikeResult(Integer integer, RootApiBean rootApiBean) {

            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                onLikeError(integer, s);
            }

            public void onLikeError(Integer integer, String s) {

            }
        });
    }

    /**
     * 忽略该用户
     */
    private void ignoreUser(String uid) {
        // Same request shape as sayHi but to the ignore endpoint; its results are also ignored.
        Map<String, String> params = new HashMap<>();
        params.put("remoteid", uid);
        NetworkHelper.postWithLifecycle(this, APIConfigForMeet.getUrl("/user/hot/ignore"), params, new ResultCallback<Integer, RootApiBean>() {
            @Override
            public void result(Integer integer, RootApiBean rootApiBean) {
                onIgnoreResult(integer, rootApiBean);
            }

            public void onIgnoreResult(Integer integer, RootApiBean rootApiBean) {

            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                onIgnoreError(integer, s);
            }

            public void onIgnoreError(Integer integer, String s) {

            }
        });
    }


    private OptionPopup popup;

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Created lazily once with a single history option; onOptionSelected opens the history page
     * only for option 1.
     */
    private OptionPopup getPopup() {
        if (popup == null) {
            popup = new OptionPopup(this);
            popup.setOptions("历史推荐");
            popup.setOnPopListener(this);
        }
        return popup;
    }

    @Override
    public void onOptionSelected(int option) {
        if (option == 1) {
            openHistory();
        }
    }

    private void openHistory() {
        ActivityStarter.startActivity(HistoryRecAc.newIntent());
    }

    @Override
    public void onLabelsChanged(String label) {
        // Label updates are dropped when there is no binding.
        if (binding == null) {
            return;
        }
        binding.tvLabelContent.setText(label);
        hideLoadingOverlay();
    }


    /**
     * Builds a SignalMatchIM from the current account, the card's user and its rank info, then
     * sends it from the current user to that user. Nothing is sent, and no chat opens, if either
     * the user or the rank info is null. The rank value is cast to float. recInfo is final so the
     * delayed Runnable can use it to open the chat.
     */
    public void sendMatchMessage(boolean addDelay, PerDayRecItemModel model) {
        final PerDayRecApi.PerDayRecInfo recInfo = model.getUser();
        HighMatchSignalApi.RankInfo rankInfo = model.getRankInfo();
        if (recInfo != null && rankInfo != null) {
            SignalMatchIM signalIM = new SignalMatchIM();
            signalIM.myAvatar = AccountUtils.getAvatar();
            signalIM.avatar = recInfo.getAvatar();
            signalIM.myUid = AccountUtils.getUserId();
            signalIM.rankCount = rankInfo.getCount();
            signalIM.rankPercent = (float) rankInfo.getRank();
            signalIM.uid = recInfo.getUid();
            signalIM.rankTotal = rankInfo.getTotal();
            signalIM.sendMessage(AccountUtils.getUserId(), recInfo.getUid());
            if (addDelay) {
                //打开聊天页面
                binding.rvSwipeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatMesManager.startChatDetail(recInfo.getUid(), false);
                    }
                }, 300);
            }
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
