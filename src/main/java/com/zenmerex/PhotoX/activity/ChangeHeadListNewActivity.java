/*
 * Two-page pager of ChangeHeaderNewListFragment instances under a blue title bar, with two text
 * tabs above it. initData runs in order: saved-state handling, then toolbar, then click listeners,
 * then the pager. Tab styling changes only through the page-change listener. Tapping a tab just
 * moves the pager, and a real page change then restyles both tabs.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.HomeBinding;
import com.zenmerex.PhotoX.fragment.ChangeHeaderNewListFragment;

public class ChangeHeadListNewActivity extends BaseBindActivity<HomeBinding> {
    /**
     * Holds the adapter built in initViewPager; each page's fragment comes from getItem.
     */
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        handleSavedState(savedInstanceState);
        setupToolbar();
        setupClickListeners();
        initViewPager();
    }

    private void initViewPager() {
        // Page 0 lists the device photos, page 1 (the my-photos tab) the faces of the user's cluster.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getArguments must be non-null here, so newInstance has to set an arguments
                // Bundle that this line can add to.
                ChangeHeaderNewListFragment fragment = ChangeHeaderNewListFragment.newInstance();
                // Example: position 1 puts true and position 0 puts false, so only the second page
                // shows my photos.
                fragment.getArguments().putBoolean(ChangeHeaderNewListFragment.MY_PHOTO_TAB_KEY, position == 1);
                return fragment;
            }

            @Override
            public int getCount() {
                // Fixed at two pages, matching the two tabs wired in setupClickListeners.
                return 2;
            }
        };
        binding.viewPager.setAdapter(pagerAdapter);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only a selection change restyles the tabs; the scroll callbacks above are left
                // empty.
                updateTabStyle(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Example: i = 1 colours the my-photo text #00bcff with indicator2 visible, and greys the
     * all-photo text with indicator1 gone. Any value other than 0 takes this second branch.
     */
    private void updateTabStyle(int i) {
        if (i == 0) {
            binding.myPhotoText.setTextColor(Color.parseColor("#999999"));
            binding.indicator2Image.setVisibility(View.GONE);
            binding.allPhotoText.setTextColor(Color.parseColor("#00bcff"));
            binding.indicator1Image.setVisibility(View.VISIBLE);
        } else {
            binding.myPhotoText.setTextColor(Color.parseColor("#00bcff"));
            binding.indicator2Image.setVisibility(View.VISIBLE);
            binding.allPhotoText.setTextColor(Color.parseColor("#999999"));
            binding.indicator1Image.setVisibility(View.GONE);
        }
    }
    private void setupClickListeners() {

        binding.baseBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The my-photo tab maps to pager item 1, and the all-photo tab below maps to item 0,
        // matching the flag set in getItem.
        binding.myPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (binding.viewPager != null) {
                    // Only moves the pager; the tab colours are updated by onPageSelected.
                    binding.viewPager.setCurrentItem(1);
                }
            }
        });

        binding.allPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (binding.viewPager != null) {
                    binding.viewPager.setCurrentItem(0);
                }
            }
        });
    }
    private void setupToolbar() {
        // The status bar colour is set before initStatusBar runs, and the title bar uses the same
        // #00bcff.
        setStatusBarColor(Color.parseColor("#00bcff"));
        initStatusBar();
        binding.baseBar.barLayout.setBackgroundColor(Color.parseColor("#00bcff"));

        binding.baseBar.barIvLeftIcon.setImageResource(R.drawable.hot_topic_white_left_arrow);
        binding.baseBar.barTvTitle.setText("修改头像");
        binding.baseBar.barTvTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Uses the shared context from UiUtils, so no caller activity is needed.
     */
    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), ChangeHeadListNewActivity.class);
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_change_header_new;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void handleSavedState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
    }
}
