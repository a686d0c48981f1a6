package com.business.drifting_bottle.weight.cardswipe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the first cards of the adapter out as a stack, position 0 on top. The touch helper swipes
 * the top card by itself (the callback gives only position 0 swipe flags), so taps on a card
 * still reach its views.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    static final int MAX_SHOW_COUNT = 3;
    static final float SCALE_GAP = 0.05f;
    static final int TRANS_Y_GAP = 20;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), MAX_SHOW_COUNT);
        // the bottom card is added first, so the top one is drawn last
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));
            view.setScaleX(1 - SCALE_GAP * position);
            view.setScaleY(1 - SCALE_GAP * position);
            view.setTranslationY(position * view.getMeasuredHeight() / TRANS_Y_GAP);
        }
    }
}
