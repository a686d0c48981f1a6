package com.component.ui.weights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A TabLayout holding the tabs its caller adds by title, linked to a ViewPager without the pager
 * replacing those tabs.
 */
public class EnhanceTabLayout extends FrameLayout {

    private final TabLayout tabLayout;
    @Nullable
    private TabLayout.OnTabSelectedListener pagerListener;

    public EnhanceTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addTab(String title) {
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    @NonNull
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Selecting a tab shows its page; the caller adds the pager's listener for the other way.
     */
    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        if (pagerListener != null) {
            tabLayout.removeOnTabSelectedListener(pagerListener);
        }
        pagerListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(pagerListener);
    }
}
