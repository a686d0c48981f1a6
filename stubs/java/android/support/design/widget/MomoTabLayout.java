// Stand-in for the vendor fork's MomoTabLayout: a row of text tabs with a sliding indicator, kept in step with a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MomoTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private FragmentTabInfo tabInfo;
        private TextView view;
        private int position = -1;

        public void setTabInfo(FragmentTabInfo tabInfo) {
            this.tabInfo = tabInfo;
            tabInfo.tab = this;
            refresh();
        }

        public Object getTabInfo() {
            return tabInfo;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }

        void refresh() {
            if (view != null && tabInfo != null) {
                view.setText(tabInfo.getTitle());
                view.setTextColor(position == selected ? selectedColor : normalColor);
            }
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private int selected = -1;
    private int normalColor = 0xff999999;
    private int selectedColor = 0xff333333;
    private int tabMode;
    private DefaultSlidingIndicator indicator;
    private OnTabSelectedListener listener;

    public MomoTabLayout(Context context) {
        this(context, null);
    }

    public MomoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.view.setPadding(padding, padding / 2, padding, padding / 2);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        addView(tab.view, tabLayoutParams());
        if (selected < 0) {
            selected = 0;
        }
        tab.refresh();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        for (Tab tab : tabs) {
            tab.refresh();
        }
    }

    /**
     * 0 lets each tab take its own width, other modes share the width equally.
     */
    public void setTabMode(int mode) {
        tabMode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabLayoutParams());
        }
    }

    public void setSelectedTabSlidingIndicator(DefaultSlidingIndicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    void selectTab(Tab tab) {
        int old = selected;
        if (old == tab.position) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selected = tab.position;
        for (Tab t : tabs) {
            t.refresh();
        }
        invalidate();
        if (listener != null) {
            if (old >= 0 && old < tabs.size()) {
                listener.onTabUnselected(tabs.get(old));
            }
            listener.onTabSelected(tab);
        }
    }

    private LayoutParams tabLayoutParams() {
        return tabMode == 0 ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null && selected >= 0 && selected < tabs.size()) {
            View view = tabs.get(selected).view;
            indicator.draw(canvas, view.getLeft(), view.getRight(), getHeight(), selectedColor);
        }
    }

    /**
     * Selects the tab of the page the pager settles on.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final MomoTabLayout tabLayout;

        public TabLayoutOnPageChangeListener(MomoTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.getTabAt(position);
            if (tab != null && position != tabLayout.selected) {
                tabLayout.selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Turns the pager to the selected tab's page.
     */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
