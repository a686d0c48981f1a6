/*
 * Lists the photo items returned by MatchsIndexApi page by page in a three-column grid below a
 * full-width info header, with an edit mode for removing them. items holds the loaded models,
 * loadedCount is the offset for the next page, and totalCount is the server's total. Loading,
 * removing and reloading each update these, then call pushMatchesToFeed so UniverseFeedManager
 * receives the same list. The confirm button switches to the feed tab when at least one item is
 * loaded; otherwise it shows a dialog saying none exist.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.MatchsIndexApi;
import com.business.drifting_bottle.api.UnlimitedRemoveApi;
import com.business.drifting_bottle.callback.BooleanCallback;
import com.business.drifting_bottle.callback.StringPairCallback;
import com.business.drifting_bottle.databinding.ConfirmListBinding;
import com.business.drifting_bottle.fragment.universefragment.FeedTabFragment;
import com.business.drifting_bottle.fragment.universefragment.UniverseFeedManager;
import com.business.drifting_bottle.helper.PicPoolManager;
import com.business.drifting_bottle.model.AddGalleryModel;
import com.business.drifting_bottle.model.HeadMatchModel;
import com.business.drifting_bottle.model.UnlimitedItemModel;
import com.business.router.MeetRouter;
import com.business.router.eventdispatch.PicTransferEvent;
import com.business.router.protocol.HomeAcHandler;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.HeadInfoModel;
import com.component.ui.popup.PointDialog;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UnlimitedPhotosActivity extends BaseBindActivity<ConfirmListBinding> {
    /**
     * Preference flag set once the remove explanation dialog reports dismissal. After that,
     * removals skip the dialog.
     */
    private final String removePointKey = "sp_unlimited_remove_point";
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Photo models below the headers. The adapter is refreshed from this list, so it is changed
     * before updateDataList or removeModel is called.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();
    /**
     * Flipped by the right toolbar button, then passed to the add model, headModel and each item
     * that implements BooleanCallback.
     */
    private boolean editMode;
    private AddGalleryModel addModel;
    private HeadMatchModel headModel;
    private int totalCount;
    /**
     * Offset for the next page request. It grows by each page's size, drops by one for each
     * removed item, and resets to 0 on reload.
     */
    private int loadedCount = 0;
    /**
     * A page returning at least this many items means more may exist, which keeps load-more on.
     */
    private int pageSize = 30;

    /**
     * Plain intent. newGuideIntent adds key_guide, which opens the screen with the edit button
     * disabled.
     */
    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), UnlimitedPhotosActivity.class);
    }

    public static Intent newGuideIntent() {
        Intent intent = newIntent();
        intent.putExtra("key_guide", true);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_unlimited_photos;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.includedBar.backIcon.setImageResource(R.drawable.ic_toolbar_back);
        binding.includedBar.titleText.setText("我的印记库");
        GridLayoutManager layoutManager = new GridLayoutManager(UnlimitedPhotosActivity.this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions include the headers, which is why the adapter is asked rather than
                // items. HeadInfoModel spans all three columns; every other model takes one cell.
                CementModel<?> model = adapter.getModel(position);
                if (model instanceof HeadInfoModel) {
                    return 3;
                }
                return 1;
            }
        });
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        adapter.addHeader(new HeadInfoModel("无论是爱好，足迹，还是生活都可以添加到这里，它们将带你探索MEET，发现远方的印记，遇到有趣的朋友..."));
        addModel = new AddGalleryModel(3);
        // Added as the second header, after the info text, so photo items start after both.
        adapter.addHeader(addModel);
        if (getIntent().getBooleanExtra("key_guide", false)) {
            binding.includedBar.rightButton.setClickable(false);
            binding.includedBar.rightButton.setEnabled(false);
        } else {
            binding.includedBar.rightButton.setClickable(true);
            binding.includedBar.rightButton.setEnabled(true);
            binding.includedBar.rightText.setText("编辑");
        }
        // Either callback of the first page load hides the overlay.
        showLoadingOverlay();
        loadMatches();
        bindListeners();
    }

    private void bindListeners() {
        binding.includedBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.includedBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips editMode. The confirm button is hidden while editing and shown
                // again when editing ends.
                editMode = !editMode;
                if (editMode) {
                    binding.includedBar.rightText.setText("完成");
                } else {
                    binding.includedBar.rightText.setText("编辑");
                }
                notifyEditMode();
                updateSureVisibility();
            }

            private void updateSureVisibility() {
                binding.sureText.setVisibility(editMode ? View.GONE : View.VISIBLE);

            }
        });
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMatches();
            }
        });
        binding.sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.size() > 0) {
                    try {
                        // Picks the feed tab by asking the home handler for FeedTabFragment's
                        // index, then fires the infinite-match event. Any exception is only
                        // printed, and the user stays on this screen.
                        MeetRouter.fetchRouter(HomeAcHandler.class).setCurTab(MeetRouter.fetchRouter(HomeAcHandler.class).indexForFragment(FeedTabFragment.class));
                        ObserverFacade.get(PicTransferEvent.class).infiniteMatch();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PointDialog dialog = new PointDialog(UnlimitedPhotosActivity.this);
                    dialog.setTitleAndContent("温馨提示", "暂时没有发现你解析过的照片，请先选择一张照片进行匹配。", "好的", "");
                    dialog.show();
                }
            }
        });
        // Reload the list from the start whenever a new picture has been parsed
        ObserverFacade.registerWithLifecycle(this, new StringPairCallback() {
            @Override
            public void onResult(String o1, String o2) {
                // Only a non-empty second value triggers a reload. Clearing items and zeroing
                // loadedCount first makes the next request start at offset 0 instead of appending
                // to the old list.
                if (!TextUtils.isEmpty(o2)) {
                    loadedCount = 0;
                    items.clear();
                    loadMatches();
                }
            }
        });
    }


    private void notifyEditMode() {
        // Tells the add model, the head model when one is set, and every loaded item that
        // implements BooleanCallback.
        addModel.invoke(editMode);
        if (headModel != null) {
            headModel.invoke(editMode);
        }
        for (CementModel<?> model : items) {
            if (model instanceof BooleanCallback) {
                ((BooleanCallback) model).invoke(editMode);
            }
        }
    }

    private void loadMatches() {
        // Requests pageSize items starting at loadedCount. The success path appends and never
        // replaces, so a reload must clear items first.
        MatchsIndexApi.post(loadedCount, pageSize, new ResultCallback<Integer, MatchsIndexApi>() {
            @Override
            public void result(Integer o1, MatchsIndexApi matchsIndexApi) {
                handleResult(o1, matchsIndexApi);
            }

            public void handleResult(Integer o1, MatchsIndexApi matchsIndexApi) {
                hideLoadingOverlay();
                totalCount = matchsIndexApi.data.getTotal();
                binding.recyclerView.completeLoadMore();
                // With pageSize 30, a page of 30 keeps load-more on, and the next request starts
                // at loadedCount plus 30. A page of 12 turns it off.
                adapter.setHasMore(matchsIndexApi.data.getMatches().size() >= pageSize);
                loadedCount += matchsIndexApi.data.getMatches().size();
                items.addAll(toModels(matchsIndexApi.data.getMatches()));
                // The whole accumulated list, not just the new page, is handed to the adapter.
                adapter.updateDataList(items);
                pushMatchesToFeed();
            }

            private Collection<? extends CementModel<?>> toModels(List<MatchsIndexApi.MatchItem> matches) {
                List<CementModel<?>> response = new ArrayList<>();
                for (MatchsIndexApi.MatchItem item : matches) {
                    // Each item uses the grid's column count and sends its delete tap to
                    // confirmRemove.
                    UnlimitedItemModel model = new UnlimitedItemModel(item, 3);
                    model.setDeleteListener(new UnlimitedItemModel.OnDeleteListener() {
                        @Override
                        public void onDeleteClick(UnlimitedItemModel model) {
                            confirmRemove(model);
                        }
                    });
                    response.add(model);
                }
                return response;
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer o1, String s) {
                handleError(o1, s);
            }

            // On failure nothing is added, but the overlay and the load-more state are still
            // cleared.
            public void handleError(Integer o1, String s) {
                hideLoadingOverlay();
                binding.recyclerView.completeLoadMore();
            }
        });
    }


    private void confirmRemove(final UnlimitedItemModel model) {
        // Until the flag is stored, each removal asks first. Removal happens only on confirm;
        // cancel leaves the item in place.
        if (!PreferenceHelper.getInstance().getBoolean(removePointKey)) {
            PointDialog dialog = new PointDialog(this);
            dialog.setTitleAndContent("温馨提示", "移除照片后，无限模式中将不会使用此照片进行匹配。系统相册中不会删除该照片。", "移除", "取消");
            dialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
                @Override
                public void onConfirm() {
                    removeItem(model);
                }

                @Override
                public void onDismissed() {
                    PreferenceHelper.getInstance().putBoolean(removePointKey, true);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            removeItem(model);
        }
    }

    public View getToolbarView() {
        return binding.includedBar.toolbarLayout;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_000000);
    }

    private void removeItem(final UnlimitedItemModel model) {
        // The request is sent without waiting: the counts, list, adapter and picture pool change
        // right away, whatever the response.
        UnlimitedRemoveApi.post(model.data.getGuid(), new ResultCallback<Integer, UnlimitedRemoveApi>() {
            @Override
            public void result(Integer o1, UnlimitedRemoveApi unlimitedRemoveApi) {
                handleResult(o1, unlimitedRemoveApi);
            }

            public void handleResult(Integer o1, UnlimitedRemoveApi unlimitedRemoveApi) {
            }
        }, null);
        totalCount--;
        // loadedCount drops only if the model was in items, so the next offset matches what is
        // left. For example, with 30 loaded and one removed, the next page starts at 29.
        if (items.remove(model)) {
            loadedCount--;
        }
        adapter.removeModel(model);
        // Also drops the guid from the shared picture pool, then pushes the shortened list to the
        // feed.
        PicPoolManager.getInstance().removePic(model.data.getGuid());
        pushMatchesToFeed();
    }

    private void pushMatchesToFeed() {
        // Collects the data of every UnlimitedItemModel in items, in list order, and stores it
        // with totalCount in UniverseFeedManager.
        List<MatchsIndexApi.MatchItem> matches = new ArrayList<>();
        for (CementModel<?> model : items) {
            if (model instanceof UnlimitedItemModel) {
                matches.add(((UnlimitedItemModel) model).data);
            }
        }
        UniverseFeedManager.getInstance().saveMatches(matches, totalCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the head model when the screen returns. The null checks cover the case where
        // it was never set.
        if (adapter != null && headModel != null ){
            adapter.notifyModelChanged(headModel);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
