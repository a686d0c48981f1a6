package com.business.chat.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps a horizontal grid to whole pages of rowCount x columnCount items; a fling moves one page.
 */
public class GridPagerSnapHelper extends SnapHelper {
    private int rowCount = 1;
    private int columnCount = 1;
    private RecyclerView recyclerView;

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int pageSize() {
        return rowCount * columnCount;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int page = layoutManager.getPosition(targetView) / pageSize();
        int width = recyclerView.getWidth();
        return new int[]{page * width - recyclerView.computeHorizontalScrollOffset(), 0};
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int width = recyclerView.getWidth();
        if (width == 0 || layoutManager.getItemCount() == 0) {
            return null;
        }
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width);
        int position = Math.min(page * pageSize(), layoutManager.getItemCount() - 1);
        View view = layoutManager.findViewByPosition(position);
        return view != null ? view : layoutManager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int width = recyclerView.getWidth();
        if (width == 0 || layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = recyclerView.computeHorizontalScrollOffset() / width;
        if (velocityX > 0) {
            page++;
        }
        int lastPage = (layoutManager.getItemCount() - 1) / pageSize();
        page = Math.max(0, Math.min(page, lastPage));
        return page * pageSize();
    }
}
