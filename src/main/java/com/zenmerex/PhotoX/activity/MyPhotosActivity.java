/*
 * Shows a three-column grid of photos supplied by MyPhotoPresenter and lets the user pick several,
 * then save them through ImgDownloadQueue or send them to chosen friends and groups through
 * UploadPhotoService. start packs the caller's arguments into the Intent. initData hands the ids,
 * count and group flag to the presenter, while the time and from-net flag only shape the toolbar.
 * The presenter's selectMode flag and its selected uploads are the shared state. setLoading
 * switches selection mode on or off, the title view's callbacks act on the current selection, and
 * back press leaves selection mode before it leaves the screen.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.format.DateUtils;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.MyPhotoPresenter;
import com.zenmerex.PhotoX.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.callbacks.PageActionView;
import com.zenmerex.PhotoX.databinding.HomePhotosBinding;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosActivity extends BaseBindActivity<HomePhotosBinding> implements View.OnClickListener, PageActionView {

    /**
     * Created on the first members click and reused afterwards, so its share listener is attached
     * only once.
     */
    private SharePopupWindow sharePopup;
    /**
     * These extra keys are written by start and read back in initData and initToolbar, so a key
     * renamed in one place must be renamed in the other.
     */
    private static String KEY_REMOTE_ID = "key_remoteid";
    private static String KEY_MESSAGE_ID = "key_messageid";
    private static String KEY_BUNDLE_ID = "key_bundleid";
    private static String KEY_COUNT = "key_count";
    private static String KEY_TIME = "key_time";
    private static String KEY_FROM_NET = "key_from_net";
    private static String KEY_IS_GROUP = "key_isgroup";
    /**
     * Created on the first right click with a single option, then reused; its listener is attached
     * again before every show.
     */
    private OptionPopup saveOptionPopup;
    private MyPhotoPresenter presenter;

    // 新建对象开启我的照片页面
    public static void start(String remoteId, String messageId, String bundleId, int count, long time, boolean isFormNet,
            boolean isGroup) {
        // Launches from whatever UiUtils reports as the current context, so callers need no
        // Context of their own. The time extra is read back only when isFormNet is true.
        Intent intent = new Intent(UiUtils.getCurrentContext(), MyPhotosActivity.class);
        intent.putExtra(KEY_REMOTE_ID, remoteId);
        intent.putExtra(KEY_MESSAGE_ID, messageId);
        intent.putExtra(KEY_BUNDLE_ID, bundleId);
        intent.putExtra(KEY_COUNT, count);
        intent.putExtra(KEY_TIME, time);
        intent.putExtra(KEY_FROM_NET, isFormNet);
        intent.putExtra(KEY_IS_GROUP, isGroup);
        UiUtils.getCurrentContext().startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_my_photos;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pushes the content below the status bar by padding it by the bar's height.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        binding.homeTitleView.setRightBtn(0); // 置空
        presenter = new MyPhotoPresenter(this);
        // The span count 3 is repeated in the SpaceItemDecoration below, so change both together.
        binding.recyclerPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerPhotos.addItemDecoration(
                new SpaceItemDecoration(3, ScreenUtils.dpToPx(2.0F))
        );
        // The presenter owns the adapter and its data. When extras are missing, loadBundle gets a
        // count of 0 and a group flag of false.
        binding.recyclerPhotos.setAdapter(presenter.getAdapter());
        presenter.loadBundle(getIntent().getStringExtra(KEY_REMOTE_ID), getIntent().getStringExtra(KEY_MESSAGE_ID),
                getIntent().getStringExtra(KEY_BUNDLE_ID), getIntent().getIntExtra(KEY_COUNT, 0),
                getIntent().getBooleanExtra(KEY_IS_GROUP, false));

        initToolbar();
        initListeners();
    }

    /**
     * 初始化 Toolbar 以及点击事件监听
     */
    private void initToolbar() {
        binding.baseBar.barIvLeftIcon.setImageResource(R.drawable.ic_toolbar_back);

        // Without the from-net flag the title is fixed and the right button gets neither an icon
        // nor a listener, so the toolbar offers no way into selection mode.
        if (!getIntent().getBooleanExtra(KEY_FROM_NET, false)) {
            binding.baseBar.barTvTitle.setText("我的照片");
        } else {
            binding.baseBar.barIvRightIcon.setImageResource(R.drawable.ic_tab_more);
            binding.baseBar.barFlayoutRightClick.setOnClickListener(this);
            // 显示对应时间
            if (DateUtils.isToday(getIntent().getLongExtra(KEY_TIME, 0))) {
                binding.baseBar.barTvTitle.setText("今天");
            } else {
                binding.baseBar.barTvTitle.setText(
                        DateUtils.formatDateTime(
                                this,
                                getIntent().getLongExtra(KEY_TIME, 0),
                                DateUtils.FORMAT_SHOW_YEAR
                        )
                );
            }
        }
    }

    /**
     * 各个button 监听
     */
    private void initListeners() {
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(this);
        binding.homeTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onHidden() {
                setLoading(false);
            }

            @Override
            public void onRightClick() {
                // With nothing selected, a toast asks for a selection and no popup opens.
                if (presenter.getSelectedUploads().size() > 0) {
                    if (saveOptionPopup == null) {
                        saveOptionPopup = new OptionPopup(MyPhotosActivity.this);
                        saveOptionPopup.setOptions("保存到本地");
                    }
                    saveOptionPopup.setOnPopListener(new OptionPopup.OptionPopupCallback() {
                        @Override
                        public void onOptionSelected(int index) {
                            // The option index is not checked, so any selection saves. Each
                            // selected upload becomes a PhotoNode whose origin is the upload's
                            // path.
                            List<PhotoNode> imageNodes = new ArrayList<>();
                            for (UploadPhotoBean upload : presenter.getSelectedUploads()) {
                                PhotoNode node = new PhotoNode();
                                node.origin = upload.path;
                                imageNodes.add(node);
                            }
                            ImgDownloadQueue.startDownload(MyPhotosActivity.this, imageNodes, false);
                            // Once the downloads are queued, selection mode ends and the selection
                            // is cleared.
                            setLoading(false);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    saveOptionPopup.showPopup();
                } else {
                    ToastUtils.show("请选择照片");
                }

            }

            @Override
            public void onMembersClick() {
                if (presenter.getSelectedUploads().size() > 0) {
                    if (null == sharePopup) {
                        sharePopup = new SharePopupWindow(MyPhotosActivity.this);
                        sharePopup.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {
                            // The selection is read when share targets are picked, not when the
                            // popup opened, so it sends whatever is selected at that moment.
                            // Selection mode then ends.
                            @Override
                            public void onShareSelected(ArrayList<String> friends, ArrayList<String> groups) {
                                // 发送消息
                                UploadPhotoService.startUpload(MyPhotosActivity.this, friends, groups,
                                        presenter.getSelectedUploads(), true);
                                setLoading(false);
                            }
                        });
                    }
                    sharePopup.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // 返回
            case R.id.bar_flayout_left_click:
                finish();
                break;
            // 编辑
            case R.id.bar_flayout_right_click:
                // The right toolbar button only exists in from-net mode, and it enters selection
                // mode.
                setLoading(true);
                break;
            default:
                break;
        }
    }

    // 设置批量选中管理状态 : true 进入 false 取消，清空选中
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            binding.homeTitleView.show();
            presenter.selectMode = true;
            // The flag is set before refreshModels, so the redraw sees the new mode.
            presenter.refreshModels();
        } else {
            binding.homeTitleView.hide();
            presenter.selectMode = false;
            presenter.clearSelection();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Shows the number as plain text, e.g. 5 becomes "5".
        binding.homeTitleView.setTitle("" + position);
    }

    @Override
    public void enterSelectMode() {
        setLoading(true);
    }

    @Override
    public void showMoreButton() {
        // Gives the title view's right button, which initData left empty, its icon.
        binding.homeTitleView.setRightBtn(R.drawable.icon_more_white);
    }

    @Override
    public void onBackPressed() {
        // While selecting, back leaves selection mode and clears it instead of closing the screen.
        if (presenter.selectMode) {
            setLoading(false);
        } else {
            super.onBackPressed();
        }
    }
}
