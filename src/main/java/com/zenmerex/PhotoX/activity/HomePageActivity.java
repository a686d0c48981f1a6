/*
 * Hosts four tab fragments in one container, creating all of them up front and switching between
 * them by hiding and showing. onCreate registers this screen as the HomeAcHandler in MeetRouter,
 * builds each tab and lets those implementing PreLoader preload with this screen, wires the tab
 * buttons, then opens the first tab. setCurTab is the single entry for changing tabs:
 * selectTabIcon marks the button and switchTab swaps the fragment, adding it to the container on
 * its first showing. Each tab tap is reported to ClickObserver with its index and whether it was
 * already open, and leaving needs a second back press within three seconds.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.business.drifting_bottle.fragment.universefragment.FeedTabFragment;
import com.business.router.MeetRouter;
import com.business.router.protocol.HomeAcHandler;
import com.business.router.protocol.ImUnReadObserver;
import com.business.user.fragment.UserProfileFragment;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.BaseStatusActivity;
import com.zenmerex.PhotoX.fragment.HomePhotoFragmentNew;
import com.zenmerex.PhotoX.fragment.IMessageFragment;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The home screen: photos, universe, messages and profile tabs. The tab to open comes from the
 * "fragment_index" extra; the tabs reach this screen through the HomeAcHandler router.
 */
public class HomePageActivity extends BaseStatusActivity implements View.OnClickListener, HomeAcHandler {

    /**
     * The four TAB_ arrays run in parallel: index i in each names the same tab, and that index is
     * the value "fragment_index" carries (0 photos, 1 universe, 2 chat, 3 profile).
     */
    private static final int[] TAB_LAYOUTS = {R.id.main_tab_layout_photo, R.id.main_tab_layout_universe,
            R.id.main_tab_layout_chat, R.id.main_tab_layout_profile};
    private static final int[] TAB_ITEMS = {R.id.tab_item_photo, R.id.tab_item_universe,
            R.id.tab_item_chat, R.id.tab_item_profile};
    private static final int[] TAB_TIPS = {R.id.tab_tip_photo, R.id.tab_tip_universe,
            R.id.tab_tip_chat, R.id.tab_tip_profile};
    private static final Class[] TAB_CLASSES = {HomePhotoFragmentNew.class, FeedTabFragment.class,
            IMessageFragment.class, UserProfileFragment.class};

    /**
     * Filled once by preloadTabs in TAB_CLASSES order, so indexForFragment and switchTab can use
     * the same index.
     */
    private Fragment[] fragments = new Fragment[TAB_CLASSES.length];
    /**
     * Starts at -1 so the first setCurTab, even for tab 0, is not taken as reselecting the open
     * tab and skipped.
     */
    private int currentTab = -1;
    /**
     * The fragment now shown; switchTab hides it when another tab opens.
     */
    private Fragment currentFragment;
    /**
     * Set by the first back press and cleared by a timer three seconds later; a back press while
     * it is set leaves the screen.
     */
    private boolean exitPending;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // The tabs look this screen up while they preload, so it is registered first.
        MeetRouter.getInstance().registerRouter(HomeAcHandler.class, this);
        preloadTabs();
        bindListeners();
        // A restored home opens the tab it had, on tab fragments made afresh (see onSaveInstanceState).
        setCurTab(savedInstanceState == null ? getIntent().getIntExtra("fragment_index", 0)
                : savedInstanceState.getInt("fragment_index"));
        // The launch intent is kept across a restore, so opening it only on a fresh start keeps a
        // recreated home from opening the same screen again.
        if (savedInstanceState == null) {
            openGotoIntent(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo tab's pages take their listeners in their constructors, so the system can't make
        // the tabs again: they are not kept, and fresh ones don't lie over restored ones.
        outState.remove("android:support:fragments");
        // Saved under the same key the launch intent uses, so onCreate reads either source the
        // same way.
        outState.putInt("fragment_index", currentTab);
    }

    /**
     * A push puts the screen it opens (the hot topics) under "goto_intent", on top of home.
     */
    private void openGotoIntent(Intent intent) {
        Intent gotoIntent = intent.getParcelableExtra("goto_intent");
        // Intents without the extra give null and open nothing.
        if (gotoIntent != null) {
            startActivity(gotoIntent);
        }
    }

    private void preloadTabs() {
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            // Each tab is made from its class name through its no-argument constructor, before any
            // of them is added to the screen.
            fragments[i] = Fragment.instantiate(this, TAB_CLASSES[i].getName());
            if (fragments[i] instanceof HomeAcHandler.PreLoader) {
                ((HomeAcHandler.PreLoader) fragments[i]).doPreload(this);
            }
        }
    }

    public void bindListeners() {
        for (int id : TAB_LAYOUTS) {
            // Every layout id must exist in activity_home_page; findViewById would give null
            // otherwise and the call would throw.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        for (int i = 0; i < TAB_LAYOUTS.length; i++) {
            if (v.getId() == TAB_LAYOUTS[i]) {
                // Read before setCurTab, which updates currentTab. Example: with chat (2) open,
                // tapping chat gives reselected true, switchTab returns early, and observers get
                // click(2, true).
                boolean reselected = i == currentTab;
                setCurTab(i);
                ObserverFacade.get(HomeAcHandler.ClickObserver.class).click(i, reselected);
                return;
            }
        }
    }

    public void switchTab(int index) {
        // Reselecting the open tab or an index outside 0 to 3 changes nothing, which leaves the
        // shown fragment as it is.
        if (index == currentTab || index < 0 || index >= fragments.length) {
            return;
        }
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fromFragment = currentFragment;
        currentFragment = fragments[index];
        // A fragment is added only the first time; afterwards hide and show keep its view and
        // state instead of recreating it.
        if (!currentFragment.isAdded()) {
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.content, currentFragment, transaction.add(R.id.content, currentFragment));
        }
        // Null only on the very first switch, when nothing is shown yet.
        if (fromFragment != null) {
            transaction.hide(fromFragment);
        }
        VdsAgent.onFragmentShow(transaction, currentFragment, transaction.show(currentFragment));
        // Unlike commit(), this does not throw IllegalStateException when run after
        // onSaveInstanceState, for example from onNewIntent.
        transaction.commitAllowingStateLoss();
    }

    private void selectTabIcon(int index) {
        for (int i = 0; i < TAB_ITEMS.length; i++) {
            // Exactly one button is selected for an index from 0 to 3.
            findViewById(TAB_ITEMS[i]).setSelected(index == i);
        }
    }

    @Override
    public int indexForFragment(Fragment fragment) {
        for (int i = 0; i < fragments.length; i++) {
            // Compares by identity, so only the instances this screen built match.
            if (fragments[i] == fragment) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int indexForFragment(Class clazz) {
        for (int i = 0; i < TAB_CLASSES.length; i++) {
            // Exact class match: a subclass of a tab class gives -1.
            if (TAB_CLASSES[i] == clazz) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A count shows as a number (99+ from 100), show without a count as a bare dot.
     */
    @Override
    public void setTabTips(int index, boolean show, int count) {
        // An index outside 0 to 3 is ignored.
        if (index < 0 || index >= TAB_TIPS.length) {
            return;
        }
        TextView tip = findViewById(TAB_TIPS[index]);
        // A count wins over show: count 5 with show false still shows "5"; a zero or negative
        // count falls back to show.
        if (count >= 100) {
            tip.setText("99+");
            tip.setVisibility(View.VISIBLE);
        } else if (count > 0) {
            tip.setText(String.valueOf(count));
            tip.setVisibility(View.VISIBLE);
        } else if (show) {
            tip.setText("");
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTab() {
        // GONE, not INVISIBLE, so the view also gives up its space in the layout.
        findViewById(R.id.frame_container).setVisibility(View.GONE);
    }

    @Override
    public void showTab() {
        findViewById(R.id.frame_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurTab(int index) {
        // The button is updated even when switchTab returns early for the already open tab.
        selectTabIcon(index);
        switchTab(index);
    }

    @Override
    public int fetchTabCount() {
        // Always 4, the length of TAB_CLASSES.
        return fragments.length;
    }

    @Override
    public void onBackPressed() {
        if (!exitPending) {
            ToastUtils.show("再按一次退出应用");
            exitPending = true;
            // Example: a press at 0 s sets the flag; a second press at 2 s leaves, while one at 4
            // s finds the flag cleared and starts the wait again.
            Observable.timer(3L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    exitPending = false;
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Without the extra the open tab stays as it is; the goto intent is still checked on every
        // new intent.
        if (intent.hasExtra("fragment_index")) {
            setCurTab(intent.getIntExtra("fragment_index", 0));
        }
        openGotoIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if the router still points at this instance, so a newer home that
        // already registered keeps its entry.
        if (MeetRouter.fetchRouter(HomeAcHandler.class) == this) {
            MeetRouter.getInstance().unRegisterRouter(HomeAcHandler.class);
            // The message tab's unread observer reaches this screen: it goes with it (the next home adds its own).
            MeetRouter.getInstance().unRegisterRouter(ImUnReadObserver.class);
        }
        super.onDestroy();
    }
}
