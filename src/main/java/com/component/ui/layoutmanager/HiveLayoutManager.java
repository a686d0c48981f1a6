/*
 * Horizontally scrolling RecyclerView layout that places items in a honeycomb: each group of six
 * items forms a fixed pattern whose neighbours sit h + v + s apart (h and v are the horizontal and
 * vertical units, s the spacing), and groups repeat every 2s + 2h + 2v pixels. getItemRect() gives
 * each item's rect in unscrolled coordinates; offsetX (zero or negative) shifts them on screen.
 * fillLayout() attaches items whose rect meets the visible area, recycles views that left it, and
 * scales each view down by its distance from the container center. scrollHorizontallyBy() clamps
 * movement at both ends and tells an EdgeListener when the last item is reached, and SnapScroller
 * smooth-scrolls a target to the center.
 */
package com.component.ui.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;

public class HiveLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {


    private float verticalOffset;

    /**
     * Smooth scroller that ends by moving the target view's center onto the container's center.
     */
    private class SnapScroller extends LinearSmoothScroller {

        public SnapScroller(Context context) {
            super(context);
        }

        /**
         * 根据传入的View计算，需要滑动的x,y轴的距离
         */
        public int calculateDxToCenter(View view) {

            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Bounds include margins, so the margins count toward the child's center.
            int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
            int right = layoutManager.getDecoratedRight(view) + params.rightMargin;

            int start = layoutManager.getPaddingLeft();
            int end = layoutManager.getWidth() - layoutManager.getPaddingRight();

            int childCenter = left + (int) ((right - left) / 2.0f);
            int containerCenter = (int) ((end - start) / 2.0f);

            // Example: child spans 600..800, padded width 1080 → childCenter 700, containerCenter
            // 540, result −160.
            return containerCenter - childCenter;
        }


        public int calculateDyToCenter(View view) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // This manager overrides only canScrollHorizontally(), so this returns 0 and the snap
            // is horizontal only.
            if (layoutManager == null || !layoutManager.canScrollVertically()) {
                return 0;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int top = layoutManager.getDecoratedTop(view) - params.topMargin;
            int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;

            int start = layoutManager.getPaddingTop();
            int end = layoutManager.getHeight() - layoutManager.getPaddingBottom();

            int childCenter = top + (int) ((bottom - top) / 2.0f);
            int containerCenter = (int) ((end - start) / 2.0f);

            return containerCenter - childCenter;

        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {

            int dx = calculateDxToCenter(targetView);
            int dy = calculateDyToCenter(targetView);
            // The straight-line distance only sets the duration; with dy at 0 it equals |dx|.
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);

            // A time of 0 means no distance to cover, so the action is left unchanged.
            if (time > 0) {
                // Signs are flipped because a positive scroll moves content left: for dx −160 the
                // action scrolls by +160, so the child at 700 moves to 540.
                action.update(-dx, -dy, time, mDecelerateInterpolator);
            }
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction toward the target comes from the layout manager's own offset.
            return HiveLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // −1 equals LinearSmoothScroller.SNAP_TO_START.
            return verticalSnapPreference;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return horizontalSnapPreference;
        }
    }

//滚动到边界监听

    public interface EdgeListener {
        void onReachEnd();
    }

    /**
     * Notified from scrollHorizontallyBy(); edgeNotified keeps it to one call until the user
     * scrolls back.
     */
    private EdgeListener edgeListener;

    public void setEdgeListener(EdgeListener edgeListener) {
        this.edgeListener = edgeListener;

    }
//间距

    public void setSpacing(int spacing) {
        // Recomputes the units and drops cached rects but does not request a new layout.
        this.spacing = spacing;
        updateUnits();
    }

    private final static String TAG = "HiveLayoutManager";

    /**
     * Defaults come from the screen width; onLayoutChildren() later sets the container size from
     * the view.
     */
    private int containerWidth = ScreenUtils.getScreenWidth();
    private int containerHeight = containerWidth;
    private int spacing = ScreenUtils.dpToPx(10.0f); // 间距，单位像素
    private float widthRatio = 3.0f; //宽度所占的比例
    private float heightRatio = 4.0f; //高度所占的比例
    /**
     * Ratios 3 and 4 give factors 0.15 and 0.2. Example: width 1080, spacing 30 → units h 144 and
     * v 192.
     */
    private float horizontalFactor = widthRatio / (widthRatio * 2 + heightRatio) / 2; //宽度所占的整个容器的比例
    private float verticalFactor = heightRatio / (widthRatio * 2 + heightRatio) / 2; //高度所占的高度的比列
    /**
     * Units use containerWidth as of the last updateUnits() call; layout passes change
     * containerWidth without recomputing them.
     */
    private float horizontalUnit = horizontalFactor * (containerWidth - spacing * 4);//宽度
    private float verticalUnit = verticalFactor * (containerWidth - spacing * 4); //高度

    /**
     * Visible area in unscrolled item coordinates, set by updateContainerRect().
     */
    private RectF containerRect = new RectF();//容器矩形
    /**
     * Scroll offset in pixels: 0 at the start, down to −getMaxScrollX() at the end.
     */
    private int offsetX = 0;//容器偏移量
    /**
     * Marks positions that already have an attached view, so fillLayout() does not add one twice.
     */
    private PositionBits layoutBits = new PositionBits();

    /**
     * Item rects by adapter position; they depend on units, spacing and container height.
     */
    private ArrayMap<Integer, RectF> rectCache = new ArrayMap<>();

    private void updateUnits() {
        horizontalFactor = widthRatio / (widthRatio * 2 + heightRatio) / 2; //宽度所占的整个容器的比例
        verticalFactor = heightRatio / (widthRatio * 2 + heightRatio) / 2; //高度所占的高度的比列
        horizontalUnit = horizontalFactor * (containerWidth - spacing * 4);//宽度
        verticalUnit = verticalFactor * (containerWidth - spacing * 4); //高度
        // Rects depend on the units, so the cache must be refilled.
        rectCache.clear();

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * True while onReachEnd() may fire again.
     */
    private boolean edgeNotified = true;
    private int verticalSnapPreference = -1;
    private int horizontalSnapPreference = -1;


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Container size and rect cache are refreshed on every layout, since rects depend on the
        // height.
        containerWidth = getWidth();
        containerHeight = getHeight();
        rectCache.clear();

        // All views are scrapped and the bits cleared, so fillLayout() rebuilds every visible view
        // at the current offsetX.
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() <= 0) {
            return;
        }

        layoutBits.clearAll();
        fillLayout(recycler, state);
    }


    private void updateContainerRect() {
        containerRect.set(0, 0, getWidth(), getHeight());
        // Shifting by −offsetX puts the screen in item coordinates: with offsetX −500 the rect
        // spans 500..1580.
        containerRect.offset(-offsetX, 0);
        MDLog.i(TAG, "containerRect :" + containerRect.toString() + ",childCount:" + getChildCount());

    }


    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout passes are skipped, so no separate pre-layout positions are produced.
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        updateContainerRect();
        // 遍历所有的item，迭代到入口屏幕的时候再进行加载（优化性能）

        for (int i = 0; i < getItemCount(); i++) {
            // Every item rect is tested on each fill, so the cost grows with the item count.
            RectF rect = getItemRect(i);
            //滑入屏幕
            if (!layoutBits.getBit(i) && RectF.intersects(rect, containerRect)) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                layoutBits.setBit(i);
                // Measures and scales the view before layoutDecorated() places it at its rect
                // shifted by offsetX into screen coordinates.
                layoutItemWithScale(child, recycler, i, rect, offsetX);

                layoutDecorated(child, (int) (rect.left + offsetX), (int) rect.top, (int) (rect.right + offsetX), (int) rect.bottom);
            }
        }
        //滑出屏幕
        RectF tempRect = new RectF();
        // Walks children from last to first so removing one does not shift the indexes still to
        // visit.
        if (getChildCount() > 0) {
            for (int i = getChildCount() - 1; i >= 0; --i) {
                View child = getChildAt(i);

                if (child != null) {
                    int pos = getPosition(child);
                    tempRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    //离开了屏幕就把itemview回收
                    if (!RectF.intersects(tempRect, new RectF(-containerWidth / 2, 0, containerWidth, containerHeight))) {
                        MDLog.i(TAG, "pos:" + i + " recycled");

                        removeAndRecycleView(child, recycler);
                        // Clearing the bit lets the item be added again when it scrolls back in.
                        layoutBits.clearBit(pos);
                    } else {
                        // Views that stay are rescaled for their new distance from the center.
                        layoutItemWithScale(child, recycler, pos, getItemRect(pos), offsetX);

                    }
                }
            }
        }

        pendingPosition = -1;
    }

    private void layoutItemWithScale(View child, RecyclerView.Recycler recycler, int pos, RectF rect, int offset) {
        //按item中心到容器中心的距离计算缩放
        float containerCenterX = containerWidth / 2f;
        float containerCenterY = containerHeight / 2f;
        // Item center in screen coordinates, adding the scroll offset.
        float itemCenterX = (rect.left + rect.right) / 2f + offset;
        float itemCenterY = ((rect.top + rect.bottom) / 2f) + verticalOffset;
        float deltaX = itemCenterX - containerCenterX;
        float deltaY = itemCenterY - containerCenterY;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // Scale is 1 − (1.25·d/W)²: at the center 1, at d = W/2 about 0.61, at d = 0.8W zero.
        double normalizedDistance = 1.25 * distance / containerWidth; // 控制缩放度接近中心缩放度越大
        float scale = (float) Math.pow(normalizedDistance, 2); //scale偏移的指数越大，偏离中心罗远，缩放的比例越小
        // The arguments are space already used, so about 2v is left: width 1080 and v 192 leave
        // 384 px, the side of an item's square.
        measureChildWithMargins(child, (int) (containerWidth - verticalUnit * 2), (int) (getHeight() - verticalUnit * 2));
        float scaleFactor = 1 - Math.abs(scale);
        child.setScaleY(scaleFactor);
        child.setScaleX(scaleFactor);
    }

    private RectF getItemRect(int index) {

        // Each rect is cached once per index. The cache is cleared when spacing changes and on
        // each layout.
        RectF rect = rectCache.get(index);
        if (rect == null) {
            rect = new RectF();
            // Group index and slot within the group; each group adds 2s + 2h + 2v to the left
            // coordinate.
            int size = index / 6; //有多少组blosk
            int offset = index % 6; //每组中的具体位置
            float left = size * (spacing * 2 + horizontalUnit * 2 + verticalUnit * 2);
            float vCenter = 0;
            left += vCenter;
            // Rows are placed about the container's vertical middle.
            vCenter += containerHeight / 2f; //容器中心偏移
            final float hUnitWidth = horizontalUnit; //宽度
            float vUnitLen = verticalUnit; //高度
            switch (offset) {
                case 0:
                    // Example (h 144, v 192, s 30): slot 0 center x 174, slots 1–2 at 357, slot 3
                    // at 540, slots 4–5 at 723, slot 6 at 906.
                    left += hUnitWidth + spacing;
                    break;
                case 1:
                    left += hUnitWidth * 3 / 2 + vUnitLen / 2 + 3 * spacing / 2;
                    // Slots 1 and 2 are half a step right and √3/2 of a step above or below, so
                    // each neighbour is exactly h + v + s away.
                    vCenter -= Math.sqrt(3) * (hUnitWidth + vUnitLen + spacing) / 2;
                    break;
                case 2:
                    left += hUnitWidth * 3 / 2 + vUnitLen / 2 + 3 * spacing / 2;
                    vCenter += Math.sqrt(3) * (hUnitWidth + vUnitLen + spacing) / 2;
                    break;
                case 3:
                    // Item 3 lies h + v + s to the right of item 0, on the same row.
                    left += hUnitWidth * 2 + vUnitLen + 2 * spacing;
                    break;
                case 4:
                    left += hUnitWidth * 5 / 2 + vUnitLen * 3 / 2 + 5 * spacing / 2;
                    vCenter -= (hUnitWidth + vUnitLen + spacing) * Math.sqrt(3) / 2;
                    break;
                case 5:
                    left += hUnitWidth * 5 / 2 + vUnitLen * 3 / 2 + 5 * spacing / 2;
                    vCenter += (hUnitWidth + vUnitLen + spacing) * Math.sqrt(3) / 2;
                    break;
                default:
                    // Reached only for a negative index, which gives a zero-size rect at the top.
                    vCenter = 0;
                    vUnitLen = 0;
                    break;
            }
            // Each item is a square of side 2v about its center, so left holds the center x until
            // here.
            rect.top = vCenter - vUnitLen;
            rect.bottom = vCenter + vUnitLen;
            rect.left = left - vUnitLen;
            rect.right = left + vUnitLen;
            rectCache.put(index, rect);
        }

        return rect;

    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing to move with no children or no delta; returning 0 reports no scroll.
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }

        // Leftward limit applies while item 0 is attached: its center may not pass its home x of h
        // + s.
        if (dx < 0 && findViewByPosition(0) != null) {
            View child = findViewByPosition(0); //得到第一个view
            int currentX = (child.getRight() - child.getLeft()) / 2 + child.getLeft();
            int calculateX = (int) (horizontalUnit + spacing);
            int calculateOffsetX = calculateX - currentX;
            // Example: item 0 center at 100, home 174, dx −120 → 74 left to go, dx becomes −74.
            int actualDx = Math.min(-dx, calculateOffsetX);
            actualDx = Math.max(0, actualDx);
            dx = -actualDx;
            MDLog.i(TAG, "left edge,offset:" + offsetX + "，" + "firstItemCenterX:" + currentX + ",calculatex:"
                    + calculateX + ",dx:" + dx + ",calculateOffsetX:" + calculateOffsetX);
        }
        float maxWidth = getMaxScrollX();//最大可滚动距离
        // Rightward limit: the last item's center stops at containerWidth − h − s.
        if (dx > 0 && findViewByPosition(getItemCount() - 1) != null) {
            View lastChild = findViewByPosition(getItemCount() - 1);  //取得最后一个view
            int currentX = (lastChild.getRight() - lastChild.getLeft()) / 2 + lastChild.getLeft();
            int calculateX = (int) (containerWidth - horizontalUnit - spacing);
            int calculateOffsetX = currentX - calculateX;
            // Example: width 1080 → stop at 906; last center 950 and dx 80 → 44 left, dx becomes
            // 44.
            int actualDx = Math.max(0, Math.min(dx, calculateOffsetX));
            dx = actualDx;
            // Fires whenever the last item's view is attached during a rightward scroll, once per
            // forward run.
            if (edgeNotified && edgeListener != null) {
                edgeNotified = false;
                edgeListener.onReachEnd();
            }
            MDLog.i(TAG, "right edge,offset:" + offsetX + ",tempNewOffset:" + calculateOffsetX + "currentX:" + currentX + ",calculateX:" + calculateX
                    + ",dx:" + dx + ",screen width:" + containerWidth);

        }
        MDLog.i(TAG, "before" + " || " + "dx:" + dx + ",offsetX:" + offsetX + ",maxWidth:" + maxWidth + ",childCount:" + getChildCount() + ",getPosition(getChildAt(0)):" + getPosition(getChildAt(0)));

        int newOffsetX = offsetX - dx;
        // 最开头时，不能往右继续滑动
        if (dx < 0 && newOffsetX > 0) {
            dx = offsetX;
        }
        // 最右边时，不能往左继续滑动
        if (dx > 0 && newOffsetX < -maxWidth) {
            // Lands offsetX exactly on −maxWidth.
            dx = (int) (offsetX + maxWidth);
        }

        // Attached views move at once; fillLayout() then adds newly visible items and recycles the
        // rest.
        offsetChildrenHorizontal(-dx);
        offsetX -= dx;

        fillLayout(recycler, state);
        MDLog.i(TAG, "dx:" + dx + ",offsetX:" + offsetX + ",maxWidth:" + maxWidth + ",childCount:" + getChildCount() + ",getPosition(getChildAt(0)):" + getPosition(getChildAt(0)));

        //向回滑动时重置边界通知
        if (dx < 0) {
            edgeNotified = true;
        }
        // RecyclerView treats the returned value as the distance scrolled; less than asked means
        // an edge was hit.
        return dx;
    }

    //最大可滚动距离
    public float getMaxScrollX() {
        // Zero items give position −1 and remainder −1, so the default case adds nothing and the
        // result is 0.
        int position = getItemCount() - 1;
        int size = position % 6;
        // Integer division counts whole groups before the last item.
        float maxWidth = position / 6 * (spacing * 2 + horizontalUnit * 2 + verticalUnit * 2);
        maxWidth += 0;
        switch (size) {
            case 0:
                // For remainders 0, 1, 2, 4 and 5 this is the last item's center plus h + s,
                // matching the rightward stop in scrollHorizontallyBy().
                maxWidth += 2 * horizontalUnit + 2 * spacing;
                break;
            case 1:
            case 2:
                maxWidth += 5 * spacing / 2 + 5 * horizontalUnit / 2 + verticalUnit / 2;
                break;
            case 3:
                maxWidth += 2 * horizontalUnit + 2 * verticalUnit + 3 * spacing;
                break;
            case 4:
            case 5:
                maxWidth += 7 * spacing / 2 + 7 * horizontalUnit / 2 + 3 * verticalUnit / 2;
                break;
            default:
                break;

        }
        // Example (width 1080, h 144, v 192, s 30): 7 items → 732 + 348 = 1080 → 0, no scroll; 13
        // items → 1812 → 732.
        return Math.max(0, maxWidth - containerWidth);
    }


    // 水平
    @Nullable
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        PointF pointF = new PointF();

        // Points toward lower x when the target's center is left of the container center,
        // otherwise toward higher x.
        pointF.x = getItemRect(targetPosition).centerX() + offsetX < containerWidth / 2f ? -1 : 1;
        pointF.y = 0;

        return pointF;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The custom scroller is what moves the view; it centers the target instead of only
        // bringing it on screen.
        super.smoothScrollToPosition(recyclerView, state, position);
        SnapScroller scroller = new SnapScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        pendingPosition = position;
        // Puts the item's left edge at the container's left edge; requestLayout() rebuilds the
        // views at the new offset.
        offsetX = -(int) getItemRect(position).left;
        requestLayout();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }


    //记录已布局位置的位集合，超过64位时链接到下一个
    static class PositionBits {
        /**
         * Bits 64 and up are kept in a chain of further nodes; index i uses node i / 64, bit i %
         * 64.
         */
        PositionBits next;
        long bits;

        PositionBits() {
            bits = 0;
        }

        void setBit(int idx) {
            if (idx >= Long.SIZE) {
                // Setting a high bit creates the next node when it is missing.
                ensureNext();
                next.setBit(idx - Long.SIZE);
            } else {
                bits |= (1L << idx);
            }
        }

        private void ensureNext() {
            if (next == null) {
                next = new PositionBits();
            }
        }


        void clearBit(int idx) {
            if (idx >= Long.SIZE) {
                // A missing node already means the bit is clear, so none is created.
                if (next != null) {
                    next.clearBit(idx - Long.SIZE);
                }

            } else {
                bits &= ~(1L << idx);
            }
        }


        boolean getBit(int idx) {
            if (idx >= Long.SIZE) {
                // Reading a high bit also creates the next node, so queries can lengthen the
                // chain.
                ensureNext();
                return next.getBit(idx - Long.SIZE);
            } else {
                return (bits & 1L << idx) != 0;
            }
        }

        void clearAll() {
            // Nodes are kept and zeroed, not dropped.
            bits = 0;
            if (next != null) {
                next.clearAll();
            }
        }


        @Override
        public String toString() {
            if (next == null) {
                return Long.toBinaryString(bits);
            } else {
                // Highest node first, nodes joined by "xx".
                return next.toString() + "xx" + Long.toBinaryString(bits);
            }
        }


    }
}
