package com.zenmerex.PhotoX.album.fragment;

import android.support.design.widget.DefaultSlidingIndicator;
import android.support.design.widget.FragmentTabInfo;
import android.support.design.widget.MomoTabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.business.chat.fragment.ImFragment;
import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.fragment.BaseFragment;
import com.component.ui.webview.UnreadCounter;
import com.component.util.EventBus;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.listener.UnreadListener;
import com.zenmerex.PhotoX.databinding.IMessageBinding;
import com.zenmerex.PhotoX.im.ImFriendFragment;
import com.zenmerex.PhotoX.statistics.EventTracker;

/**
 * IM消息翻页主界面
 */
public class IMessageFragment extends BaseBindFragment<IMessageBinding> {
    /**
     * Index order matches the fragments keys: 0 is the message list and 1 is the friend list.
     */
    private static final String[] TAB_TITLES = new String[]{"消息", "好友"};

    private FragmentStatePagerAdapter pagerAdapter;

    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imessage;
    }

    @Override
    public void initData() {
        // Links the two both ways: paging moves the tab indicator, and tapping a tab moves the
        // pager.
        binding.viewPager.addOnPageChangeListener(new MomoTabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        binding.tabLayout.setOnTabSelectedListener(new MomoTabLayout.ViewPagerOnTabSelectedListener(binding.viewPager) {
            @Override
            public void onTabSelected(MomoTabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });
    }

    @Override
    public void onBindingReady() {
        super.onBindingReady();
        // Registered here and unregistered in onDestroy.
        EventBus.register(unreadListener);
        // The dot shows only when the count is exactly -1; any other value hides it.
        // unreadListener applies the same rule.
        binding.unreadDot.setVisibility(UnreadCounter.getUnreadCount() == -1 ? View.VISIBLE : View.GONE);
        createFragments();
        setupViewPager();
        setupTabs();
    }

    private void createFragments() {
        fragments.put(0, new ImFragment());
        fragments.put(1, new ImFriendFragment());
    }

    private UnreadListener unreadListener = new UnreadListener() {
        @Override
        public void onUnreadChanged(int unreadCount) {
            // Uses the same -1 rule as onBindingReady, and reads binding when it fires.
            binding.unreadDot.setVisibility(unreadCount == -1 ? View.VISIBLE : View.GONE);
        }
    };

    private void setupViewPager() {
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // With two pages, a limit of 2 keeps both alive.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setAdapter(pagerAdapter);
        // Page 0 is shown first without an onPageSelected call, so its event is tracked here.
        EventTracker.track("intimate_details_page_show");
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    EventTracker.track("friend_list_page_show");
                } else {
                    EventTracker.track("intimate_details_page_show");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabs() {
        for (int i = 0; i < 2; ++i) {
            MomoTabLayout.Tab tab = binding.tabLayout.newTab();
            tab.setTabInfo(new FragmentTabInfo(TAB_TITLES[i]));
            binding.tabLayout.addTab(tab);
        }
        // The same colour for selected and unselected text leaves the sliding indicator as the
        // only marker of the current tab.
        binding.tabLayout.setTabTextColors(
                getResources().getColor(R.color.color_333333),
                getResources().getColor(R.color.color_333333)
        );
        binding.tabLayout.setTabMode(0);
        binding.tabLayout.setSelectedTabSlidingIndicator(new DefaultSlidingIndicator());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(unreadListener);
    }

    public void showMessageTab() {
        // Skipped while binding is null.
        if (binding != null) {
            binding.viewPager.setCurrentItem(0);
        }
    }

    /**
     * 上报当前的tab
     */
    public void reportCurrentPage() {
        // Skipped while binding or its pager is null.
        if (binding == null || binding.viewPager == null) {
            return;
        }
        // 上报
        if (binding.viewPager.getCurrentItem() == 1) {
            EventTracker.track("friend_list_page_show");
        } else {
            EventTracker.track("intimate_details_page_show");
        }
    }
}
