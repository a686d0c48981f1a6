package com.component.ui.weights.recyclerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.component.ui.cement.BaseLoadMoreModel;
import com.component.ui.cement.SimpleCementAdapter;

/**
 * A RecyclerView that asks its listener for the next page when the last items scroll into view.
 * One request runs at a time: it ends with one of the complete / failed calls. With a
 * {@link SimpleCementAdapter} it asks only while the adapter has more, and shows the state on the
 * adapter's load-more model.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** How many items before the end the next page is asked for. */
    private static final int THRESHOLD = 2;

    @Nullable
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    private boolean noMoreData;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Starts a load-more request now, unless one is running or there is no more data.
     */
    public void startLoadMore() {
        if (loadingMore || noMoreData || onLoadMoreListener == null) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter instanceof SimpleCementAdapter && !((SimpleCementAdapter) adapter).hasMore()) {
            return;
        }
        setLoadMoreStart();
        onLoadMoreListener.onLoadMore();
    }

    public void setLoadMoreStart() {
        loadingMore = true;
        setModelState(BaseLoadMoreModel.STATE_LOADING);
    }

    public void completeLoadMore() {
        loadingMore = false;
        setModelState(BaseLoadMoreModel.STATE_COMPLETE);
    }

    public void setLoadMoreFailed() {
        loadingMore = false;
        setModelState(BaseLoadMoreModel.STATE_FAILED);
    }

    /**
     * Ends the running request, as {@link #completeLoadMore()}: a screen calls it after each page
     * (HimPicsActivity.completeLoadMore); with a SimpleCementAdapter the adapter's hasMore decides whether
     * the next page is asked for.
     */
    public void setNoMoreData() {
        completeLoadMore();
    }

    public void setHasMoreData(boolean hasMore) {
        noMoreData = !hasMore;
        if (!hasMore) {
            loadingMore = false;
        }
    }

    private void setModelState(int state) {
        Adapter adapter = getAdapter();
        if (adapter instanceof SimpleCementAdapter) {
            ((SimpleCementAdapter) adapter).setLoadMoreState(state);
        }
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return;
        }
        int lastVisible = findLastVisiblePosition(layoutManager);
        if (lastVisible >= adapter.getItemCount() - 1 - THRESHOLD) {
            startLoadMore();
        }
    }

    private static int findLastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        return NO_POSITION;
    }
}
