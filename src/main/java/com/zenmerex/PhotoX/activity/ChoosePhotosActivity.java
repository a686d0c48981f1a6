/*
 * Photo-picking screen with two tabs, each backed by a ChoosePhotosFragment. Both tabs share one
 * SharePresenter that holds the selected photos. Through getSelectedPhotos and updateSubmitState,
 * hosted code reads the selection and refreshes the title bar. The title shows the count, and the
 * share button is enabled only when something is selected. Share passes the selectType and albumId
 * read from the intent to the presenter. The screen slides up on start and down on finish, and the
 * presenter's selection is cleared when it is destroyed.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.SharePresenter;
import com.zenmerex.PhotoX.adapter.MyViewPageAdapter;
import com.zenmerex.PhotoX.callbacks.ActivityHolder;
import com.zenmerex.PhotoX.databinding.TabLayoutBinding;
import com.zenmerex.PhotoX.fragment.ChoosePhotosFragment;

import java.util.ArrayList;
import java.util.HashSet;

public class ChoosePhotosActivity extends BaseBindActivity<TabLayoutBinding> implements ActivityHolder {

    private ArrayList<String> tabTitles = new ArrayList<>();
    private SharePresenter presenter;

    private int selectType;
    private String albumId;

    /**
     * Stores selectType and albumId under "key_type" and "key_id", which initData reads back. It
     * plays the up animation for this screen and no exit animation for the caller.
     */
    public static void start(Activity activity, int selectType,String albumId,String path) {
        Intent intent = new Intent(activity, ChoosePhotosActivity.class);
        intent.putExtra("key_type", selectType);
        intent.putExtra("key_id", albumId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_acitivity_up, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the down animation replaces the default close transition;
        // start plays the matching up animation.
        overridePendingTransition(0, R.anim.anim_acitivity_down);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        // Falls back to 1 when the intent carries no type.
        selectType = getIntent().getIntExtra("key_type", 1);
        albumId = getIntent().getStringExtra("key_id");

        binding.titleBar.barLayout.setBackgroundColor(getResources().getColor(R.color.color_00bcff));
        binding.titleBar.barIvLeftIcon.setImageResource(R.drawable.ic_toolbar_back_white);
        binding.titleBar.barIvRightIcon.setImageResource(R.drawable.selector_share_btn);
        binding.titleBar.barTvTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        addTabs();
        // Created before setupListeners and updateSubmitState, which both call into the presenter.
        presenter = new SharePresenter(this);

        final ArrayList<Fragment> fragments = new ArrayList<>();
        //分类的展示图片的frag，具体跳转到ChoosePhotosFragment
        fragments.add(ChoosePhotosFragment.newInstance(1,""));
        // Fragment order must match tabTitles, so the first fragment sits under the first title
        // and the second under the second.
        fragments.add(ChoosePhotosFragment.newInstance(6,""));

        MyViewPageAdapter adapter = new MyViewPageAdapter(getSupportFragmentManager(), tabTitles, fragments);
        binding.tabPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        binding.tabPager.setOffscreenPageLimit(2);

        binding.tabLayout.setupWithViewPager(binding.tabPager);
        binding.tabPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout.getTabLayout()));
        binding.tabLayout.setupWithViewPager(binding.tabPager);

        // Sets the initial title and share state from the presenter's current selection, after the
        // listeners, as setting a click listener makes the share button clickable again.
        setupListeners();
        updateSubmitState();
    }

    /**
     * The same titles feed the tab layout here and the pager adapter in initData, so tabs and
     * pages line up by index.
     */
    private void addTabs() {
        tabTitles.add("全部");
        tabTitles.add("截屏");
        for (String tabTitle : tabTitles) {
            binding.tabLayout.addTab(tabTitle);
        }
    }

    private void setupListeners() {
        binding.titleBar.barFlayoutLeftClick.setOnClickListener(this::onBackClick);
        binding.titleBar.barFlayoutRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.share(selectType,albumId,"");
            }
        });

    }

    final void onBackClick(View view) {
        finish();
    }

    /**
     * Hands the presenter's selection to hosted code.
     */
    public HashSet<PhotoNode> getSelectedPhotos() {
        return presenter.getSelectedPhotos();
    }

    /**
     * Example: with three photos selected the title reads "已选择 3 张照片", and the share icon is
     * selected and clickable. With none it shows "选择照片" and the share area stops taking clicks.
     */
    public void updateSubmitState() {
        if (presenter.getSelectedPhotos().size() == 0) {
            binding.titleBar.barTvTitle.setText("选择照片");
            binding.titleBar.barIvRightIcon.setSelected(false);
            binding.titleBar.barFlayoutRightClick.setClickable(false);
        } else {
            binding.titleBar.barTvTitle.setText("已选择 " + presenter.getSelectedPhotos().size() + " 张照片");
            binding.titleBar.barIvRightIcon.setSelected(true);
            binding.titleBar.barFlayoutRightClick.setClickable(true);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_00bcff);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the presenter's selection when this screen is destroyed.
        presenter.clearSelection();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_choose_photos;
    }

    /**
     * Satisfies ActivityHolder by returning this activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
