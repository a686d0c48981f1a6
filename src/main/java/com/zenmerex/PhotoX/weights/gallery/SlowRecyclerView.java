/*
 * A RecyclerView that refuses flings, so the list does not keep coasting after a fast swipe.
 */
package com.zenmerex.PhotoX.weights.gallery;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SlowRecyclerView extends RecyclerView {

    public SlowRecyclerView(Context context) {
        super(context);
    }

    public SlowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false without calling super, so no fling starts; scrolling comes only from dragging
     * and programmatic calls such as smoothScrollBy.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
