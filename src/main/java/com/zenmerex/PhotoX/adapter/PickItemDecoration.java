/*
 * Spaces out the single-span grid cells, reading span sizes from the span lookup stored in the
 * given TableFragment.TableConfig.
 */
package com.zenmerex.PhotoX.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenmerex.PhotoX.fragment.TableFragment;
import com.zenmerex.PhotoX.util.DisplayUtils;

/**
 * 为网格中占一格的 Item 添加间距
 */

public class PickItemDecoration extends RecyclerView.ItemDecoration {

    // GridLayoutManager 模式下的一些配置
    private TableFragment.TableConfig spanSizeProvider;

    public PickItemDecoration(TableFragment.TableConfig spanSizeProvider) {

        this.spanSizeProvider = spanSizeProvider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);
        // A view that is being removed, or is not yet bound, has no adapter position and gets no
        // offsets.
        if (pos == RecyclerView.NO_POSITION) return;

        // Relies on the config's lookup matching the one the layout manager uses.
        int spanSize = spanSizeProvider.spanSizeLookup.getSpanSize(pos);

        // Two neighbouring cells end up 5dp apart (2.5dp each) with 5dp below each. Wider rows
        // keep the zero offsets from super.
        if (spanSize == 1) {

            outRect.left = DisplayUtils.dpToPx(2.5F);
            outRect.right = DisplayUtils.dpToPx(2.5F);
            outRect.bottom = DisplayUtils.dpToPx(5.0F);
        }
    }
}
