/*
 * Lists photos under group headers with a sticky header, plus a selection mode for deleting,
 * unmarking or sharing the chosen photos. AlbumPresenter2 owns the adapter, the models, the
 * selection and the editMode flag. The activity wires the views and toggles the mode through
 * setLoading(true) or setLoading(false). Sticky-position callbacks map the top position to a head
 * model, which drives the date label, select icon and hint. Back leaves selection mode before it
 * closes the screen, and onDestroy leaves the mode before releasing the presenter.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.StickyView;
import com.component.util.MainThreadTasks;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.AlbumPresenter2;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.PageChangeListener;
import com.zenmerex.PhotoX.databinding.ChoosePhotoBinding;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.zenmerex.PhotoX.weights.popupwindow.InvitePopupWindow2;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.util.ArrayList;

public class TxtPhotosActivity extends BaseBindActivity<ChoosePhotoBinding> implements PageChangeListener {

    /**
     * Built lazily on the first menu click that has a selection, then reused; its listener is
     * attached only once.
     */
    private InvitePopupWindow2 unmarkPopup;
    /**
     * Built lazily like unmarkPopup and reused for later share clicks.
     */
    private SharePopupWindow sharePopup;
    private AlbumPresenter2 presenter;

    public static void launch(Context context){
        context.startActivity(new Intent(context, TxtPhotosActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        presenter = new AlbumPresenter2(this);
        binding.toolbar.backIcon.setImageResource(R.drawable.ic_toolbar_back);
        binding.toolbar.actionIcon.setImageResource(R.drawable.ic_tab_more);
        binding.toolbar.titleText.setText("文本照片");
        binding.recyclerView.setLayoutManager(CommentPhotoImgModel.createLayoutManager(this, presenter.getAdapter(), 4));
        binding.recyclerView.setAdapter(presenter.getAdapter());
        // Started only after the adapter has been attached to the recycler view.
        presenter.start();
        binding.stickyView.setRecycleView(binding.recyclerView);
        initListeners();
    }

    private void initListeners(){
        binding.toolbar.actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileTrackUtil.trackUserProfile("textPic_select_click");
                // The more icon enters selection mode.
                setLoading(true);
            }
        });
        binding.stickyHeader.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current sticky position to the presenter so it can update that group.
                presenter.refreshItem(binding.stickyView.getStickyPostion());
            }
        });

        binding.stickyView.setOnStickyViewListener(new StickyView.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(final int position) {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the adapter position into a position past the header rows. With
                        // 2 headers, position 1 gives -1 and hides the sticky view, while position
                        // 5 gives 3.
                        int stickyIndex = position  - presenter.getAdapter().getHeaders().size();
                        CommentPhotoHeadModel headModel = presenter.findHeadModel(position);
                        PhotoGroup group = headModel != null ? headModel.group : null;
                        if (stickyIndex >= 0 && group != null) {
                            binding.stickyView.setVisibility(View.VISIBLE);
                            // Shows a "today" label when the group's time falls on today,
                            // otherwise the group name.
                            binding.stickyHeader.dateText.setText(DateUtils.isToday(group.time) ? "今天" : group.name);
                            binding.stickyHeader.selectIcon.setVisibility(presenter.editMode ? View.VISIBLE : View.GONE);
                            binding.stickyHeader.selectIcon.setSelected(group.selected);
                            // The hint is visible only outside selection mode and only for the
                            // head model whose headPosition is 0.
                            binding.stickyHeader.headerHint.setVisibility(presenter.editMode || headModel.headPosition != 0 ? View.INVISIBLE : View.VISIBLE);
                        } else {
                            binding.stickyView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });



        binding.toolbar.backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.albumTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.AlbumTitleListener() {
            @Override
            public void onHidden() {
                 // Hiding the title view leaves selection mode and resets the selection.
                 TxtPhotosActivity.this.setLoading(false);
            }

            @Override
            public void onRightClick() {
                ProfileTrackUtil.trackUserProfile("textPic_menu_click");
                // The popup opens only when at least one upload is selected; otherwise a toast
                // asks the user to choose photos.
                if (presenter.getSelectedUploads().size() > 0) {
                    if (unmarkPopup == null) {
                        unmarkPopup = new InvitePopupWindow2(TxtPhotosActivity.this);
                        unmarkPopup.setMarkText("取消标记");
                        unmarkPopup.setOnInvitePopListener(new InvitePopupWindow2.InvitePopListener() {
                            @Override
                            public void onDelete() {
                                ProfileTrackUtil.trackUserProfile("textPic_del_click");
                                presenter.editMode = false;
                                // Delete passes true and mark passes false. After either,
                                // setLoading(false) resets the selection and the sticky position
                                // is recomputed because the list changed.
                                presenter.deleteSelected(true);
                                setLoading(false);
                                binding.stickyView.updateStickyPosition();
                            }

                            @Override
                            public void onMark() {
                                ProfileTrackUtil.trackUserProfile("textPic_noTip_click");
                                presenter.editMode = false;
                                presenter.deleteSelected(false);
                                setLoading(false);
                                binding.stickyView.updateStickyPosition();
                            }

                            @Override
                            public void onCancel() {
                                ProfileTrackUtil.trackUserProfile("textPic_cancel_click");
                            }
                        });
                    }
                    // Each open hands the popup a fresh copy of the current selection, so later
                    // selection changes do not alter the list it holds.
                    unmarkPopup.setPhotos(new ArrayList(presenter.getSelectedUploads()));
                    unmarkPopup.showAnimated();
                } else {
                    ToastUtils.show("请选择照片");
                }

            }

            @Override
            public void onMembersClick() {
                ProfileTrackUtil.trackUserProfile("textPic_share_click");
                if (presenter.getSelectedUploads().size() > 0) {
                    if (sharePopup == null) {
                        sharePopup = new SharePopupWindow(TxtPhotosActivity.this);
                        sharePopup.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {
                            @Override
                            public void onShareSelected(ArrayList<String> users, ArrayList<String> avatars) {
                                // The upload starts with the current selection before
                                // setLoading(false) resets it; swapping these two calls would lose
                                // the selection.
                                UploadPhotoService.startUpload(TxtPhotosActivity.this, users, avatars, presenter.getSelectedUploads(), true);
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
    public void onPageChanged(int page) {
        // The title shows the page value as a plain number.
        setTitleCount(page);
    }

    @Override
    public void onPageScrolled(int lastCount) {
        CommentPhotoHeadModel headModel = presenter.findHeadModel(binding.stickyView.getStickyPostion());
        // The select icon is refreshed only when lastCount equals the head model's itemCount.
        if (headModel != null && lastCount == headModel.itemCount) {
            binding.stickyHeader.selectIcon.setVisibility(presenter.editMode ? View.VISIBLE : View.GONE);
            binding.stickyHeader.selectIcon.setSelected(headModel.group.selected);
        }
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_txt_photos;
    }

    public void setTitleCount(int count) {
        binding.albumTitleView.setTitle(count + "");
    }

    /**
     * true enters selection mode: it shows the title view, shows the select icon, hides the hint
     * and refreshes the models. false reverses each of these steps and clears the selection.
     */
    public void setLoading(boolean show) {
        if (show) {
            ProfileTrackUtil.trackUserProfile("textPic_select_page_show");
            binding.albumTitleView.show();
            presenter.editMode = true;
            binding.stickyHeader.selectIcon.setVisibility(View.VISIBLE);
            binding.stickyHeader.headerHint.setVisibility(View.INVISIBLE);
            presenter.refreshModels();
        } else {
            binding.albumTitleView.hide();
            presenter.editMode = false;
            binding.stickyHeader.selectIcon.setVisibility(View.GONE);
            binding.stickyHeader.selectIcon.setSelected(false);
            // editMode was just set to false, so the hint shows only when the sticky position is
            // the first row after the headers. With 1 header, position 1 gives 0 and the hint is
            // visible.
            binding.stickyHeader.headerHint.setVisibility(presenter.editMode || binding.stickyView.getStickyPostion() - presenter.getAdapter().getHeaders().size() != 0 ? View.INVISIBLE : View.VISIBLE);
            presenter.resetSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves the mode and keeps the screen open.
        if (presenter.editMode) {
            setLoading(false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Runs before presenter.release, since setLoading calls back into the presenter.
        setLoading(false);
        super.onDestroy();
        presenter.release();
    }
}
