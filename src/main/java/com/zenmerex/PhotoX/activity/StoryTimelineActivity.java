/*
 * Person album screen in timeline form: it reads a relation id, a cover image and a face rectangle
 * from the intent and passes them to a presenter, which supplies the adapter and handles loading.
 * The activity draws the list under a transparent status bar and fades the toolbar in as the user
 * scrolls. Load-more requests go to the presenter, and the presenter calls back through the
 * LoadingView methods. A popup option opens an edit screen for result, and the timeline reloads
 * when that screen returns RESULT_OK.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.PeopleDetailPresenter2;
import com.zenmerex.PhotoX.callbacks.LoadingView;
import com.zenmerex.PhotoX.callbacks.RecyclerHost;
import com.zenmerex.PhotoX.databinding.OperatePhotoBinding;

/**
 * 人物相册。时间轴形式
 */

public class StoryTimelineActivity extends BaseBindActivity<OperatePhotoBinding> implements View.OnClickListener, LoadingView {

    protected RecyclerHost presenter;
    /**
     * Request code for the edit screen, which onActivityResult checks before reloading.
     */
    private int requestCode = 1;


    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void start(Context context, String relationId, String headimg, float[] rectPersent) {
        Intent intent = new Intent(context, StoryTimelineActivity.class);
        intent.putExtra("key_relation_id", relationId);
        intent.putExtra("key_face_rect", rectPersent);
        intent.putExtra("key_cover", headimg);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setStatusBarTransparent(); //透明效果
        // The fading overlay covers the status bar plus a 50dp bar, and the bar itself is pushed
        // below the status bar, because the window draws under it.
        binding.viewAlpha.getLayoutParams().height = ScreenUtils.getStatusBarHeight() + ScreenUtils.dpToPx(50.0F);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.barRoot.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight();


        // Each icon comes as a pair, a light one and a dark one stacked on top of each other, and
        // updateHeaderAlpha crossfades between them.
        binding.barLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));
        binding.barRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story));
        binding.barRightIconBg.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story_black));
        binding.operatePhoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more));
        binding.operatePhotoBg.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_group_more_dark));

        presenter = new PeopleDetailPresenter2(this,
                getIntent().getStringExtra("key_relation_id"),
                getIntent().getStringExtra("key_cover"),
                getIntent().getFloatArrayExtra("key_face_rect"));


        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must be attached before reload so that the presenter's first results have
        // somewhere to appear.
        binding.recyclerView.setAdapter(presenter.getRecyclerAdapter());
        presenter.reload();

        initListeners();
    }

    protected void initListeners() {
        binding.barLeftClick.setOnClickListener(this);
        binding.barRightClick.setOnClickListener(this);


        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is routed to presenter.onLoadMore, and completeLoadMore ends the footer.
                presenter.onLoadMore();
            }
        });
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int headerHeight = ScreenUtils.dpToPx(193.0F);
            int scrolledDistance = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // dy is positive when scrolling down, so this value goes negative as the content
                // moves up. The scale works out to -scrolledDistance / headerHeight. For example,
                // after scrolling down half of 193dp the scale is 0.5, and scrolling above the top
                // gives a negative value that updateHeaderAlpha clamps to 0.
                scrolledDistance -= dy;
                float scale = 1.0f - (float) (headerHeight + scrolledDistance) / headerHeight;
                updateHeaderAlpha(scale);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_flayout_left_click:
                onBackPressed();
                break;
            case R.id.bar_flayout_right_click:

                OptionPopup optionPopup = new OptionPopup(this);
                optionPopup.setOptions("删除照片");

                optionPopup.setOnPopListener(new OptionPopup.OptionPopupCallback() {
                    @Override
                    public void onOptionSelected(int position) {

                        switch (position) {
                            // Only position 1 is handled, and any other position does nothing.
                            case 1:

                                ActivityStarter.startActivityForResult(StoryEditActivity.newIntent(getIntent().getStringExtra("key_relation_id")), requestCode);
                                break;
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                optionPopup.show();
                break;
        }
    }

    /**
     * Clamps v to the range [0, 1] and returns early if the overlay already has that alpha.
     */
    protected void updateHeaderAlpha(float v) {
        if (v > 1) {
            v = 1;
        }

        if (v < 0) {
            v = 0;
        }

        float alpha = binding.viewAlpha.getAlpha();
        if (v == alpha) {
            return;
        }

        if (v >= 1) {
            v = 1;
        }

        // Status bar text changes only when the value crosses 0.3. Below it the text is white,
        // over the transparent header, and at or above it the text is dark, over the opaque bar.
        if (alpha >= 0.3 && v < 0.3) {
            setStatusBarTextWhite(true);
        } else if (alpha < 0.3 && v >= 0.3) {
            setStatusBarTextWhite(false);
        }


        // The light foreground icons fade out as the dark backgrounds and the overlay fade in, so
        // the two always sum to full opacity.
        binding.barLeftIcon.setAlpha(1 - v);
        binding.barRightIcon.setAlpha(1 - v);
        binding.operatePhoto.setAlpha(1 - v);

        binding.barLeftIconBg.setAlpha(v);
        binding.barRightIconBg.setAlpha(v);
        binding.operatePhotoBg.setAlpha(v);
        binding.viewAlpha.setAlpha(v);

    }

    @Override
    public void completeLoadMore() {
        binding.recyclerView.completeLoadMore();
    }

    @Override
    public void showEmpty() {

        // When the presenter reports an empty list, the view scrolls back to the top.
        binding.recyclerView.smoothScrollToPosition(0);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen triggers a reload, and other results are
        // passed on unchanged.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {
            presenter.reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_story_timeline;
    }
}
