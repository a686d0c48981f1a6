/*
 * Hosts the home screen: a pager with three child pages (all photos, albums and groups) kept in
 * step with a tab bar. A single tab button changes its icon and action with the selected tab.
 * initView builds the pages, the adapter and the tabs, and initData then wires the tab listeners
 * and starts watching the external image store. A store change only sets a flag, and the next
 * onResume reloads the photo loader. Selection mode and the selected photos are delegated to the
 * timeline page.
 */
package com.zenmerex.PhotoX.album.fragment;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.DefaultSlidingIndicator;
import android.support.design.widget.FragmentTabInfo;
import android.support.design.widget.MomoTabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.fragment.BaseFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.AlbumManager;
import com.zenmerex.PhotoX.base.MediaObserver;
import com.zenmerex.PhotoX.gui.activity.HomePageActivity;
import com.zenmerex.PhotoX.statistics.EventTracker;
import com.component.ui.weights.SlideViewPager;

import java.util.LinkedHashSet;

/**
 * 首页
 */

public class HomePhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Titles by position: entry i must match the page stored under key i in fragments, and
     * setupTabs reads exactly three of them.
     */
    private static final String[] TAB_TITLES = new String[]{
            "全部",
            "人物",
            "圈子"};

    private SlideViewPager viewPager;

    private MomoTabLayout tabLayout;

    private ImageView tabButton;

    /**
     * Pages keyed by position 0 to 2. The adapter reads pages by key and counts them with size(),
     * so the keys must run without gaps from 0.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    private FragmentStatePagerAdapter pagerAdapter;

    private MediaObserver mediaObserver;

    private boolean needsRefresh; // 是否需要刷新 全部

    private PhotoTimelineFragment timelineFragment;

    private GroupListFragment groupFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_photo;
    }

    @Override
    public void initData() {
        // Uses tabButton, viewPager and tabLayout, so initView must have run first.
        tabButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new MomoTabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new MomoTabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(MomoTabLayout.Tab tab) {
                // Sets the icon for each tab: 0 shows the more icon, which enters selection mode;
                // 1 shows no icon; 2 shows the add-group icon. This matches what onClick does at
                // each position.
                switch (tab.getPosition()) {
                    case 0:
                        tabButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_more));
                        break;
                    case 1:
                        tabButton.setImageDrawable(null);
                        break;
                    case 2:
                        tabButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_add_group));
                        break;
                }
                super.onTabSelected(tab);
            }
        });
        initMediaObserver();
    }

    @Override
    public void initView() {
        viewPager = (SlideViewPager) getView().findViewById(R.id.view_pager);
        tabButton = (ImageView) getView().findViewById(R.id.tab_btn);
        tabLayout = (MomoTabLayout) getView().findViewById(R.id.tab_layout);

        // createFragments must come before setupViewPager, because the adapter reads fragments.
        createFragments();
        setupViewPager();
        setupTabs();
    }

    private void createFragments() {
        timelineFragment = new PhotoTimelineFragment();
        fragments.put(0, timelineFragment); // 全部
        fragments.put(1, new AlbumListFragment()); // 人物
        groupFragment = new GroupListFragment();
        fragments.put(2, groupFragment); // 圈子
    }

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
        // With three pages, a limit of 2 keeps every page alive; for example, from page 0 both
        // other pages are within two steps.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 1, which has no tab-button icon. The page-shown event is tracked by hand
        // because the page listener is added only after this call.
        viewPager.setCurrentItem(1);
        tabButton.setImageDrawable(null);
        EventTracker.track("person_list_page_show");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports a show event for each newly selected page, using the same mapping as
                // reportCurrentPage.
                if (position == 2) {
                    EventTracker.track("group_list_page_show");
                } else if (position == 1) {
                    EventTracker.track("person_list_page_show");
                }else{
                    EventTracker.track("allPic_page_show");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabs() {
        for (int i = 0; i < 3; ++i) {
            MomoTabLayout.Tab tab = tabLayout.newTab();
            tab.setTabInfo(new FragmentTabInfo(TAB_TITLES[i]));
            tabLayout.addTab(tab);
        }
        tabLayout.setTabMode(0);
        tabLayout.setSelectedTabSlidingIndicator(new DefaultSlidingIndicator());
        // Puts the tab bar on position 1 to match the pager's starting page.
        tabLayout.initPosition(1);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.tab_btn) {
            // On page 2 the button adds a group. On page 0 it asks the host activity to enter
            // selection mode, and the host must be a HomePageActivity or the cast fails. On page 1
            // it does nothing.
            if (tabLayout.getSelectedTabPosition() == 2) {
                groupFragment.refreshData();
            } else if (tabLayout.getSelectedTabPosition() == 0) {// 全部
                ((HomePageActivity) getActivity()).setSelectionMode(true);
            }
        }
    }

    /**
     * 选择时禁止左右滑动，并切换时间轴的选择状态
     */
    public void setScrollEnabled(boolean isSelection) {
        // Swiping is off during selection. Turning selection on selects every timeline photo;
        // turning it off leaves edit mode.
        viewPager.setScroll(!isSelection);
        if (isSelection) {
            timelineFragment.selectAll();
        } else {
            timelineFragment.exitEditMode();
        }
    }

    /**
     * LinkedHashSet keeps the order in which photos were added and holds no duplicates.
     */
    public LinkedHashSet<UploadPhotoBean> getSelectedPhotos() {
        return timelineFragment.getSelectedPhotos();
    }

    public void setSelectionMode(boolean isSelection) {
        timelineFragment.setSelectAll(isSelection);
    }

    private void initMediaObserver() {
        // Creates and registers the observer only while none exists. onDetach clears it, so a
        // later call would register a new observer.
        if (mediaObserver == null) {
            // A Handler built with no arguments binds to the Looper of the thread running this
            // code.
            MessageHandler handler = new MessageHandler();
            mediaObserver = new MediaObserver(handler);
            registerMediaObserver();
        }
    }


    /**
     * register media observer
     * acquire the response of change
     */
    private void registerMediaObserver() {
        if (mediaObserver == null) {
            return;
        }

        // With notifyForDescendants false, only changes reported for this exact URI reach the
        // observer, not changes for individual image URIs beneath it.
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        getContext().getContentResolver().registerContentObserver(imageUri, false, mediaObserver);
        // The listener only sets the flag and leaves the reload to onResume, so several changes
        // made while the screen is away cause one reload.
        mediaObserver.setOnChangeListener(() -> needsRefresh = true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新 全部
        if (needsRefresh) {
            // Clearing the flag after the reload means the next reload needs a new change
            // notification.
            AlbumManager.getInstance().getPhotoLoader().reload();
            needsRefresh = false;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters the observer, drops its listener and nulls the field, so initMediaObserver
        // can build a fresh observer.
        if (mediaObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mediaObserver);
            mediaObserver.setOnChangeListener(null);
            mediaObserver = null;
        }
        super.onDetach();
    }

    public boolean hasSelection() {
        return timelineFragment.isEditMode();
    }

    private static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 上报当前的tab
     */
    public void reportCurrentPage() {
        // viewPager is set in initView; until then nothing is reported.
        if (viewPager == null) {
            return;
        }
        // 上报
        if (viewPager.getCurrentItem() == 2) {
            EventTracker.track("group_list_page_show");
        } else if (viewPager.getCurrentItem() == 1) {
            EventTracker.track("person_list_page_show");
        } else {
            EventTracker.track("allPic_page_show");
        }
    }
}
