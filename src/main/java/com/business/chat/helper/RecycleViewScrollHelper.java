/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager: when scrolling stops it reports
 * to the edge listener whether the list is at its top or bottom edge, and while it moves it
 * reports direction changes to the direction listener. onScrollStateChanged decides the check
 * order and calls handleTopEdge and handleBottomEdge. Each of those sends its own callbacks and
 * returns true only when its edge is reached; if neither returns true, a neutral (false, false)
 * state is sent.
 */
package com.business.chat.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewScrollHelper extends RecyclerView.OnScrollListener {

    private RecyclerView recyclerView = null;
    private ScrollDirectionListener directionListener = null;
    private ScrollEdgeListener edgeListener = null;
    private boolean isTopEdgeCheckEnabled = false;//底部处理后是否再检查顶部
    private boolean isBottomEdgeCheckEnabled = false;//是否先检查顶部再检查底部
    private boolean isBottomReachedCheck = false;//是否检查底部为最后一条
    private boolean isTopReachedCheck = false;//是否检查顶部为第一条
    /**
     * Pixel slack around the padded bounds; a larger value makes every edge test in handleTopEdge
     * and handleBottomEdge easier to pass.
     */
    private int topOffset = 0;
    private int bottomOffset = 0;

    /**
     * Last direction sent to the direction listener; the starting 0 counts as non-positive, so a
     * first upward or leftward scroll is not reported.
     */
    private int lastDx = 0;
    private int lastDy = 0;

    public RecycleViewScrollHelper(ScrollEdgeListener l) {
        edgeListener = l;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (edgeListener != null) {
            // With no adapter or no laid-out children there is nothing to measure, so no edge
            // callback is sent at all.
            if (recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0) {
                return;
            }

            RecyclerView.LayoutManager rlm = recyclerView.getLayoutManager();
            if (rlm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) rlm;
                int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
                int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                //没有在滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // By default the bottom is checked first; if it is reached, the top is also
                    // checked only when isTopEdgeCheckEnabled is set, so one idle event can report
                    // both edges.
                    if(!isBottomEdgeCheckEnabled) {
                        if(handleBottomEdge(recyclerView, lastVisibleItemPosition, adapter.getItemCount())) {
                            if(isTopEdgeCheckEnabled) {
                                handleTopEdge(recyclerView, firstVisibleItemPosition);
                            }
                            return;
                        }
                        //是否已经到顶
                        if (handleTopEdge(recyclerView, firstVisibleItemPosition)) {
                            return;
                        }
                    } else {
                        if (handleTopEdge(recyclerView, firstVisibleItemPosition)) {
                            if(isTopEdgeCheckEnabled) {
                                handleBottomEdge(recyclerView, lastVisibleItemPosition, adapter.getItemCount());
                            }
                            return;
                        }
                        if(handleBottomEdge(recyclerView, lastVisibleItemPosition, adapter.getItemCount())) {
                            return;
                        }
                    }
                }
            }
            // Reached for non-idle states, for other layout managers and when no edge returned
            // true; a handler that already sent (true, false) or (false, true) is followed by this
            // (false, false).
            edgeListener.onEdgeStateChanged(false, false);
        }

    }

    /**
     * 来判定是否ScrollView 顶部已经不能滑动
     * @return true表示已经不动
     */
    private boolean handleTopEdge(RecyclerView recyclerView, int firstVisibleItemPosition) {
        if (firstVisibleItemPosition == 0) {
            if(!isTopReachedCheck) {
                edgeListener.onReachTop();
                return true;
            }
            int visibleChildCount = recyclerView.getChildCount();
            View firstChild = recyclerView.getChildAt(0);
            View lastChild = recyclerView.getChildAt(visibleChildCount - 1);
            int l = firstChild.getTop();
            int b = lastChild.getBottom();
            int tt = recyclerView.getPaddingTop() - topOffset;
            int tb = recyclerView.getHeight() - recyclerView.getPaddingBottom() - bottomOffset;

            // E.g. height 1000, no padding or offsets, first top 0 and last bottom 1200 counts as
            // the top; a list ending at 800 fits on screen, fails and sends (true, false).
            if (l >= tt && b > tb) {
                edgeListener.onReachTop();
                return true;
            }
            edgeListener.onEdgeStateChanged(true, false);
        }
        return false;
    }

    /***
     * 根据recyclerView每道项目高度来判定是否已经不动,recyclerView
     * @return true表示已经不动
     */
    private boolean handleBottomEdge(RecyclerView recyclerView, int lastVisibleItemPosition, int itemCount) {
        if ((lastVisibleItemPosition + 1) == (itemCount)) {
            if(!isBottomReachedCheck) {
                edgeListener.onReachBottom();
                return true;
            }
            View lastItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            View firstItem = recyclerView.getChildAt(0);
            int b = lastItem.getBottom();
            int l = firstItem.getTop();
            int tb = recyclerView.getHeight() - recyclerView.getPaddingBottom() + bottomOffset;
            int tl = recyclerView.getPaddingTop() + topOffset;
            // E.g. height 1000, last child bottom 1000 and first child top -300 counts as the
            // bottom.
            if (b <= tb && l < tl) {
                edgeListener.onReachBottom();
                return true;
            }
            edgeListener.onEdgeStateChanged(false, true);
        }
        return false;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (directionListener != null) {
            // A zero move is always forwarded and leaves lastDx and lastDy unchanged; a move on
            // both axes at once is never forwarded.
            if(dx == 0 && dy == 0){
                directionListener.onDirectionChanged(0, 0);
            } else if(dx == 0) {
                // Only a flip of the sign test is reported: with lastDy 5, dy -3 is reported and
                // stored, and a following dy -8 is not.
                if((dy > 0) != (lastDy > 0)) {
                    lastDx = dx;
                    lastDy = dy;
                    directionListener.onDirectionChanged(dx, dy);
                }
            } else if(dy == 0) {
                if((dx > 0) != (lastDx > 0)) {
                    lastDx = dx;
                    lastDy = dy;
                    directionListener.onDirectionChanged(dx, dy);
                }
            }
        }
    }

    public void setScrollDirectionChangedListener(ScrollDirectionListener l) {
        directionListener = l;
    }

    /**
     * Called when the scroll direction of the {@link RecyclerView} changes.
     */
    public interface ScrollDirectionListener {
        void onDirectionChanged(int dx, int dy);
    }

    /**
     * Called when the RecyclerView has reach edge.
     */
    public interface ScrollEdgeListener {
        void onReachTop();

        void onReachBottom();

        /**
         * @param isTop true top edge changed , false top edge has no change
         * @param isBottom true bottom edge changed , false bottom edge has no change
         */
        void onEdgeStateChanged(boolean isTop, boolean isBottom);
    }

}
