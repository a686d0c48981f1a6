/*
 * Shows a grid of photos from a paths string passed in the intent, and lets the user select some
 * and share them to chosen targets through an upload service. CommentPhotoPresenter owns the
 * adapter, the loaded photos, the selection and the selectable flag, and the activity switches
 * that mode through setLoading. The toolbar's right button turns selection mode on and shows the
 * title view. Hiding the title view, the back key, completing a share and destruction turn it off
 * and clear the selection. The title view's members button opens a share popup that starts the
 * upload with the current selection.
 */
package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.CommentPhotoPresenter;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.callbacks.PositionListener;
import com.zenmerex.PhotoX.databinding.HomeAlbumBinding;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.util.ArrayList;

public class MemoryPhotoDetailActivity extends BaseBindActivity<HomeAlbumBinding> implements PositionListener {
    private CommentPhotoPresenter presenter;
    /**
     * Extra keys shared by newIntent and initData, so the title and paths string are read back
     * under the same names they were written with.
     */
    private static String titleKey = "key_title";
    private static String pathsKey = "key_paths";
    private SharePopupWindow popupWindow;

    /**
     * Builds the intent from the app's top activity rather than a caller's context, so callers
     * pass only data. The paths string is handed to presenter.loadPhotos unchanged.
     */
    public static Intent newIntent(String paths, String title) {
        Activity activity = UiUtils.getTopActivity();
        Intent intent = new Intent(activity, MemoryPhotoDetailActivity.class);
        intent.putExtra(titleKey, title);
        intent.putExtra(pathsKey, paths);
        return intent;
    }

    public void initListeners() {
        binding.baseBar.layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setLoading(true);
            }
        });
        binding.baseBar.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        binding.homeTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onHidden() {
                setLoading(false);
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onMembersClick() {
                // Sharing needs at least one selected photo; with none, a toast is shown and no
                // popup opens.
                if (presenter.getSelectedUploadBeans().size() > 0) {
                    // The popup and its listener are created once and reused. The listener calls
                    // getSelectedUploadBeans when a share is picked, so it uses the selection at
                    // that moment, not at creation.
                    if (popupWindow == null) {
                        popupWindow = new SharePopupWindow(MemoryPhotoDetailActivity.this);
                        popupWindow.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {
                            @Override
                            public void onShareSelected(ArrayList<String> ids, ArrayList<String> avatars) {
                                // The upload starts with the chosen ids and avatars plus the
                                // selected beans, then selection mode ends, which also clears the
                                // selection.
                                UploadPhotoService.startUpload(MemoryPhotoDetailActivity.this, ids, avatars, presenter.getSelectedUploadBeans(), true);
                                setLoading(false);
                            }
                        });
                    }
                    popupWindow.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }
        });
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_memory_photo_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Adds top padding equal to the status bar height to the content view.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        binding.baseBar.ivLeft.setImageResource(R.drawable.ic_toolbar_back);
        binding.baseBar.ivRight.setImageResource(R.drawable.ic_tab_more);
        binding.baseBar.tvTitle.setText(getIntent().getStringExtra(titleKey));
        presenter = new CommentPhotoPresenter(this);
        binding.recyclerView.setLayoutManager(CommentPhotoImgModel.createLayoutManager(this, presenter.getAdapter(), 4));
        binding.recyclerView.setAdapter(presenter.getAdapter());
        // Photos load only after the adapter is attached to the list, so loaded items go into a
        // list that is already wired.
        presenter.loadPhotos(getIntent().getStringExtra(pathsKey));
        binding.homeTitleView.setRightBtn(0);
        initListeners();
    }

    /**
     * Toggles selection mode. true records a page-show event, shows the title view, marks the
     * presenter selectable and refreshes the items. false hides the title view, marks it not
     * selectable and clears the selection.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            ProfileTrackUtil.trackUserProfile("textPic_select_page_show");
            binding.homeTitleView.show();
            presenter.selectable = true;
            presenter.refreshModels();
        } else {
            binding.homeTitleView.hide();
            presenter.selectable = false;
            presenter.clearSelection();
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // The position is shown as plain text, for example 3 becomes "3".
        binding.homeTitleView.setTitle("" + position);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a press made while selection is already off goes
        // through the normal back handling.
        if (presenter.selectable) {
            setLoading(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The selection is cleared before super.onDestroy, and the presenter is disposed last,
        // after the base teardown.
        setLoading(false);
        super.onDestroy();
        presenter.dispose();
    }
}
