package com.business.drifting_bottle.weight.cardswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Removes the top card by flying it out to the side set by setSwipeDirection (-1 left, 1 right;
 * 0 fades as usual), within the remove duration.
 */
public class CardSwipeItemAnimator extends DefaultItemAnimator {

    private int swipeDirection;
    private int running;

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        if (swipeDirection == 0) {
            return super.animateRemove(holder);
        }
        final View view = holder.itemView;
        dispatchRemoveStarting(holder);
        running++;
        view.animate().translationX(swipeDirection * view.getWidth()).rotation(swipeDirection * 15f)
                .setDuration(getRemoveDuration()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationX(0f);
                        view.setRotation(0f);
                        running--;
                        dispatchRemoveFinished(holder);
                        if (!isRunning()) {
                            dispatchAnimationsFinished();
                        }
                    }
                }).start();
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public boolean isRunning() {
        return running > 0 || super.isRunning();
    }
}
