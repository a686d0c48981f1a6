// Stand-in for MomoTabLayout (a TabLayout variant in android.support.design.widget with per-tab info and a pluggable sliding indicator): tabs in a row, the indicator drawn under the current one, pager linking.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MomoTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Draws the mark of the selected tab between the given bounds of the tab strip.
     */
    public interface SlidingIndicator {
        void onDraw(@NonNull Canvas canvas, int left, int top, int right, int bottom);
    }

    /**
     * What a tab shows: it makes the tab's view and colours it as selected or not.
     */
    public abstract static class TabInfo {
        @NonNull
        protected abstract View createView(@NonNull Context context, @NonNull MomoTabLayout tabLayout);

        protected abstract void onSelectedChanged(@NonNull MomoTabLayout tabLayout, boolean selected);
    }

    public static final class Tab {
        private final MomoTabLayout parent;
        private int position = -1;
        @Nullable
        private TabInfo tabInfo;
        @Nullable
        private View view;

        Tab(MomoTabLayout parent) {
            this.parent = parent;
        }

        @NonNull
        public Tab setTabInfo(@Nullable TabInfo tabInfo) {
            this.tabInfo = tabInfo;
            return this;
        }

        @Nullable
        public TabInfo getTabInfo() {
            return tabInfo;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent.selectedTab == this;
        }

        public void select() {
            parent.selectTab(this);
        }

        @Nullable
        public View getCustomView() {
            return view;
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final MomoTabLayout tabLayout;

        public TabLayoutOnPageChangeListener(MomoTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabLayout.setScrollPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                tabLayout.selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            if (viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final TabStrip strip;
    @Nullable
    private Tab selectedTab;
    @Nullable
    private OnTabSelectedListener onTabSelectedListener;
    @Nullable
    private SlidingIndicator slidingIndicator;
    private int tabTextColor = 0xff999999;
    private int selectedTabTextColor = 0xff333333;
    private int mode = MODE_FIXED;
    private int scrollPosition;
    private float scrollOffset;

    public MomoTabLayout(Context context) {
        this(context, null);
    }

    public MomoTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(@NonNull final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        if (tab.tabInfo != null) {
            tab.view = tab.tabInfo.createView(getContext(), this);
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            strip.addView(tab.view, tabLayoutParams());
        }
        if (selectedTab == null) {
            selectTab(tab);
        } else {
            updateTab(tab);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.tabTextColor = normalColor;
        this.selectedTabTextColor = selectedColor;
        for (Tab tab : tabs) {
            updateTab(tab);
        }
    }

    public int getTabTextColor(boolean selected) {
        return selected ? selectedTabTextColor : tabTextColor;
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            if (tab.view != null) {
                tab.view.setLayoutParams(tabLayoutParams());
            }
        }
    }

    public void setSelectedTabSlidingIndicator(@Nullable SlidingIndicator indicator) {
        this.slidingIndicator = indicator;
        strip.invalidate();
    }

    /**
     * Selects the tab at the position as the starting one, without telling the listener.
     */
    public void initPosition(int position) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        if (old != null) {
            updateTab(old);
        }
        updateTab(tab);
        setScrollPosition(position, 0);
    }

    public void selectTab(@Nullable Tab tab) {
        Tab old = selectedTab;
        if (old == tab) {
            if (tab != null && onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        if (old != null) {
            updateTab(old);
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabUnselected(old);
            }
        }
        if (tab != null) {
            updateTab(tab);
            setScrollPosition(tab.position, 0);
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(tab);
            }
        }
    }

    public void setScrollPosition(int position, float positionOffset) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        strip.invalidate();
    }

    private void updateTab(Tab tab) {
        if (tab.tabInfo != null && tab.view != null) {
            tab.tabInfo.onSelectedChanged(this, tab == selectedTab);
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private class TabStrip extends LinearLayout {
        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mode == MODE_FIXED && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // Inside the scroll view fixed tabs share the scroll view's width.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(MomoTabLayout.this.getMeasuredWidth(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View current = getChildAt(scrollPosition);
            if (slidingIndicator == null || current == null) {
                return;
            }
            float left = current.getLeft();
            float right = current.getRight();
            View next = getChildAt(scrollPosition + 1);
            if (next != null && scrollOffset > 0) {
                left += (next.getLeft() - left) * scrollOffset;
                right += (next.getRight() - right) * scrollOffset;
            }
            slidingIndicator.onDraw(canvas, (int) left, 0, (int) right, getHeight());
        }
    }
}
