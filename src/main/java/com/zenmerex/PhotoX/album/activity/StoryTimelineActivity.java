/*
 * Story timeline screen for one relation id, with a see-through title bar that fades in as the
 * list scrolls. initData reads the relation id and cover extras set by start and passes them to a
 * StoryAdapterHelper presenter, which loads the first page. The presenter's adapter backs the
 * LoadMoreRecyclerView, and later pages come from loadMore. The presenter reports back through
 * StoryTimelineView to end a load-more or scroll to the top. A scroll listener turns the distance
 * scrolled into a title alpha, and updateTitleAlpha swaps icon sets and status bar text colour at
 * 0.3.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.StoryAdapterHelper;
import com.zenmerex.PhotoX.album.presenter.StoryPresenter;
import com.zenmerex.PhotoX.base.view.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.databinding.StoryTimelineActivityBinding;

public class StoryTimelineActivity extends BaseBindActivity<StoryTimelineActivityBinding> implements View.OnClickListener, StoryTimelineView {

    protected StoryPresenter presenter;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_story_timeline;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setStatusBarTransparent();

        int statusBarHeight = ScreenUtil.getStatusBarHeight();

        // The title background covers the status bar plus a 60dp bar. The toolbar is pushed down
        // by the status bar height so its icons sit below the transparent status bar.
        binding.titleBackground.getLayoutParams().height = statusBarHeight + ScreenUtil.dp2px(60.0F);
        ((FrameLayout.LayoutParams)binding.toolbar.getLayoutParams()).topMargin = statusBarHeight;

        binding.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));
        binding.ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story));

        String relationId = getIntent().getStringExtra("key_relation_id");
        String cover = getIntent().getStringExtra("key_cover");
        // The presenter must exist before bindListeners runs, because the load-more listener calls
        // into it.
        presenter = new StoryAdapterHelper(this, relationId, cover);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadData();
        bindListeners();
    }

    protected void bindListeners() {
        binding.barFlayoutLeftClick.setOnClickListener(this);
        binding.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scrolling this far down the list brings the title to full opacity.
            int scrollRange = ScreenUtil.dp2px(193.0F);
            int scrolledY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down, so scrolledY holds minus the total distance
                // scrolled.
                scrolledY -= dy;
                // This simplifies to distance/scrollRange. For example, with scrollRange 579px,
                // scrolling down 289px gives about 0.5, and scrolling past 579px gives more than
                // 1, which updateTitleAlpha clamps.
                float alpha = 1.0f - (float)(scrollRange + scrolledY)/scrollRange;
                updateTitleAlpha(alpha);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.bar_flayout_left_click) {
            onBackPressed();
        }
    }

    protected void updateTitleAlpha(float alpha) {

        // Clamped to [0,1] because the scroll formula can go past both ends.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }

        float old = binding.titleBackground.getAlpha();
        // Skipping equal values avoids reloading drawables on every scroll event once the title is
        // fully shown or fully hidden.
        if (alpha == old) {
            return;
        }

        if (alpha >= 1.0f) {
            alpha = 1.0f;
        }

        // switch icon set when crossing the 0.3 opacity threshold
        if (old >= 0.3 && alpha < 0.3) {
            binding.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back_white));
            binding.ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story));
            setStatusBarTextWhite(true);
        } else if (old < 0.3 && alpha >= 0.3) {
            binding.ivLeft.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
            binding.ivRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_story_black));
            setStatusBarTextWhite(false);
        }

        // Icons fade out as the background fades in up to 0.3, then fade back in with the dark
        // set. For example, alpha 0.2 gives white icons at 0.8, and alpha 0.6 gives dark icons at
        // 0.6.
        if (alpha > 0.3) {
            binding.ivLeft.setAlpha(alpha);
            binding.ivRight.setAlpha(alpha);
        } else {
            binding.ivLeft.setAlpha(1.0f - alpha);
            binding.ivRight.setAlpha(1.0f - alpha);
        }
        binding.titleBackground.setAlpha(alpha);
    }

    /**
     * Puts the two extras under the keys that initData reads.
     */
    public static void start(Context context, String relationId, String cover) {
        Intent intent = new Intent(context, StoryTimelineActivity.class);
        intent.putExtra("key_relation_id", relationId);
        intent.putExtra("key_cover", cover);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMoreFinished() {
        // Called by the presenter when a load-more request has ended.
        binding.recyclerView.completeLoadMore();
    }

    @Override
    public void scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0);
    }
}
