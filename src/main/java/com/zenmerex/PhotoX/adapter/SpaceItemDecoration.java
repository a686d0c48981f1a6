/*
 * Gives grid items left and right insets that leave spacing pixels between columns and none at the
 * outer edges, plus spacing below every item.
 */
package com.zenmerex.PhotoX.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格item添加间距的装饰类
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private float halfOffset;
    private int spanCount;
    private int spacing;

    public SpaceItemDecoration(int spanCount, int spacing) {

        this.spanCount = spanCount;
        this.spacing = spacing; //px
        // The total side inset each item gets. For spanCount 3 and spacing 12: 12 * 2 / 3 = 8.
        this.halfOffset = (spacing * (spanCount - 1) * 1.0f / spanCount);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The column is taken from the layout position modulo spanCount.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {    // 左边

            outRect.left = 0;
            outRect.right = (int) halfOffset;
        } else if ((parent.getChildLayoutPosition(view) + 1) % spanCount == 0) {      // 右边

            outRect.left = (int) halfOffset;
            outRect.right = 0;
        } else {   // 中间

            // With spanCount 3 and spacing 12, a middle item gets 4 on each side in both branches,
            // so each gap is 8 + 4 = 12. With spanCount 4 the parity branches split 9 as 3/6 and
            // 6/3, which keeps every gap at 12.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {

                // 偶 左
                outRect.right = (int) (spacing - halfOffset);
                outRect.left = (int) (halfOffset - (spacing - halfOffset));
            } else {

                // 奇 右
                outRect.left = (int) (spacing - halfOffset);
                outRect.right = (int) (halfOffset - (spacing - halfOffset));
            }
        }
        // Applied to every item, including the last row.
        outRect.bottom = spacing;
    }
}
