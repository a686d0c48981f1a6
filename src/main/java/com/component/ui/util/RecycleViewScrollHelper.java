/*
 * A RecyclerView scroll listener that tells a boundary listener when a list with a
 * LinearLayoutManager comes to rest at its top or bottom. It tells a direction listener when the
 * scroll direction flips. Boundary checks run only when scrolling becomes idle. The scrollingDown
 * flag decides which edge is checked first, and notifyOnReverse lets the other edge be checked too
 * after a hit. checkTopEdge and checkBottomEdge choose between a test on item position alone and
 * one that also compares child bounds with the padding and offsets.
 */
package com.component.ui.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewScrollHelper extends RecyclerView.OnScrollListener {


    public interface OnScrollBoundaryListener {
        void onReachTop();

        void onReachBottom();

        void onEdgeStateChanged(boolean nearTop, boolean nearBottom);

    }

    public interface OnScrollDirectionChangedListener {
        void onScrollDirectionChanged(int dx, int dy);
    }

    private RecyclerView recyclerView = null;
    private OnScrollDirectionChangedListener directionListener = null;
    private OnScrollBoundaryListener boundaryListener = null;

    private boolean notifyOnReverse = false;// 是否要在反方面反应
    private boolean scrollingDown = false;  // 正在向下滑.
    private boolean checkBottomEdge = false;
    private boolean checkTopEdge = false;

    /**
     * Pixel amounts that shift the padding lines used by the child-bound checks in handleTopEdge
     * and handleBottomEdge.
     */
    private int topOffset = 0;
    private int bottomOffset = 0;

    /**
     * The last reported deltas; only their signs matter, for spotting a change of direction.
     */
    private int lastDx = 0;
    private int lastDy = 0;

    public RecycleViewScrollHelper(OnScrollBoundaryListener glistener) {
        boundaryListener = glistener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (boundaryListener == null) {
            return;
        }
        // Nothing is reported without an adapter, or while the list shows no children.
        if (recyclerView.getAdapter() == null) {
            return;
        }
        if (recyclerView.getChildCount() <= 0) {
            return;
        }

        int lastVisibleItem = 0;
        int firstVisibleItem = 0;

        RecyclerView.LayoutManager lmanager = recyclerView.getLayoutManager();
        if (lmanager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lmanager;

            lastVisibleItem = llm.findLastVisibleItemPosition();
            firstVisibleItem = llm.findFirstVisibleItemPosition();
        } else {// 尚未处理不是 LinearLayoutManager 的滚动
            boundaryListener.onEdgeStateChanged(false, false);
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Any state other than idle skips the checks and reports neither edge.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            // When not scrolling down, the bottom is checked first. The top is tried if the bottom
            // was not reached, or also after a hit when notifyOnReverse is set.
            if (scrollingDown == false) {
                if (handleBottomEdge(recyclerView, lastVisibleItem, adapter.getItemCount()) == true) {
                    if (notifyOnReverse == true) {
                        handleTopEdge(recyclerView, firstVisibleItem);
                    }
                    return;
                }

                // 未达到边界
                if (handleTopEdge(recyclerView, firstVisibleItem)) {
                    return;
                }
            } else {
                if (handleTopEdge(recyclerView, firstVisibleItem) == true) {
                    if (notifyOnReverse == true) {
                        handleBottomEdge(recyclerView, lastVisibleItem, adapter.getItemCount());
                    }
                    return;
                }

                // 未达到边界
                if (handleBottomEdge(recyclerView, lastVisibleItem, adapter.getItemCount())) {
                    return;
                }
            }
        }
        // Also reached after every miss, so a near-edge report from the helpers is followed by
        // (false, false) within the same call.
        boundaryListener.onEdgeStateChanged(false, false);
    }

    /**
     * Returns true only when onReachTop was sent; when the first visible item is not position 0 it
     * reports nothing and returns false.
     */
    private boolean handleTopEdge(RecyclerView recyclerView, int firstVisibleItem) {
        if (firstVisibleItem == 0) {//表示滑到顶部了.
            if (!checkTopEdge) {
                boundaryListener.onReachTop();
                return true;
            }

            int childCount = recyclerView.getChildCount();
            View firstChildView = recyclerView.getChildAt(0);
            View lastChildView = recyclerView.getChildAt(childCount - 1);
            int top = firstChildView.getTop();
            int bottom = lastChildView.getBottom();
            int topPos = recyclerView.getPaddingTop() - topOffset;
            int bottomPos = recyclerView.getHeight()
                    - recyclerView.getPaddingBottom() - bottomOffset;

            // Counts as the top when the first child is not above the top line and the last child
            // extends past the bottom line. With paddingTop 10 and topOffset 0, a first child top
            // of 10 passes and 8 does not.
            if (top >= topPos && bottom > bottomPos) {
                //表示到顶部了
                boundaryListener.onReachTop();
                return true;
            }
            boundaryListener.onEdgeStateChanged(true, false);
        }
        return false;
    }

    private boolean handleBottomEdge(RecyclerView recyclerView, int lastVisibleItem, int itemCount) {
        // True when the last visible position is the adapter's last item, for example position 19
        // of 20 items.
        if (lastVisibleItem + 1 == itemCount) {

            // 如果不需要检测边界.
            if (!checkBottomEdge) {
                boundaryListener.onReachBottom();
                return true;
            }

            // 需要检测边界.
            View lastChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            View firstChildView = recyclerView.getChildAt(0);
            int bottom = lastChildView.getBottom();
            int top = firstChildView.getTop();
            // Counts as the bottom when the last child ends at or above this line and the first
            // child starts above the top line, so the content is longer than the list.
            int bottomPos = recyclerView.getHeight() - recyclerView.getPaddingBottom() + bottomOffset;
            int topPos = recyclerView.getPaddingTop() + topOffset;

            //到底,至少当前列表Echo到底部了
            if (bottom <= bottomPos && top < topPos) {
                boundaryListener.onReachBottom();
                return true;
            }
            boundaryListener.onEdgeStateChanged(false, true);
        }

        // 未达到边界
        return false;
    }

    /**
     * A zero delta is always passed on as (0, 0) without updating the stored values. Only purely
     * vertical or purely horizontal deltas are compared, and a delta that moves on both axes is
     * ignored.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (directionListener == null) {
            return;
        }
        if (dx == 0 && dy == 0) {
            directionListener.onScrollDirectionChanged(0, 0);
        } else if (dx == 0) {
            // Compares signs. With lastDy at its start value of 0, a first downward dy of 5 is
            // reported, but a first upward dy of -5 is not, since neither value is greater than
            // zero.
            if ((dy > 0) != (lastDy > 0)) {
                lastDx = dx;
                lastDy = dy;
                directionListener.onScrollDirectionChanged(dx, dy);
            }
        } else if (dy == 0) {
            if ((dx > 0) != (lastDx > 0)) {
                lastDx = dx;
                lastDy = dy;
                directionListener.onScrollDirectionChanged(dx, dy);
            }
        }
    }

    public void setScrollDirectionChangedListener(OnScrollDirectionChangedListener dlistener) {
        directionListener = dlistener;
    }
}
