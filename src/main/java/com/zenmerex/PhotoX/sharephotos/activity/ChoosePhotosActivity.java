/*
 * Lets the user pick photos across two or three tabbed pages and share them. start passes a type
 * and an id in the Intent. initData styles the toolbar, then initTabs reads those extras and, when
 * type is 1, looks up a relation id and adds a middle tab. Each tab gets a ChoosePhotosFragment
 * with a page kind of 1, 2 or 3. The selection lives in one PhotoSelector, which getSelectedPhotos
 * and updateShareButton expose; the share button passes type, id and relationId to it, and
 * onDestroy releases it.
 */
package com.zenmerex.PhotoX.sharephotos.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.component.localwork.TableCondition;
import com.component.ui.activity.BaseBindActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ChoosePhotosBinding;
import com.zenmerex.PhotoX.album.MyViewPageAdapter;
import com.zenmerex.PhotoX.album.activity.ChoosePhotosView;
import com.zenmerex.PhotoX.album.presenter.PhotoSelector;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.cluster.db.dao.RelationDB;
import com.zenmerex.PhotoX.sharephotos.fragment.ChoosePhotosFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChoosePhotosActivity extends BaseBindActivity<ChoosePhotosBinding> implements ChoosePhotosView {

    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Set in initTabs from the extra, defaulting to 1; the value 1 adds both the middle tab title
     * and the middle fragment.
     */
    private int type;
    private String id;
    private PhotoSelector photoSelector;
    /**
     * Starts as an empty string and changes only when the relation lookup finds a row; it is
     * passed both to the middle fragment and to share.
     */
    private String relationId = "";

    public static void start(Activity mActivity, int type, String id){
        Intent intent = new Intent(mActivity, ChoosePhotosActivity.class);
        intent.putExtra("key_type", type);
        intent.putExtra("key_id", id);
        mActivity.startActivity(intent);
        // The slide-up enter animation here pairs with the slide-down exit set in finish.
        mActivity.overridePendingTransition(R.anim.anim_acitivity_up, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish so the exit animation applies to this close.
        overridePendingTransition(0, R.anim.anim_acitivity_down);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.toolbar.barLayout.setBackgroundColor(getResources().getColor(R.color.color_00bcff));
        binding.toolbar.barIvLeftIcon.setImageResource(R.drawable.ic_toolbar_back_white);
        binding.toolbar.barIvRightIcon.setImageResource(R.drawable.selector_share_btn);
        binding.toolbar.barTvTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        // Created before the fragments and before updateShareButton, which both rely on it.
        photoSelector = new PhotoSelector(this);
        // Must run before the fragment list is built, because it sets type and relationId, which
        // decide whether the middle fragment exists and which id it gets.
        initTabs();
        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(ChoosePhotosFragment.newInstance(1, ""));
        // Fragment order matches the title order in initTabs: type 1 gives kinds 1, 2, 3 under
        // three titles, and any other type gives kinds 1 and 3 under two titles.
        if(type == 1)
            fragments.add(ChoosePhotosFragment.newInstance(2, relationId));
        fragments.add(ChoosePhotosFragment.newInstance(3, ""));
        MyViewPageAdapter adapter = new MyViewPageAdapter(getSupportFragmentManager(), tabTitles, fragments);
        binding.viewPager.setAdapter(adapter);
        // With at most three pages, a limit of 2 keeps every page alive when switching tabs.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.tabView.setupWithViewPager(binding.viewPager);
        // Keeps the inner TabLayout's selection in step when the user swipes pages.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabView.getTabLayout()));
        binding.tabView.setupWithViewPager(binding.viewPager);
        // When the middle tab exists, the screen opens on it (index 1).
        if(type == 1)
            binding.viewPager.setCurrentItem(1);
        // Sets the title and share-button state before the first frame, after the listeners, since
        // setting a click listener makes the button clickable again. When nothing is selected yet,
        // the title is the plain prompt.
        initListeners();
        updateShareButton();
    }

    private void initTabs() {
        // Read here rather than in initData because the tab titles depend on it.
        type = getIntent().getIntExtra("key_type", 1);
        id = getIntent().getStringExtra("key_id");

        tabTitles.add("照片");
        if(type == 1) {
            tabTitles.add("Ta的");
            // Looks up RelationDB rows whose user_id equals the id extra; only the first row's
            // relation_id is used, and a null or empty result leaves relationId empty.
            List<RelationDB> list = RelationDB.query(new TableCondition() {
                @Override
                public String[] fields() {
                    return new String[]{"user_id = "};
                }

                @Override
                public String[] values() {
                    return new String[]{id};
                }
            });
            if (list != null && list.size() > 0)
                relationId = list.get(0).relation_id;
        }
        // Added last so that the title indexes line up with the fragment list built in initData.
        tabTitles.add("文本");

        for (String title : tabTitles) {
            binding.tabView.addTab(title);
        }
    }

    private void initListeners() {
        binding.toolbar.barFlayoutLeftClick.setOnClickListener(new BackClickListener(this));
        binding.toolbar.barFlayoutRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Reached only while the button is clickable, which updateShareButton allows only
                // with at least one photo selected.
                photoSelector.share(type, id, relationId);
            }
        });
    }

    /**
     * Closes through finish, so the slide-down exit animation runs.
     */
    final void onBackClick(View view) {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns the set held by photoSelector.
     */
    public HashSet<PhotoNode> getSelectedPhotos(){
        return photoSelector.getSelectedPhotos();
    }

    /**
     * With 0 selected, it shows the prompt title and makes the share button unselected and not
     * clickable; with 3 selected, the title becomes the count text with 3 in it and the button is
     * selected and clickable.
     */
    public void updateShareButton(){
        if(photoSelector.getSelectedPhotos().size()==0) {
            binding.toolbar.barTvTitle.setText("选择照片");
            binding.toolbar.barIvRightIcon.setSelected(false);
            binding.toolbar.barFlayoutRightClick.setClickable(false);
        }else {
            binding.toolbar.barTvTitle.setText("已选择 " + photoSelector.getSelectedPhotos().size() + " 张照片");
            binding.toolbar.barIvRightIcon.setSelected(true);
            binding.toolbar.barFlayoutRightClick.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the selector after the activity's own teardown.
        photoSelector.release();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_00bcff);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_choose_photos;
    }
}
