package com.zenmerex.PhotoX.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.DefaultSlidingIndicator;
import android.support.design.widget.FragmentTabInfo;
import android.support.design.widget.MomoTabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.business.chat.fragment.ImFragment;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.protocol.HomeAcHandler;
import com.business.router.protocol.ImUnReadObserver;
import com.component.ui.fragment.BaseBindFragment;
import com.component.ui.fragment.BaseFragment;
import com.component.ui.webview.NetworkHelper;
import com.component.ui.webview.ScreenUtils;
import com.component.util.UiUtils;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.component.util.NotificationHelper;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.FriendsActivity;
import com.zenmerex.PhotoX.base.callback.IntCallback;
import com.zenmerex.PhotoX.databinding.ImTabBinding;

public class IMessageFragment extends BaseBindFragment<ImTabBinding> implements HomeAcHandler.PreLoader {


    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
    private FragmentStatePagerAdapter pagerAdapter;

    private static final String[] tabTitles = new String[]{"消息"};
    HomeAcHandler.ClickObserver clickObserver = new HomeAcHandler.ClickObserver() {
        @Override
        public void click(int position, boolean second) {
            if (position == MeetRouter.fetchRouter(HomeAcHandler.class).indexForFragment(IMessageFragment.this)
                    && second) {
                findRecyclerView(binding.rootLayout).smoothScrollToPosition(0);
            }
        }
    };

    @Override
    public void initData() {
        binding.viewPager.addOnPageChangeListener(new MomoTabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        binding.tabLayout.setOnTabSelectedListener(new MomoTabLayout.ViewPagerOnTabSelectedListener(binding.viewPager) {
            @Override
            public void onTabSelected(MomoTabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });
        binding.friendsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(new Intent(UiUtils.getContext(), FriendsActivity.class));
            }
        });
        ObserverFacade.register(clickObserver);
    }

    private RecyclerView findRecyclerView(ViewGroup rootLayout) {
        RecyclerView recyclerView = null;
        for (int i = 0; i < rootLayout.getChildCount(); ++i) {
            if (rootLayout.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) rootLayout.getChildAt(i);
                break;
            } else if (rootLayout.getChildAt(i) instanceof ViewGroup) {
                recyclerView = findRecyclerView((ViewGroup) rootLayout.getChildAt(i));
            }
        }
        return recyclerView;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        binding.rootLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        ObserverFacade.register(networkListener);

        // -1 means there is no network connection
        binding.netStatusText.setVisibility(NetworkHelper.getNetType() != -1 ? View.GONE : View.VISIBLE);
        if (binding.netStatusText.getVisibility() == View.VISIBLE) {
            binding.notifySettingLayout.setVisibility(View.GONE);
        }
        initFragments();
        initViewPager();
        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotifySettingBar();
    }

    private void refreshNotifySettingBar() {
        boolean flag = PreferenceHelper.getInstance().getBoolean("key_sys_notify_point");
        if (flag || binding.netStatusText.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean notifyEnabled = NotificationHelper.isNotificationEnabled(getActivity());
        binding.notifySettingLayout.setVisibility(notifyEnabled ? View.GONE : View.VISIBLE);
        if (!notifyEnabled) {
            binding.goNotifyText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NotificationHelper.openAppSettings(getActivity());
                }
            });
            binding.closeNotifyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PreferenceHelper.getInstance().putBoolean("key_sys_notify_point", true);
                    binding.notifySettingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initFragments() {
        fragments.put(0, new ImFragment());
    }

    private void initViewPager() {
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
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setAdapter(pagerAdapter);
    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            MomoTabLayout.Tab tab = binding.tabLayout.newTab();
            tab.setTabInfo(new FragmentTabInfo(tabTitles[i]));
            binding.tabLayout.addTab(tab);
        }

        binding.tabLayout.setTabTextColors(getResources().getColor(R.color.color_333333), getResources().getColor(R.color.color_333333));
        binding.tabLayout.setTabMode(MomoTabLayout.MODE_SCROLLABLE);
        binding.tabLayout.setSelectedTabSlidingIndicator(new DefaultSlidingIndicator());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverFacade.unregisterAll(networkListener, clickObserver);
    }

    private void setConnected(boolean connected) {
        binding.netStatusText.setVisibility(connected ? View.GONE : View.VISIBLE);
        if (binding.netStatusText.getVisibility() == View.VISIBLE) {
            binding.notifySettingLayout.setVisibility(View.GONE);
        } else {
            refreshNotifySettingBar();
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setConnected(true);
            }
            if (msg.what == 2) {
                setConnected(false);
                handler.obtainMessage(3, tabTitles[0]).sendToTarget();
            }
            if (msg.what == 3) {
                ((FragmentTabInfo) binding.tabLayout.getTabAt(0).getTabInfo()).setTitle(msg.obj.toString());
            }
        }
    };

    private IntCallback networkListener = new IntCallback() {
        @Override
        public void onValue(int element) {
            if (element == -1) {
                handler.obtainMessage(3, "联网中...").sendToTarget();
                handler.sendEmptyMessageDelayed(2, 5 * 1000);
            } else {
                handler.removeMessages(2);
                handler.obtainMessage(1).sendToTarget();
                handler.obtainMessage(3, tabTitles[0]).sendToTarget();
            }
        }
    };

    @Override
    public void doPreload(LifecycleOwner owner) {
        registerUnreadObserver();
    }

    private void registerUnreadObserver() {
        MeetRouter.addRouter(new ImUnReadObserver() {
            @Override
            public void unReadChange(int messageCount) {
                refreshUnreadTips();
            }
        });

        refreshUnreadTips();
    }

    private void refreshUnreadTips() {
        Pair<Integer, Integer> unreadCounts = MessageHelper.getUnreadCounts();
        int position = MeetRouter.fetchRouter(HomeAcHandler.class).indexForFragment(IMessageFragment.this);
        MeetRouter.fetchRouter(HomeAcHandler.class).setTabTips(position, unreadCounts.second > 0
                , unreadCounts.first - unreadCounts.second);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_imessage;
    }
}
