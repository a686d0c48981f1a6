/*
 * Shows the received photos of one group in two tabbed pages, each a ReceivePhotoFragment built
 * from the group id passed to start. The pager's selected page is tracked in currentPage, and
 * every action reads it to pick which fragment to act on. The more button enters select mode
 * through setLoading(true), which shows the selection title bar and stops paging. Sharing, the
 * title bar's hidden callback or the back key leave select mode through setLoading(false). Saving
 * hands the selected nodes to ImgDownloadQueue, and sharing hands the selected upload beans to
 * UploadPhotoService once the share popup returns target groups and people.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.EmptyPresenter;
import com.zenmerex.PhotoX.adapter.MyViewPageAdapter;
import com.zenmerex.PhotoX.callbacks.PhotoActionMarker;
import com.zenmerex.PhotoX.databinding.TabViewPagerBinding;
import com.zenmerex.PhotoX.fragment.ReceivePhotoFragment;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.ImageSaver;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接收到的照片
 */
public class ReceivePhotosActivity extends BaseBindActivity<TabViewPagerBinding> implements PhotoActionMarker {
    /**
     * Tab labels in page order, also passed to the adapter as page titles, so index 0 labels the
     * allPhotosFragment page and index 1 the myPhotosFragment page.
     */
    private final String[] tabTitles = new String[]{
            "\u5168\u90e8", "\u6211\u7684"
    };
    private EmptyPresenter presenter;
    private SharePopupWindow uploadPopup;
    private ImageSaver actionPopup;
    /**
     * Kept as fields so the listeners can reach the page fragments directly: pager index 0 is
     * allPhotosFragment and index 1 is myPhotosFragment.
     */
    private ReceivePhotoFragment allPhotosFragment, myPhotosFragment;
    /**
     * Index of the selected pager page, updated in onPageSelected; it starts at 0, which matches
     * the first page shown. Every selection, save and share call branches on it, e.g. 1 routes to
     * myPhotosFragment.
     */
    private int currentPage;

    /**
     * Launches the screen for one group; the id travels under key_groupid and is read back in
     * initData to build both fragments.
     */
    public static void start(Context activity, String group) {
        Intent intent = new Intent(activity, ReceivePhotosActivity.class);
        intent.putExtra("key_groupid", group);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_receive_photos;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pads the content view down by the status bar height so it sits below the status bar.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        presenter = new EmptyPresenter(this);
        //全部、我的
        for (String tabTitle : tabTitles) {
            binding.enhanceTabLayout.addTab(tabTitle);
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        String groupId = getIntent().getStringExtra("key_groupid");
        // The list button starts hidden, so its click listener in initListeners can only fire if
        // something shows it again.
        binding.ivList.setVisibility(View.GONE);
        // Both fragments get the same group id and differ only in the first argument, 1 for the
        // first page and 2 for the second.
        allPhotosFragment = (ReceivePhotoFragment) ReceivePhotoFragment.newInstance(1, groupId);
        fragments.add(allPhotosFragment);
        myPhotosFragment = (ReceivePhotoFragment) ReceivePhotoFragment.newInstance(2, groupId);
        fragments.add(myPhotosFragment);
        MyViewPageAdapter adapter = new MyViewPageAdapter(getSupportFragmentManager(), Arrays.asList(tabTitles), fragments);
        binding.tabViewPager.setAdapter(adapter);
        // A limit of 2 with only two pages keeps both fragments attached, so the fragment fields
        // stay usable whichever page is showing.
        binding.tabViewPager.setOffscreenPageLimit(2);
        binding.enhanceTabLayout.setupWithViewPager(binding.tabViewPager);
        // Keeps the tab indicator in step with swipes of the pager.
        binding.tabViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.enhanceTabLayout.getTabLayout()));
        binding.enhanceTabLayout.setupWithViewPager(binding.tabViewPager);
        initListeners();
    }

    private void initListeners() {
        // Tracks the selected page so later actions target the fragment the user is looking at.
        binding.tabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The more button puts the current page into select mode.
        binding.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setLoading(true);
            }
        });
        binding.ivList.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ReceiveListActivity.start(ReceivePhotosActivity.this);
            }
        });
        // Callbacks of the selection title bar that is shown while in select mode.
        binding.homeTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onHidden() {
                setLoading(false);
            }

            @Override
            public void onRightClick() {
                // The save popup is built once and reused; its listener reads currentPage and the
                // selection at click time, so it stays correct after the user switches pages.
                if (actionPopup == null) {
                    actionPopup = new ImageSaver(ReceivePhotosActivity.this);
                    actionPopup.setOnSaveListener(new ImageSaver.OnSaveListener() {
                        @Override
                        public void onSaveClick() {
                            List fileImages = new ArrayList<>();
                            // Copies the current page's selected photo nodes into a new list
                            // before handing them to the download queue.
                            for (Object node : (currentPage == 0 ? allPhotosFragment.getSelectedPhotoNodes() : myPhotosFragment.getSelectedPhotoNodes())) {
                                fileImages.add(node);
                            }
                            ImgDownloadQueue.startDownload(ReceivePhotosActivity.this, fileImages, false);
                            binding.homeTitleView.hide();
                        }
                    });
                }
                actionPopup.show();
            }

            @Override
            public void onMembersClick() {
                // Sharing needs at least one selected upload bean; with none, a toast is shown and
                // no popup opens.
                if ((currentPage == 0 ? allPhotosFragment.getSelectedUploadBeans() : myPhotosFragment.getSelectedUploadBeans()).size() > 0) {
                    if (uploadPopup == null) {
                        uploadPopup = new SharePopupWindow(ReceivePhotosActivity.this);
                        uploadPopup.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {
                            @Override
                            public void onShareSelected(ArrayList<String> groupId, ArrayList<String> personId) {
                                // The selection is read again here, when the share targets come
                                // back, rather than when the popup was built; select mode is then
                                // left.
                                UploadPhotoService.startUpload(ReceivePhotosActivity.this, groupId, personId,
                                        currentPage == 0 ? allPhotosFragment.getSelectedUploadBeans() : myPhotosFragment.getSelectedUploadBeans(), true);
                                setLoading(false);
                            }
                        });
                    }
                    uploadPopup.show();
                } else {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u7167\u7247");
                }
            }
        });
    }

    /**
     * Shows the selection count as the title text, e.g. 3 becomes "3".
     */
    public void setTitleCount(int selected) {
        binding.homeTitleView.setTitle("" + selected);
    }

    /**
     * Switches the current page between modes: true shows the title bar, turns pager scrolling off
     * and calls enterSelectMode on the fragment at currentPage; false hides the bar, turns
     * scrolling back on and calls exitSelectMode on that same fragment.
     */
    public void setLoading(boolean isLoading) {
        binding.tabViewPager.setScroll(!isLoading);
        if (isLoading) {
            binding.homeTitleView.show();
            if (currentPage == 0) {
                allPhotosFragment.enterSelectMode();
            } else {
                myPhotosFragment.enterSelectMode();
            }
        } else {
            binding.homeTitleView.hide();
            if (currentPage == 0) {
                allPhotosFragment.exitSelectMode();
            } else {
                myPhotosFragment.exitSelectMode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode if either fragment is in it; only when neither is does it
        // close the screen.
        if (allPhotosFragment.isSelectMode() || myPhotosFragment.isSelectMode()) {
            setLoading(false);
        } else {
            super.onBackPressed();
        }
    }
}
