/*
 * Grid layout manager that reports a vertical scroll offset stretched over the full content range
 * with a constant extent of one. It also catches index errors thrown during child layout and logs
 * them.
 */
package com.talvetra.camerax.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewFastScrollLayoutManager extends GridLayoutManager {


    public RecyclerViewFastScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecyclerViewFastScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RecyclerViewFastScrollLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout pass is printed and not rethrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        int realHeight = super.computeVerticalScrollRange(state);
        int pageSize = super.computeVerticalScrollExtent(state);
        int realOffset = super.computeVerticalScrollOffset(state);

        // This is the largest offset the base class can report. It is zero when the content fits
        // in one page, which also guards the division below.
        int scrollHeight = realHeight - pageSize;

        if(scrollHeight == 0) {
            return 0;
        }else {
            // Scales the offset so that the largest offset maps to the full range. For example,
            // with range 1000, extent 200 and offset 400, the result is 400*1000/800 = 500.
            return (int)((realOffset*1.0f*realHeight)/(scrollHeight));
        }
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        // A fixed extent of one pairs with the rescaled offset, so the reported offset runs from 0
        // up to the whole range.
        return 1;
    }
}
