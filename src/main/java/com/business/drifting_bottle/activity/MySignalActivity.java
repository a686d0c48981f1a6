/*
 * Shows the user's signals in a RecyclerView laid out by HiveLayoutManager, fetching 30 at a time
 * from the path given by getApiPath. initData places the title bar under the status bar, wires the
 * adapter and layout manager, and loads the first page with clean=true. Later pages load from
 * onReachEnd while hasNextPage is true and no request is running. The protected fields items,
 * offset, hasNextPage, isLoading and adapter hold the paging state that subclasses reuse with
 * their own path and parsing. A lifecycle-bound ObserverFacade callback removes items by guid, and
 * the right bar button opens a popup leading to the bubble list or message groups.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.MySignalApi;
import com.business.drifting_bottle.callback.VarargsCallback;
import com.business.drifting_bottle.databinding.EmptyListBinding;
import com.business.drifting_bottle.model.SignalItemModel;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.layoutmanager.HiveLayoutManager;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信号
 */
public class MySignalActivity extends BaseBindActivity<EmptyListBinding> implements View.OnClickListener, HiveLayoutManager.EdgeListener {

    private HiveLayoutManager layoutManager;

    /**
     * Set before each request and cleared when it ends, so onReachEnd never starts a second
     * overlapping request.
     */
    protected boolean isLoading;
    protected SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Start index of the next request. A clean load resets it to 0, and each non-empty page
     * advances it by pageSize.
     */
    protected int offset = 0;
    protected final int pageSize = 30;
    private OptionPopup popupMenu;
    private String tag = MySignalActivity.class.getSimpleName();
    /**
     * The list handed to adapter.updateDataList. The removal observer also edits it, on the main
     * thread.
     */
    protected List<CementModel<?>> items = new ArrayList<>();
    /**
     * Becomes false after a short page or after onRequestFailed, which stops onReachEnd from
     * loading more.
     */
    protected boolean hasNextPage = true;

    public static Intent newIntent(int type) {

        Intent intent = new Intent(UiUtils.getContext(), MySignalActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {

        return R.layout.activity_my_signal;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setStatusBarTransparent();

        bindClickListeners();

        // The status bar is made transparent, so the bar's top margin is set to the status-bar
        // height to keep it below. This assumes the bar's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.includedBar.getRoot().getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
        binding.includedBar.getRoot().setLayoutParams(layoutParams);
        setupTitleBar();

        layoutManager = new HiveLayoutManager();
        layoutManager.setEdgeListener(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        // The first load is clean: spinner on, offset 0.
        setLoading(true);
    }

    /**
     * clean=true shows the spinner and restarts at offset 0. clean=false continues from the
     * current offset.
     */
    protected void setLoading(final boolean clean) {

        isLoading = true;
        if (clean) {
            showLoading();
        }
        offset = clean ? 0 : offset;
        MySignalApi.fetchNetSignalData(getApiPath(), offset, pageSize, new ResultCallback<Integer, MySignalApi>() {
            @Override
            public void result(Integer code, MySignalApi data) {
                onSuccess((Integer) code, (MySignalApi) data);
            }

            public void onSuccess(Integer errorCode, MySignalApi data) {

                if (isDestroyed()) {
                    return;
                }
                // An empty or missing page stops paging, and on a clean load it shows the empty
                // view.
                if (data == null || data.data == null || data.data.singles == null || data.data.singles.size() == 0) {
                    onRequestFailed(clean);
                    return;
                }

                // Old items are dropped only once a non-empty page has arrived, so the previous
                // list stays in place while a refresh is pending.
                if (clean) {
                    // After a clean first page the offset is 0 + 30 = 30, and each later page
                    // adds 30.
                    items.clear();
                    hideLoading();
                }

                offset += pageSize;
                // Example: a page of 30 keeps hasNextPage true, while a page of 29 ends paging.
                hasNextPage = !(data.data.singles.size() < pageSize);
                items.addAll(toCementModels(data.data.singles));
                if (items.size() != 0) {
                    adapter.updateDataList(items);
                }
                // Clearing the flag lets the next onReachEnd request the following page.
                finishLoading();
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String msg) {
                onFailure((Integer) code, (String) msg);
            }

            public void onFailure(Integer errorCode, String msg) {


                if (isDestroyed()) {
                    return;
                }

                MDLog.e(tag, "request data failed,error code:" + errorCode + ",error msg:" + msg);
                isLoading = false;
                // The empty state appears only when nothing is listed. Clearing isLoading lets a
                // later edge event retry.
                if (items.size() == 0) {

                    onRequestFailed(clean);
                }
            }
        });
    }

    private void finishLoading() {

        isLoading = false;
    }

    protected void showLoading() {

        binding.emptyLayout.setVisibility(View.GONE);
        binding.loadingProgress.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {

        binding.emptyLayout.setVisibility(View.VISIBLE);
        binding.loadingProgress.setVisibility(View.GONE);
    }

    protected void hideLoading() {

        binding.emptyLayout.setVisibility(View.GONE);
        binding.loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Always stops paging, but only a clean load swaps in the empty view, so a failed later page
     * keeps the list on screen.
     */
    protected void onRequestFailed(boolean clean) {

        hasNextPage = false;
        if (clean) {

            showEmptyView();
        }
    }

    /**
     * Both bar views are routed to onClick. The observer is registered with this activity's
     * lifecycle.
     */
    private void bindClickListeners() {

        binding.includedBar.leftIcon.setOnClickListener(this);
        binding.includedBar.rightClickLayout.setOnClickListener(this);
        ObserverFacade.registerWithLifecycle(this, new VarargsCallback() {
            @Override
            public void onResult(final String... result) {

                // Each delivered guid is compared case-insensitively against every item from the
                // end, and every match is removed. The cast holds because both toCementModels
                // methods only create SignalItemModel.
                for (int i = 0; i < result.length; i++) {
                    String guid = result[i];

                    MDLog.i(MySignalActivity.this.tag, "remove signal suc,guid:" + guid);
                    // An empty list returns from the whole callback, so any remaining guids are
                    // skipped as well.
                    if (items.size() == 0) {

                        return;
                    }
                    for (int index = items.size() - 1; index >= 0; index--) {
                        if (guid.equalsIgnoreCase(((SignalItemModel) items.get(index)).getGuid())) {
                            final CementModel<?> model = items.get(index);

                            // Removal from items and the adapter is posted to the main thread.
                            MainThreadTasks.post(new Runnable() {
                                @Override
                                public void run() {

                                    items.remove(model);
                                    MySignalActivity.this.adapter.removeModel(model);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * A hook run from initData after the bar has been positioned; MyBubbleAc replaces it.
     */
    protected void setupTitleBar() {

        binding.includedBar.titleText.setTextColor(Color.parseColor("#ffffff"));
        binding.includedBar.titleText.setText("我的信号");
        binding.includedBar.rightIcon.setImageResource(R.drawable.icon_bar_more);
    }

    @Override
    protected boolean isSwipeBackEnabled() {

        return false;
    }

    /**
     * Returns null for an empty list; setLoading only calls it after a non-empty check. Each model
     * gets this activity as its host.
     */
    private ArrayList<CementModel<?>> toCementModels(List<MySignalApi.MySignal> list) {

        if (list == null || list.size() == 0) {

            return null;
        }

        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (MySignalApi.MySignal mySignal : list) {
            SignalItemModel signalItemModel = new SignalItemModel(mySignal);
            signalItemModel.setActivity(this);
            models.add(signalItemModel);
        }
        return models;
    }

    @Instrumented
    @Override
    public void onClick(View v) {

        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.bar_iv_left_icon) {
            finish();
        } else if (v.getId() == R.id.bar_flayout_right_click) {

            // The popup and its listener are built on the first click and reused afterwards.
            if (popupMenu == null) {
                popupMenu = new OptionPopup(this);
                popupMenu.setOptions("冒过的泡", "消息列表");
                popupMenu.setOnPopListener(new OptionPopup.OptionPopupCallback() {
                    @Override
                    public void onOptionSelected(int position) {

                        // Position 1 opens MyBubbleAc and position 2 opens UniverseMesGroupAc; any
                        // other position does nothing.
                        if (position == 1) {

                            ActivityStarter.startActivity(MyBubbleAc.newIntent());
                        } else if (position == 2) {

                            UniverseMesGroupAc.start(MySignalActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            popupMenu.show();
        }
    }

    /**
     * Called by HiveLayoutManager at the list edge. It is ignored while a request is running, and
     * otherwise loads the next page at the current offset if hasNextPage is true.
     */
    @Override
    public void onReachEnd() {

        MDLog.i(tag, "request next page data,hasNextPage:" + hasNextPage);
        if (isLoading) {

            return;
        }

        if (hasNextPage) {

            setLoading(false);
        }
    }

    /**
     * Default endpoint for setLoading; subclasses override it to list other data.
     */
    protected String getApiPath() {

        return "/single/index/my";
    }
}
