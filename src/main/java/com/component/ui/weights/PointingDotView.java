/*
 * Shows a horizontal row of page-indicator dots and scrolls the row so the current dot stays in
 * one spot while pages move. setDotCount must run first: it builds one cell per page, each a
 * FrameLayout holding a right-aligned dot, and records the selected index. onPageScrolled then
 * reads those cells by index, scrolls the row by position plus offset, and resizes the two dots
 * involved so one shrinks while its neighbour grows. The selected index and the last offset are
 * the state carried between calls.
 */
package com.component.ui.weights;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.component.ui.R;
import com.component.ui.webview.ScreenUtils;

public class PointingDotView extends LinearLayout {

    /**
     * Pixel sizes converted from dp. Unselected dots are 5dp and the selected dot is 8dp. The 3dp
     * delta is how much a dot grows or shrinks over one full swipe.
     */
    private int smallDotSize = ScreenUtils.dpToPx(5.0f);
    private int selectedDotSize = ScreenUtils.dpToPx(8.0f);
    private int dotScaleDelta = ScreenUtils.dpToPx(3.0f);
    /**
     * The view's own layout size is 51dp by 8dp. The row of 22.5dp cells is scrolled inside that
     * window rather than resized.
     */
    private int containerWidth = ScreenUtils.dpToPx(51.0f);
    private int itemSpacing = ScreenUtils.dpToPx(22.5f);

    private int selectedPosition;
    private float positionOffset;
    private Context context;

    public PointingDotView(Context context) {
        super(context);
        init(context);
    }

    public PointingDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointingDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(containerWidth, selectedDotSize));
        this.context = context;
    }

    public void setDotCount(int count, int selectedPosition){
        this.selectedPosition = selectedPosition;
        removeAllViews();
        // With zero or one page no cells are built, so onPageScrolled returns early on the empty
        // row.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                FrameLayout container = new FrameLayout(context);
                // The first cell is wider by one small dot so that right-aligned dot fits. Later
                // cells are one spacing wide, so dot right edges fall every 22.5dp starting at
                // 27.5dp.
                if (i == 0) {
                    container.setLayoutParams(new LinearLayout.LayoutParams(itemSpacing + smallDotSize, LayoutParams.WRAP_CONTENT));
                } else {
                    container.setLayoutParams(new LinearLayout.LayoutParams(itemSpacing, LayoutParams.WRAP_CONTENT));
                }

                View child = new View(context);
                FrameLayout.LayoutParams layoutParams;
                if (selectedPosition == i) {
                    layoutParams = new FrameLayout.LayoutParams(selectedDotSize, selectedDotSize);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(smallDotSize, smallDotSize);
                }
                // Right alignment keeps each dot's right edge fixed while onPageScrolled changes
                // its size.
                layoutParams.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                child.setLayoutParams(layoutParams);
                child.setBackgroundResource(R.drawable.bg_solid_8dp_d8d8d8);
                container.addView(child);
                addView(container);
            }
            // Scrolling one spacing per index puts the selected dot where dot 0 would be. For
            // example, index 2 scrolls by 45dp.
            scrollTo(selectedPosition * itemSpacing, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        // No cells means setDotCount has not built a row. The casts below depend on those cells.
        if (getChildCount() == 0){
            return;
        }
        // Repeated calls with the same offset at the selected position are skipped.
        if (this.positionOffset != positionOffset || position != selectedPosition) {
            // Example: position 1 with offset 0.5 scrolls to 1.5 × 22.5 = 33.75dp, truncated to
            // whole pixels by the cast.
            float translationX = itemSpacing * position + itemSpacing * positionOffset;
            this.positionOffset = positionOffset;

            scrollTo((int) translationX, 0);
            // An offset of 0 means the page has settled, and a position past the selected one
            // means a forward move has crossed a page, so the dot at position becomes the
            // selected one.
            if (positionOffset == 0 || position > selectedPosition) {
                selectedPosition = position;
            }

            // Forward or settled case: the dot at position shrinks from 8dp toward 5dp as the
            // offset goes from 0 to 1, while the next dot grows from 5dp toward 8dp. At offset 0.5
            // both are 6.5dp before truncation. The clamp keeps the shrinking dot from dropping
            // below 5dp.
            if (selectedPosition == position) {
                FrameLayout frameLayout = (FrameLayout) getChildAt(selectedPosition);
                View child1 = frameLayout.getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child1.getLayoutParams();

                float dotSize = smallDotSize + dotScaleDelta * (1 - positionOffset);
                layoutParams.width = layoutParams.height = (int) (dotSize < smallDotSize ? smallDotSize : dotSize);
                child1.setLayoutParams(layoutParams);

                // The last dot has no right neighbour to grow.
                if (selectedPosition < getChildCount() - 1) {
                    View child2 = ((FrameLayout) getChildAt(selectedPosition + 1)).getChildAt(0);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) child2.getLayoutParams();
                    layoutParams2.width = layoutParams2.height = (int) (smallDotSize + dotScaleDelta * positionOffset);
                    child2.setLayoutParams(layoutParams2);
                }
            } else {
                // Here position is left of the selected dot, as in a backward swipe where the
                // offset falls from near 1 to 0. The selected dot is 5dp plus 3dp × offset, so it
                // shrinks as the offset falls. The dot before it grows by the opposite amount.
                // Once the offset reaches 0, the earlier check moves the selection to position.
                FrameLayout frameLayout = (FrameLayout) getChildAt(selectedPosition);
                View child1 = frameLayout.getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child1.getLayoutParams();
                layoutParams.width = layoutParams.height = (int) (smallDotSize + dotScaleDelta * positionOffset);
                child1.setLayoutParams(layoutParams);

                // Dot 0 has no left neighbour.
                if (selectedPosition > 0) {
                    View child2 = ((FrameLayout) getChildAt(selectedPosition - 1)).getChildAt(0);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) child2.getLayoutParams();
                    float dotSize = smallDotSize + dotScaleDelta * (1 - positionOffset);
                    layoutParams2.width = layoutParams2.height = (int) (dotSize < smallDotSize ? smallDotSize : dotSize);
                    child2.setLayoutParams(layoutParams2);
                }
            }
        }
    }
}
