package com.business.drifting_bottle.weight.cardswipe;

import android.support.v7.widget.RecyclerView;

/**
 * Told of the top card's drag and of its removal.
 */
public interface CardSwipeListener<T> {

    int SWIPING_NONE = 1;
    int SWIPING_LEFT = 1 << 2;
    int SWIPING_RIGHT = 1 << 3;

    int SWIPED_LEFT = 1;
    int SWIPED_RIGHT = 1 << 2;

    /**
     * ratio runs from -1 (dragged fully left) to 1 (fully right); direction is a SWIPING_ value.
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * The card left the deck; direction is a SWIPED_ value.
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T dataObj, int direction);
}
