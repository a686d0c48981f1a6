/*
 * Shows a scrolling feed in a RecyclerView and drives it through a FeedAdapter, which receives
 * this fragment as its FeedTabCallbacks. doPreload can create the adapter and check for new
 * matches before any view exists. initViews then attaches that same adapter and starts it.
 * initData wires up the top-bar buttons, pull-to-refresh, load-more and a scroll listener. That
 * listener fades the header, prefetches history near the end, and schedules a refresh of the last
 * fully visible row two seconds after scrolling stops. A two-step highlight guide runs when the
 * adapter asks for it, and waits while the fragment is hidden.
 */
package com.business.drifting_bottle.fragment.universefragment;

import android.Manifest;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.BottleListBinding2;
import com.business.drifting_bottle.activity.MyBubbleAc;
import com.business.drifting_bottle.activity.UniverseMesGroupAc;
import com.business.drifting_bottle.activity.UnlimitedPhotosActivity;
import com.business.drifting_bottle.weight.swiperefresh.CustomizeSwipeRefreshLayout;
import com.business.router.MeetRouter;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.HomeAcHandler;
import com.component.ui.activity.BaseActivity;
import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ActivityStarter;
import com.component.util.NotificationHelper;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;

import java.net.URISyntaxException;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Implements FeedTabCallbacks so the adapter can reach the root layout, refresh spinner, load-more
 * state, scroll check and guide. Implements HomeAcHandler.PreLoader so a host can call doPreload
 * before this fragment's views are built.
 */
public class FeedTabFragment extends BaseBindFragment<BottleListBinding2> implements FeedTabCallbacks, HomeAcHandler.PreLoader{

    private final static String TAG = "FeedTabFragment";

    private LinearLayoutManager layoutManager;
    private FeedAdapter feedAdapter;
    private OptionPopup popupDialog;
    /**
     * Mirrors the last value passed to onHiddenChanged; it starts false, so the fragment counts as
     * visible until told otherwise.
     */
    private boolean hidden;
    /**
     * Set when the guide is requested while hidden, and consumed once by onHiddenChanged(false).
     */
    private boolean maskGuidePending;
    private Handler scrollHandler;

    public FeedTabFragment() {
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // its messages are handled on that thread.
        scrollHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    // Message 1 is sent only by postScrollCheck, two seconds after scrolling goes
                    // idle. If no row is fully visible, findLastCompletelyVisibleItemPosition
                    // returns RecyclerView.NO_POSITION (-1), and that value is passed on
                    // unchanged.
                    case 1:

                        // The message can arrive before initViews has built the layout manager, so
                        // both references are checked first.
                        if (feedAdapter != null && layoutManager != null) {
                            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            feedAdapter.refreshItem(lastVisibleItemPosition);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feed_tab;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Used only for the short pulse when a pull reaches the refresh threshold.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Sizes the fading header to cover the status bar plus a 50dp bar. For example, a 72px
        // status bar at density 3 gives 72 + 150 = 222px.
        binding.alphaView.getLayoutParams().height = ScreenUtils.getStatusBarHeight() + ScreenUtils.dpToPx(50);

        // Reuses the adapter if doPreload already created it, so the preloaded state carries over
        // instead of being rebuilt.
        ensureAdapter();

        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(feedAdapter.getAdapter());

        // Started only after the adapter is attached to the RecyclerView.
        feedAdapter.start();

        // The flag is stored right after the request, whatever the user answers, so the location
        // permission prompt comes from here only once per install. The outcome returns through
        // onError or onFinish with requestCode 1.
        if (!PreferenceHelper.getInstance().getBoolean("sp_feedtab_permission")) {
            PermissionUtils.requestPermissions(this, requestCode, this, permissions);
            PreferenceHelper.getInstance().putBoolean("sp_feedtab_permission", true);
        }
    }

    /**
     * First step of the guide. It returns early when there is no layout manager yet, or when the
     * final step was already clicked.
     */
    private void showMaskGuide() {

        if (layoutManager == null) {
            return;
        }

        boolean hasShow = PreferenceHelper.getInstance().getBoolean("key_feed_mask_guide");

        if (hasShow) {
            return;
        }

        // Stops any fling and jumps to the top, so the signal icon is at rest when the overlay
        // measures it.
        getRecyclerView().stopScroll();
        layoutManager.scrollToPosition(0);

        final HighLight highlight = new HighLight(getActivity());

        // The hint sits below the signal icon. It runs from the left edge to 30dp short of the
        // right edge, with its top aligned to the icon's top.
        highlight.addHighLight(R.id.iv_bar_signal, R.layout.hint_feed_tab_container, new OnBottomPosCallback(0.0F) {

            @Override
            public void getPosition(float offsetX, float offsetY, RectF rectF, HighLight.MarginInfo info) {
                super.getPosition(offsetX, offsetY, rectF, info);

                info.leftMargin = 0;
                info.rightMargin = ScreenUtils.dpToPx(30f);
                info.topMargin = rectF.top;
            }
        }, new RectLightShape(0.0F, 0.0F, 0.0F) {

            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo bounds) {

                // Child 0 of the overlay is taken as the hint view; this is the only highlight
                // added in this step.
                View hintView = highlight.getHightLightView().getChildAt(0);

                LinearLayout layout = (LinearLayout) hintView.findViewById(R.id.hint_container);

                if (layout == null) {
                    return;
                }

                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.icon_feed_signal);
                LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params0.gravity = Gravity.RIGHT;

                // The container's right edge sits 30dp from the screen edge, so this margin lines
                // the icon up with the highlight's right side. For example, a 1080px screen,
                // rect.right 900 and density 3 give 1080 - 900 - 90 = 90px.
                float marginRight = ScreenUtils.getScreenWidth() - bounds.rectF.right - ScreenUtils.dpToPx(30);
                params0.rightMargin = (int) marginRight;
                layout.addView(imageView, params0);

                // Adds half the highlight's width so the 0.5dp line hangs under its center. For
                // example, rect 800..900 on a 1080px screen at density 3 gives 1080 - 900 + 50 -
                // 90 = 140px, which puts the line at x = 850.
                marginRight = ScreenUtils.getScreenWidth() - bounds.rectF.right + (bounds.rectF.right - bounds.rectF.left) / 2.0f - ScreenUtils.dpToPx(30);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(0.5f), ScreenUtils.dpToPx(21));
                lineParams.gravity = Gravity.RIGHT;
                lineParams.rightMargin = (int) marginRight;
                View lineView = new View(getActivity());
                lineView.setBackgroundColor(Color.parseColor("#ffffff"));
                layout.addView(lineView, lineParams);

                TextView textView = new TextView(getActivity());
                textView.setText("分享你的印记，懂的人自然会看到...");
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(14);
                textView.setBackgroundResource(R.drawable.bg_solid_3_ffffff);
                textView.setPadding(ScreenUtils.dpToPx(21.5f), ScreenUtils.dpToPx(17), ScreenUtils.dpToPx(21.5f), ScreenUtils.dpToPx(17));
                LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_text.gravity = Gravity.LEFT;
                layout.addView(textView, params_text);
            }

        });

        // Clicking the first step moves on to the second. The done flag is not stored here, so
        // leaving after this step brings the whole guide back next time.
        highlight.setClickCallback(new HighLightInterface.OnClickCallback() {

            @Override
            public void onClick() {
                showFeedTabGuide();
            }
        });
        highlight.show();

    }

    /**
     * Checks the owner handed to doPreload, not this fragment's own lifecycle.
     */
    @Override
    public boolean isHostDestroyed() {
        return lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public ViewGroup getRootLayout() {
        return binding.rootLayout;
    }

    /**
     * Lets the adapter turn the pull-to-refresh spinner off or on after its own loading.
     */
    @Override
    public void setRefreshing(boolean refreshing) {

        binding.refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Second step: scrolls row 5 to 100dp below the top, then highlights that row's avatar, score
     * block and action area.
     */
    private void showFeedTabGuide() {

        layoutManager.scrollToPositionWithOffset(5, (int) ScreenUtils.dpToPx(100));

        // The 300ms delay lets the scroll finish its layout pass before findViewByPosition runs.
        // barMoreLayout serves only as a view to post on.
        binding.barMoreLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                View itemView = layoutManager.findViewByPosition(5);

                // Row 5 is missing when the feed has fewer than six items or the row is not laid
                // out yet. The guide then ends without storing its flag.
                if (itemView == null) {
                    return;
                }

                final HighLight highlight = new HighLight(getActivity()).intercept(true);

                // Circular highlight on the avatar, with the hint placed 10 below it and spanning
                // the full width.
                highlight.addHighLight(itemView.findViewById(R.id.iv_head), R.layout.hint_feed_tab_container, new OnBottomPosCallback(10.0F) {

                    @Override
                    public void getPosition(float offsetX, float offsetY, RectF rectF, HighLight.MarginInfo info) {
                        super.getPosition(offsetX, offsetY, rectF, info);

                        info.leftMargin = 0;
                        info.rightMargin = 0;
                    }

                }, new CircleLightShape(0.0F, 0.0F, 15.0F) {

                    @Override
                    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo bounds) {
                        super.drawShape(bitmap, bounds);
                        View hintView = highlight.getHightLightView().getChildAt(0);

                        final LinearLayout layout = (LinearLayout) hintView.findViewById(R.id.hint_container);

                        if (layout == null) {
                            return;
                        }

                        // Horizontal center of the avatar, so the line points at it. For example,
                        // rect 40..160 gives a leftMargin of 100px.
                        float marginLeft = bounds.rectF.left + (bounds.rectF.right - bounds.rectF.left) / 2.0f;
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(0.5f), ScreenUtils.dpToPx(21));
                        lineParams.leftMargin = (int) marginLeft;
                        View lineView = new View(getActivity());
                        lineView.setBackgroundColor(Color.parseColor("#ffffff"));
                        layout.addView(lineView, lineParams);

                        TextView textView = new TextView(getActivity());
                        textView.setText("茫茫人海中我们在这里相遇");
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(14);
                        textView.setBackgroundResource(R.drawable.bg_solid_3_ffffff);
                        textView.setPadding(ScreenUtils.dpToPx(21.5f), ScreenUtils.dpToPx(17), ScreenUtils.dpToPx(21.5f), ScreenUtils.dpToPx(17));
                        LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Starts the text 7.5dp to the right of the avatar's left edge.
                        params_text.leftMargin = (int) (bounds.rectF.left + ScreenUtils.dpToPx(7.5f));
                        layout.addView(textView, params_text);

                    }

                });


                // The score block gets a rounded-rect highlight with the hint above it and no
                // added content.
                highlight.addHighLight(itemView.findViewById(R.id.llayout_score), R.layout.hint_feed_tab_container, new OnTopPosCallback(10.0F),
                        new RectLightShape(0.0F, 0.0F, 15.0F, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15)));

                // The hint sits above the action area, with a 100dp left margin and a right margin
                // equal to offsetX.
                highlight.addHighLight(itemView.findViewById(R.id.llayout_operate), R.layout.hint_feed_tab_container, new OnTopPosCallback(10.0F) {

                    @Override
                    public void getPosition(float offsetX, float offsetY, RectF rectF, HighLight.MarginInfo info) {
                        super.getPosition(offsetX, offsetY, rectF, info);
                        info.leftMargin = ScreenUtils.dpToPx(100);
                        info.rightMargin = offsetX;
                    }

                }, new RectLightShape(0.0F, 0.0F, 15.0F, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15)) {

                    @Override
                    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo bounds) {
                        super.drawShape(bitmap, bounds);
                        // Uses child index 2, while the avatar's drawShape uses 0; this is the
                        // third highlight added.
                        View hintView = highlight.getHightLightView().getChildAt(2);

                        final LinearLayout layout = (LinearLayout) hintView.findViewById(R.id.hint_container);

                        if (layout == null) {
                            return;
                        }

                        TextView textView = new TextView(getActivity());

                        StringBuilder sb = new StringBuilder();
                        sb.append("发送匹配信息").append("或").append("冒泡留言").append("会让我们更轻松的开始一段聊天");

                        // Each bold range is computed from the length of the phrase before it. If
                        // the appended pieces change, the strings in the setSpan calls must change
                        // the same way.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
                        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                        // The first span covers the first phrase. The second runs from the end of
                        // the first phrase plus the connector to the end of the second phrase, so
                        // only the two phrases are bold.
                        ssb.setSpan(bss, 0, "发送匹配信息".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        bss = new StyleSpan(android.graphics.Typeface.BOLD);
                        ssb.setSpan(bss, "发送匹配信息或".length(), "发送匹配信息或冒泡留言".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(ssb);

                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(14);
                        textView.setBackgroundResource(R.drawable.bg_solid_3_ffffff);
                        textView.setPadding(ScreenUtils.dpToPx(21.5f), ScreenUtils.dpToPx(17), ScreenUtils.dpToPx(21.5f), ScreenUtils.dpToPx(17));
                        // A fixed 250dp width makes the long text wrap.
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(250), ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams.rightMargin = ScreenUtils.dpToPx(3.5f);
                        layout.addView(textView, textParams);

                        // The text is added before the line, so the line hangs below it, toward
                        // the area highlighted under it. It sits half the highlight's width in
                        // from the container's right edge; a 600px-wide rect gives 300px.
                        float marginRight = (bounds.rectF.right - bounds.rectF.left) / 2.0f;
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(0.5f), ScreenUtils.dpToPx(21));
                        lineParams.gravity = Gravity.RIGHT;
                        lineParams.rightMargin = (int) marginRight;
                        View lineView = new View(getActivity());
                        lineView.setBackgroundColor(Color.parseColor("#ffffff"));
                        layout.addView(lineView, lineParams);

                    }

                });


                // Only a click on this final step marks the guide as done, so both steps show
                // again until this point is reached.
                highlight.setClickCallback(new HighLightInterface.OnClickCallback() {

                    @Override
                    public void onClick() {
                        PreferenceHelper.getInstance().putBoolean("key_feed_mask_guide", true);
                    }
                });
                highlight.show();

            }
        }, 300);

    }

    /**
     * Builds the single adapter lazily. Whichever runs first, doPreload or initViews, creates it,
     * and the other reuses it.
     */
    private void ensureAdapter() {
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(this);
        }
    }

    @Override
    public void initData() {

        // The popup is built on the first tap and reused after that.
        binding.barMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupDialog == null) {
                    popupDialog = new OptionPopup(getActivity());
                    popupDialog.setOptions("编辑印记库", "冒过的泡", "消息列表");
                    popupDialog.setOnPopListener(new OptionPopup.OptionPopupCallback() {


                        @Override
                        public void onOptionSelected(int which) {

                            // Only the values 1, 2 and 3 start an activity; any other value does
                            // nothing.
                            if (which == 1) {
                                ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
                            } else if (which == 2) {
                                ActivityStarter.startActivity(MyBubbleAc.newIntent());
                            } else if (which == 3) {
                                UniverseMesGroupAc.start(getActivity());
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                popupDialog.show();
            }
        });

        binding.barSignalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openPhotoPicker();
            }
        });

        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                feedAdapter.loadHistory(false);
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pushes the refresh indicator below the status bar plus 47dp. For example, 72px at
        // density 3 gives 72 + 141 = 213px.
        binding.refreshLayout.setIndicatorOffset(true, (int) (ScreenUtils.getStatusBarHeight() + dm.density * 47));

        binding.refreshLayout.setOnRefreshListener(new CustomizeSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                feedAdapter.refresh();
            }

            @Override
            public void onPullReached() {
                // A 7ms pulse when the pull passes the threshold.
                vibrator.vibrate(7);
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // The header fades in over the first 183dp of scrolling.
            int offsetY = ScreenUtils.dpToPx(183);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Row 0 is the header. When it is off-screen the header is fully opaque; otherwise
                // opacity grows with its scrolled distance. For example, at density 3 the distance
                // is 549px, and top = -274 gives about 0.5.
                View itemView = recyclerView.getLayoutManager().findViewByPosition(0);

                if (itemView == null) {

                    updateHeaderAlpha(1);
                } else {
                    float alpha = Math.abs(itemView.getTop()) / (float) offsetY;
                    updateHeaderAlpha(alpha);
                }

                // Prefetches once the last visible row is within three of the end of the wrapped
                // adapter, for example row 17 of 20. It waits while a load is running or while the
                // feed has no items.
                if (layoutManager.findLastVisibleItemPosition() >= (feedAdapter.getAdapter().getItemCount() - 3)
                        && !binding.recyclerView.isLoadingMore() && feedAdapter.getItemCount() > 0) {
                    // startLoadMore sets the loading state first, so later scroll events skip this
                    // block until finishLoadMore clears it. Any exception is printed and not
                    // thrown out of the scroll callback.
                    try {
                        binding.recyclerView.startLoadMore();
                        feedAdapter.loadHistory(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 静止后再处理
                    postScrollCheck();
                } else {

                    // Any motion cancels the pending check, so the refresh runs only after two
                    // seconds of stillness.
                    scrollHandler.removeCallbacksAndMessages(null);
                }

            }
        });

        binding.todayHotIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the hot-topic screen through the router.
                MeetRouter.fetchRouter(GotoActivityProvider.class).gotoHotTopicAc(getActivity());

            }
        });
    }

    /**
     * Clamps the value to 0..1 and returns early when it matches the current alpha. The light and
     * dark icons cross-fade, so 0.3 shows the light ones at 0.7 and the dark ones at 0.3.
     */
    protected void updateHeaderAlpha(float alpha) {

        if (alpha > 1) {
            alpha = 1;
        }

        if (alpha < 0) {
            alpha = 0;
        }

        final float current = binding.alphaView.getAlpha();

        if (alpha == current) {
            return;
        }

        if (alpha >= 1) {
            alpha = 1;
        }

        // The status bar text color changes only when alpha crosses 0.3. It is white below that
        // and dark above. For example, going from 0.25 to 0.4 sets it to dark once.
        if (current >= 0.3 && alpha < 0.3) {

            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setStatusBarTextWhite(true);
            }

        } else if (current < 0.3 && alpha >= 0.3) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setStatusBarTextWhite(false);
            }
        }

        binding.barMoreIcon.setAlpha(1 - alpha);
        binding.barSignalIcon.setAlpha(1 - alpha);

        binding.barMoreDarkIcon.setAlpha(alpha);
        binding.barSignalDarkIcon.setAlpha(alpha);

        binding.barTitle.setAlpha(alpha);

        binding.alphaView.setAlpha(alpha);

    }

    /**
     * The router supplies an intent URI string. If it fails to parse, the error is printed and
     * nothing is launched.
     */
    private void openPhotoPicker() {
        String intentUriString = MeetRouter.fetchRouter(BussinessBottleProvider.class).getSelectPhotoIntentUriSignal();
        Intent intent = null;
        try {
            intent = Intent.parseUri(intentUriString, Intent.URI_INTENT_SCHEME);
            ActivityStarter.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束加载更多
     */
    @Override
    public void finishLoadMore() {
        // Clears the loading state that the scroll listener set with startLoadMore, so prefetching
        // can trigger again.
        binding.recyclerView.completeLoadMore();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding.recyclerView;
    }

    /**
     * Restarts the two-second timer, so several calls within that window collapse into a single
     * refresh.
     */
    @Override
    public void postScrollCheck() {
        scrollHandler.removeCallbacksAndMessages(null);
        scrollHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * When the fragment is hidden, the guide is deferred until onHiddenChanged reports it visible
     * again.
     */
    @Override
    public void showGuideIfVisible() {

        if (!this.hidden) {
            showMaskGuide();
        } else {
            maskGuidePending = true;
        }
    }

    @Override
    public void onError(int requestCode) {
        super.onError(requestCode);

        // requestCode 1 matches the requestCode field used for the location request in initViews.
        switch (requestCode) {

            case 1:
                showPermissionDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);

        // The same path as onError, so the notification check runs once the request ends either
        // way.
        switch (requestCode) {

            case 1:
                showPermissionDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Shows a dialog only when notifications are disabled. Its positive button opens the app
     * settings, and its negative button just closes it.
     */
    private void showPermissionDialog() {

        if (!NotificationHelper.isNotificationEnabled(getContext())) {

            // Does not build a dialog for an activity that is already finishing.
            if (getActivity().isFinishing()) {
                return;
            }

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(Html.fromHtml("<font color='#000000'>" + "请开启通知权限" + "</font>"))
                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NotificationHelper.openAppSettings(getActivity());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();

        }

    }

    private Vibrator vibrator;

    /**
     * Requested together once from initViews.
     */
    private final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Matches case 1 in onError and onFinish.
     */
    private final int requestCode = 0x01;

    /**
     * May run before initViews. The adapter it creates here, and its new-match check, carry over
     * when the views are later built.
     */
    @Override
    public void doPreload(LifecycleOwner lifecycleOwner) {

        // Kept so isHostDestroyed can report a destroyed owner; with no owner it returns false.
        this.lifecycleOwner = lifecycleOwner;

        ensureAdapter();

        feedAdapter.checkNewMatches();

    }

    /**
     * Stays null until doPreload runs.
     */
    private LifecycleOwner lifecycleOwner;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending scroll check so the handler does not touch the adapter after destroy.
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Stored for showGuideIfVisible. The pending flag is cleared before showMaskGuide runs, so
        // a deferred guide is replayed at most once.
        this.hidden = hidden;

        if (!this.hidden) {

            if (maskGuidePending) {
                maskGuidePending = false;
                showMaskGuide();
            }

        }

    }

    /**
     * Returns this instance so a host that holds it as a PreLoader can also use it as a Fragment.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }

}
