/*
 * Shows photos received in a group under two tabs, all and mine. Each tab is a
 * ReceivePhotoFragment created with the group id from the launch intent and a type of 1 or 2. A
 * page listener keeps currentPage, which picks the fragment that select mode, upload and cancel
 * act on. While selecting, pager scrolling is switched off and the title bar shows select
 * controls; the upload action opens a share popup and hands the current fragment's selection to
 * the upload service. Back leaves select mode first and closes the screen only when neither
 * fragment is in edit mode.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtil;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.MyViewPageAdapter;
import com.zenmerex.PhotoX.album.fragment.ReceivePhotoFragment;
import com.zenmerex.PhotoX.album.fragment.ReceivePhotosView;
import com.zenmerex.PhotoX.album.presenter.ReceivePhotosPresenter;
import com.zenmerex.PhotoX.databinding.ReceivePhotosBinding;
import com.zenmerex.PhotoX.sharephotos.service.UploadPhotoService;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popup.SharePopup2;

import java.util.ArrayList;
import java.util.Arrays;

public class ReceivePhotosActivity extends BaseBindActivity<ReceivePhotosBinding> implements ReceivePhotosView {
    /**
     * The labels mean all and mine. Their order must match the fragment order, so index 0 is
     * allFragment.
     */
    private final String[] tabTitles = new String[]{"全部", "我的"};
    private ReceivePhotosPresenter presenter;
    /**
     * Index of the shown page: 0 means allFragment and any other value means mineFragment. It
     * starts at 0 and is updated only by the page listener.
     */
    private int currentPage;
    private ReceivePhotoFragment allFragment;
    private ReceivePhotoFragment mineFragment;
    private SharePopup2 uploadPopup;

    /**
     * The group id is read back in initData and passed to both fragments.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, ReceivePhotosActivity.class);
        intent.putExtra("key_groupid", groupId);

        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pads the content below the status bar.
        findViewById(R.id.content).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        presenter = new ReceivePhotosPresenter(this);

        for (String title : tabTitles) {
            ((ReceivePhotosBinding) binding).tabView.addTab(title);
        }

        ArrayList<Fragment> fragments = new ArrayList<>();

        String groupId = getIntent().getStringExtra("key_groupid");

        ((ReceivePhotosBinding) binding).ivReceiveList.setVisibility(View.GONE);

        // Type 1 builds the all tab and type 2 the mine tab; both results are cast to
        // ReceivePhotoFragment so they can be called directly later.
        allFragment = (ReceivePhotoFragment) ReceivePhotoFragment.newInstance(1, groupId);
        fragments.add(allFragment);

        mineFragment = (ReceivePhotoFragment) ReceivePhotoFragment.newInstance(2, groupId);
        fragments.add(mineFragment);

        MyViewPageAdapter myViewPageAdapter = new MyViewPageAdapter(
                getSupportFragmentManager(),
                Arrays.asList(tabTitles),
                fragments);

        ((ReceivePhotosBinding) binding).viewPager.setAdapter(myViewPageAdapter);
        ((ReceivePhotosBinding) binding).viewPager.setOffscreenPageLimit(2);
        ((ReceivePhotosBinding) binding).tabView.setupWithViewPager(((ReceivePhotosBinding) binding).viewPager);

        ((ReceivePhotosBinding) binding).viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(((ReceivePhotosBinding) binding).tabView.getTabLayout()));

        ((ReceivePhotosBinding) binding).tabView.setupWithViewPager(((ReceivePhotosBinding) binding).viewPager);

        bindListeners();
    }

    private void bindListeners() {
        ((ReceivePhotosBinding) binding).titleView.setRightBtn(0);

        ((ReceivePhotosBinding) binding).viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab switch updates which fragment the title-bar actions and back handling
                // use.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        ((ReceivePhotosBinding) binding).ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                finish();
            }
        });

        ((ReceivePhotosBinding) binding).ivOperatePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                setSelectMode(true);
            }
        });

        ((ReceivePhotosBinding) binding).ivReceiveList.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                ReceiveListActivity.start(ReceivePhotosActivity.this);
            }
        });

        ((ReceivePhotosBinding) binding).titleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.HomeAlbumTitleListener() {
            @Override
            public void onCancel() {
                setSelectMode(false);
            }

            @Override
            public void onUpload() {
                // Picks the fragment of the visible tab; with nothing selected, only a toast
                // asking for photos is shown.
                ReceivePhotoFragment fragment = currentPage == 0 ? allFragment : mineFragment;

                if (fragment.getSelectedPhotos().size() > 0) {
                    if (uploadPopup == null) {
                        uploadPopup = new SharePopup2(ReceivePhotosActivity.this);

                        uploadPopup.setOnPopupWindowListener(new SharePopup2.PopupWindowListener() {
                            @Override
                            public void onConfirm(ArrayList<String> uploadMsg, ArrayList<String> selectedPhoto) {
                                // Resolved again at confirm time because the popup and its
                                // listener are created once and reused, so the tab may have
                                // changed since then.
                                ReceivePhotoFragment fragment = currentPage == 0 ? allFragment : mineFragment;
                                UploadPhotoService.startUploadSet(ReceivePhotosActivity.this, uploadMsg, selectedPhoto, fragment.getSelectedPhotos(), true);
                                setSelectMode(false);
                            }
                        });
                    }

                    uploadPopup.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }

            @Override
            public void onDelete() {

            }
        });
    }

    public void setTitleCount(int count) {
        ((ReceivePhotosBinding) binding).titleView.setTitle("" + count);
    }

    /**
     * The pager's scroll flag is cleared on entry and set again on exit. Only the visible tab's
     * fragment is switched: entering calls selectAll on it and exiting calls exitEditMode.
     */
    public void setSelectMode(boolean isSelectMode) {
        ((ReceivePhotosBinding) binding).viewPager.setScroll(!isSelectMode);

        if (isSelectMode) {
            ((ReceivePhotosBinding) binding).titleView.enterSelectMode();

            if (currentPage == 0) {
                allFragment.selectAll();
            } else {
                mineFragment.selectAll();
            }
        } else {
            ((ReceivePhotosBinding) binding).titleView.exitSelectMode();

            if (currentPage == 0) {
                allFragment.exitEditMode();
            } else {
                mineFragment.exitEditMode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when neither fragment is in edit mode; otherwise it leaves
        // select mode on the current tab.
        if (!allFragment.isEditMode() && !mineFragment.isEditMode()) {
            super.onBackPressed();
        } else {
            setSelectMode(false);
        }
    }

    @Override
    protected int getLayoutId(Bundle bundle) {
        return R.layout.activity_receive_photos;
    }
}
