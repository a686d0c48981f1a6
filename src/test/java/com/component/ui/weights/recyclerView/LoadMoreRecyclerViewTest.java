package com.component.ui.weights.recyclerView;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.cement.SimpleCementAdapterTest;
import com.component.ui.emptymodel.LoadMoreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecyclerViewTest {

    private int requests;

    // One request at a time: scrolling to the end asks once, again only after the page has come
    // in or failed, and never once the adapter has no more. The app's load-more row shows the state.
    @Test
    public void scrollingToTheEndAsksForOnePageAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView recyclerView = new LoadMoreRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        final SimpleCementAdapter adapter = new SimpleCementAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requests++;
            }
        });
        adapter.setLoadMoreModel(new LoadMoreModel());
        adapter.setHasMore(true);
        adapter.updateDataList(page(40));
        layout(recyclerView);

        scrollToEnd(recyclerView);
        assertEquals(1, requests);
        assertEquals("加载中...", loadMoreText(recyclerView));
        recyclerView.scrollBy(0, -50);
        scrollToEnd(recyclerView);
        assertEquals(1, requests);

        recyclerView.setLoadMoreFailed();
        layout(recyclerView);
        assertEquals("加载失败", loadMoreText(recyclerView));
        recyclerView.scrollBy(0, -50);
        scrollToEnd(recyclerView);
        assertEquals(2, requests);

        adapter.addModels(page(40));
        recyclerView.completeLoadMore();
        layout(recyclerView);
        scrollToEnd(recyclerView);
        assertEquals(3, requests);

        recyclerView.completeLoadMore();
        adapter.setHasMore(false);
        layout(recyclerView);
        recyclerView.scrollBy(0, -50);
        scrollToEnd(recyclerView);
        assertEquals(3, requests);
    }

    private static String loadMoreText(LoadMoreRecyclerView recyclerView) {
        // the window lays the list out at its own height after each idle; at the test's 800 px the
        // load-more row, a row of its content's height, is the last one shown
        layout(recyclerView);
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        return ((TextView) last.findViewById(R.id.tv_info)).getText().toString();
    }

    private static List<CementModel<?>> page(int size) {
        List<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            models.add(new SimpleCementAdapterTest.TextModel("item " + i));
        }
        return models;
    }

    private static void scrollToEnd(LoadMoreRecyclerView recyclerView) {
        for (int i = 0; i < 100; i++) {
            recyclerView.scrollBy(0, 400);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void layout(LoadMoreRecyclerView recyclerView) {
        ShadowLooper.idleMainLooper();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }
}
