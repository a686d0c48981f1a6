/*
 * Spaces grid photo items in a list that mixes them with other rows, counting the grid items
 * directly before each view in items to get its column within the current run; items must follow
 * adapter-position order.
 */
package com.zenmerex.PhotoX.sharephotos.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.component.ui.cement.CementModel;
import com.zenmerex.PhotoX.album.model.PhotoTimelineGridItemModel;

import java.util.List;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int column;
    private List<CementModel<?>> items;

    public GridSpacingItemDecoration(int spanCount, int spacing, List<CementModel<?>> items) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.items = items;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        column = 0;
        for (int i = position - 1; i >= 0 && items.get(i) instanceof PhotoTimelineGridItemModel; i--) {
            column++;
        }
        if(items.get(position) instanceof PhotoTimelineGridItemModel){
            // With spanCount 3 and a header at 0, position 3 has column 2, so (2 + 1) % 3 == 0 and
            // gets bottom spacing only. Non-grid rows get no offsets set.
            if ((column + 1) % spanCount == 0) {
                outRect.set(0, 0, 0, spacing);
            } else {
                outRect.set(0, 0, spacing, spacing);
            }
            column++;
        }else {
            column=0;
        }
    }
}
