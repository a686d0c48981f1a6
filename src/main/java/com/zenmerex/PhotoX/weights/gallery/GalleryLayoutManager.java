package com.zenmerex.PhotoX.weights.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Gallery of equal-sized items in one row (or column), the selected item at the centre. Scrolling
 * settles on the item nearest the centre; the page transformer gets each visible item's distance
 * from the centre in item sizes, clamped to [-1, 1] (0 for the item at rest in the centre).
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    private final int orientation;

    private RecyclerView recyclerView;

    private PageTransformer pageTransformer;

    private OnItemSelectedListener onItemSelectedListener;

    private boolean flingEnabled = true;

    /** Size of one item along the scroll axis, margins and decorations included; 0 until measured. */
    private int itemSize;

    /** Scroll distance from item 0 being centred. */
    private int offset;

    private int pendingPosition = RecyclerView.NO_POSITION;

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private boolean flinging;

    private int direction;

    private boolean reportOnLayout = true;

    private int reportedPosition = RecyclerView.NO_POSITION;

    private int settledPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void attachToRecyclerView(RecyclerView recyclerView, int selectedPosition) {
        pendingPosition = selectedPosition;
        recyclerView.setLayoutManager(this);
    }

    public void setPageTransformer(PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
    }

    /** With fling off, a fling stops at once and the gallery settles on the nearest item. */
    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** Scrolls smoothly until the item at position is centred. */
    public void selectPosition(int position) {
        if (recyclerView == null || itemSize == 0 || getChildCount() == 0) {
            pendingPosition = position;
            requestLayout();
            return;
        }
        int distance = clamp(position, 0, getItemCount() - 1) * itemSize - offset;
        if (distance != 0) {
            smoothScrollBy(distance);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        reportOnLayout = true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        reportOnLayout = true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemSize = mainSize(first);
            removeAndRecycleView(first, recycler);
            if (itemSize == 0) {
                return;
            }
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = clamp(pendingPosition, 0, state.getItemCount() - 1) * itemSize;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        offset = clamp(offset, 0, (state.getItemCount() - 1) * itemSize);
        direction = 0;
        fill(recycler, state);
        if (reportOnLayout || nearestPosition() != reportedPosition) {
            reportOnLayout = false;
            report(nearestPosition(), scrollState != RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // A fling is the settling that follows a drag; a smooth scroll settles from rest.
        flinging = state == RecyclerView.SCROLL_STATE_SETTLING && scrollState == RecyclerView.SCROLL_STATE_DRAGGING;
        scrollState = state;
        if (state != RecyclerView.SCROLL_STATE_IDLE || itemSize == 0 || getItemCount() == 0) {
            return;
        }
        int position = nearestPosition();
        int distance = position * itemSize - offset;
        if (distance != 0) {
            smoothScrollBy(distance);
        } else if (position != settledPosition) {
            report(position, false);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (delta == 0 || getChildCount() == 0 || itemSize == 0) {
            return 0;
        }
        if (flinging && !flingEnabled) {
            // Consuming nothing ends the fling; the idle state then settles on the nearest item.
            return 0;
        }
        int newOffset = clamp(offset + delta, 0, (state.getItemCount() - 1) * itemSize);
        int consumed = newOffset - offset;
        offset = newOffset;
        direction = delta > 0 ? 1 : -1;
        fill(recycler, state);
        if (nearestPosition() != reportedPosition) {
            report(nearestPosition(), true);
        }
        return consumed;
    }

    /** Lays out the items that show at the current offset, each centred across the scroll axis. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        boolean horizontal = orientation == HORIZONTAL;
        int extent = horizontal ? getWidth() : getHeight();
        int centredStart = centredStart();
        int crossStart = horizontal ? getPaddingTop() : getPaddingLeft();
        int crossSpace = horizontal ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = Math.max(0, (offset - centredStart) / itemSize - 1); i < state.getItemCount(); i++) {
            int start = centredStart + i * itemSize - offset;
            if (start >= extent) {
                break;
            }
            if (start + itemSize <= 0) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int cross = horizontal ? getDecoratedMeasuredHeight(child) + verticalMargins(child)
                    : getDecoratedMeasuredWidth(child) + horizontalMargins(child);
            int top = crossStart + (crossSpace - cross) / 2;
            if (horizontal) {
                layoutDecoratedWithMargins(child, start, top, start + itemSize, top + cross);
            } else {
                layoutDecoratedWithMargins(child, top, start, top + cross, start + itemSize);
            }
            if (pageTransformer != null) {
                float fraction = Math.max(-1f, Math.min(1f, (start - centredStart) / (float) itemSize));
                pageTransformer.transform(this, child, fraction, direction);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void report(int position, boolean isScrolling) {
        reportedPosition = position;
        if (!isScrolling) {
            settledPosition = position;
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(recyclerView, findViewByPosition(position), position, isScrolling);
        }
    }

    private void smoothScrollBy(int distance) {
        if (recyclerView == null) {
            return;
        }
        if (orientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(distance, 0);
        } else {
            recyclerView.smoothScrollBy(0, distance);
        }
    }

    private int nearestPosition() {
        return clamp(Math.round(offset / (float) itemSize), 0, getItemCount() - 1);
    }

    /** Where an item starts when it is centred. */
    private int centredStart() {
        if (orientation == HORIZONTAL) {
            return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - itemSize) / 2;
        }
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemSize) / 2;
    }

    private int mainSize(View child) {
        return orientation == HORIZONTAL ? getDecoratedMeasuredWidth(child) + horizontalMargins(child)
                : getDecoratedMeasuredHeight(child) + verticalMargins(child);
    }

    private static int horizontalMargins(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private static int verticalMargins(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public interface PageTransformer {
        /**
         * fraction: the item's distance from the centre in item sizes, in [-1, 1]; direction: 1
         * when the last scroll went toward later items, -1 toward earlier ones, 0 after a layout.
         */
        void transform(GalleryLayoutManager galleryLayoutManager, View view, float fraction, int direction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position, boolean isScrolling);
    }
}
