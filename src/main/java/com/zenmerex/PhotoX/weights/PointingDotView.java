/*
 * Page indicator: a row of dots that follows a pager's scroll. setupDots rebuilds one cell per
 * page, each holding a right-aligned dot, enlarges the dot at the given index, and scrolls the row
 * to match. onPageScrolled scrolls by itemWidth per page of progress and resizes the selected dot
 * and one neighbour, so one shrinks as the other grows. selectedIndex and lastOffset carry state
 * between calls. setupDots must run first, because with no children onPageScrolled does nothing.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.component.ui.webview.DisplayUtil;
import com.zenmerex.PhotoX.R;

public class PointingDotView extends LinearLayout {

    private int dotSize = DisplayUtil.dp2px(5.0F);
    /**
     * Equals dotSize plus dotGrowth, so a dot that has fully grown matches the size setupDots
     * gives the selected page.
     */
    private int selectedDotSize = DisplayUtil.dp2px(8.0F);
    private int dotGrowth = DisplayUtil.dp2px(3.0F);
    private int containerWidth = DisplayUtil.dp2px(51.0F);
    private int itemWidth = DisplayUtil.dp2px(22.5f);

    private int selectedIndex;
    private Context context;
    /**
     * Offset from the previous onPageScrolled call, used to skip repeated calls.
     */
    private float lastOffset;

    public PointingDotView(Context context) {
        super(context);
        initView(context);
    }

    public PointingDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PointingDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // Fixed size: containerWidth wide and tall enough for the largest dot.
        setLayoutParams(new ViewGroup.LayoutParams(containerWidth, selectedDotSize));
        this.context = context;
    }

    public void setupDots(int count, int index) {
        selectedIndex = index;
        removeAllViews();
        // With one page or none the row stays empty, and later onPageScrolled calls return at
        // once.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            if (i == 0) {
                // Only the first cell is widened, by one dotSize.
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth + dotSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View view = new View(context);
            FrameLayout.LayoutParams layoutParams;
            if (index == i) {
                layoutParams = new FrameLayout.LayoutParams(selectedDotSize, selectedDotSize);
            } else {
                layoutParams = new FrameLayout.LayoutParams(dotSize, dotSize);
            }
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.bg_solid_8dp_d8d8d8);
            frameLayout.addView(view);
            addView(frameLayout);
        }
        // For example, index 2 scrolls the row left by two itemWidths.
        scrollTo(index * itemWidth, 0);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (getChildCount() == 0) {
            return;
        }
        // Repeated offsets at the selected page are skipped to avoid needless relayouts.
        if (lastOffset != positionOffset || position != selectedIndex) {
            // Position 1 at offset 0.4 scrolls by 1.4 itemWidths, truncated to int.
            float scrollX = itemWidth * position + (itemWidth * positionOffset);
            lastOffset = positionOffset;
            scrollTo((int) scrollX, 0);
            // selectedIndex changes once a page settles at offset 0, or when a forward move has
            // crossed a page.
            if (positionOffset == 0 || position > selectedIndex) {
                selectedIndex = position;
            }
            int width;
            if (selectedIndex == position) {
                View view = ((FrameLayout) getChildAt(selectedIndex)).getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Offset 0 gives dotSize+dotGrowth, 0.5 gives dotSize+dotGrowth/2, and 1 gives
                // dotSize. The clamp stops it from dropping below dotSize.
                float temp = dotSize + dotGrowth * (1 - positionOffset);
                width = (int) (temp < dotSize ? dotSize : temp);
                layoutParams.width = layoutParams.height = width;
                view.setLayoutParams(layoutParams);

                // The last dot has no right neighbour to grow.
                if (selectedIndex < getChildCount() - 1) {
                    View nextView = ((FrameLayout) getChildAt(selectedIndex + 1)).getChildAt(0);
                    FrameLayout.LayoutParams nextLayoutParams = (FrameLayout.LayoutParams) nextView.getLayoutParams();
                    // The next dot gains what the selected one loses, reaching dotSize+dotGrowth
                    // at offset 1.
                    width = (int) (dotSize + (dotGrowth * positionOffset));
                    nextLayoutParams.width = nextLayoutParams.height = width;
                    nextView.setLayoutParams(nextLayoutParams);
                }
            } else {
                // Reached when position is below selectedIndex, which means progress toward an
                // earlier page. The selected dot is dotSize+dotGrowth*offset, so it shrinks as
                // offset falls toward 0.
                View view = ((FrameLayout) getChildAt(selectedIndex)).getChildAt(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                width = (int) (dotSize + (dotGrowth * positionOffset));
                layoutParams.width = layoutParams.height = width;
                view.setLayoutParams(layoutParams);
                if (selectedIndex > 0) {
                    View nextView = ((FrameLayout) getChildAt(selectedIndex - 1)).getChildAt(0);
                    FrameLayout.LayoutParams nextLayoutParams = (FrameLayout.LayoutParams) nextView.getLayoutParams();
                    // The earlier dot mirrors it and reaches dotSize+dotGrowth at offset 0. At
                    // that point selectedIndex moves to it on the next call.
                    float temp = dotSize + (dotGrowth * (1 - positionOffset));
                    width = (int) (temp < dotSize ? dotSize : temp);
                    nextLayoutParams.width = nextLayoutParams.height = width;
                    nextView.setLayoutParams(nextLayoutParams);
                }
            }
        }
    }
}
