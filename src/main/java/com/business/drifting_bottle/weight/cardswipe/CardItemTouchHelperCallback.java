package com.business.drifting_bottle.weight.cardswipe;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;

import java.util.List;

/**
 * Lets the top card of the deck be swiped left or right; a swiped card leaves the adapter and the
 * list and is reported to the listener.
 */
public class CardItemTouchHelperCallback<T extends CementModel<?>> extends ItemTouchHelper.Callback {

    private static final float MAX_ROTATION = 15f;

    private final CementAdapter adapter;
    private final List<T> dataList;
    private final CardSwipeListener<T> listener;

    public CardItemTouchHelperCallback(CementAdapter adapter, List<T> dataList, CardSwipeListener<T> listener) {
        this.adapter = adapter;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() != 0) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        T model = (T) adapter.getModel(position);
        if (model == null) {
            return;
        }
        dataList.remove(model);
        adapter.removeModel(model);
        if (listener != null) {
            listener.onSwiped(viewHolder, model,
                    direction == ItemTouchHelper.LEFT ? CardSwipeListener.SWIPED_LEFT : CardSwipeListener.SWIPED_RIGHT);
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.3f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        View itemView = viewHolder.itemView;
        float ratio = dX / (recyclerView.getWidth() * getSwipeThreshold(viewHolder));
        ratio = Math.max(-1f, Math.min(1f, ratio));
        itemView.setRotation(ratio * MAX_ROTATION);
        // the cards below move up one step as the top one goes
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = recyclerView.getChildAt(i);
            int level = count - 1 - i;
            float scale = 1 - CardLayoutManager.SCALE_GAP * (level - Math.abs(ratio));
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY((level - Math.abs(ratio)) * itemView.getMeasuredHeight() / CardLayoutManager.TRANS_Y_GAP);
        }
        if (listener != null) {
            int direction = ratio < 0 ? CardSwipeListener.SWIPING_LEFT
                    : ratio > 0 ? CardSwipeListener.SWIPING_RIGHT : CardSwipeListener.SWIPING_NONE;
            listener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }
}
