/*
 * Spaces a grid's columns by offsetting each item left and right by its column, leaving no gap at
 * the outer edges. It also puts spacing under every item.
 */
package com.zenmerex.PhotoX.sharephotos.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private float offset;

    public SpaceItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.spacing = space;
        // The total inner gap spread over the columns. With spanCount 4 and space 6px this is 18 /
        // 4 = 4.5.
        offset = (float) (space * (spanCount - 1)) * 1f / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column comes from the layout position modulo spanCount. The first column gets no
        // left inset and the last column gets no right inset.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) { //最左
            outRect.left = 0;
            outRect.right = (int) offset;
        } else if ((parent.getChildLayoutPosition(view) + 1) % spanCount == 0) {//最右
            outRect.left = (int) offset;
            outRect.right = 0;
        } else if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.right = (int) (spacing - offset);
            outRect.left = (int) (offset - (spacing - offset));
        } else {
            outRect.left = (int) (spacing - offset);
            outRect.right = (int) (offset - (spacing - offset));
        }

        outRect.bottom = spacing;
    }
}
