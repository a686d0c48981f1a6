/*
 * Date-grouped list of text photos, with a select mode for deleting, unmarking or sharing them. A
 * TxtPhotosAdapterHelper owns the list data, the selection and the selectMode flag. The activity
 * drives it from title bar, sticky header and popup events, and it calls back through
 * TxtPhotosView with selected counts, sticky-group changes and select-all requests. A StickyView
 * pins the header of the group at the top of the list; its adapter position minus the adapter's
 * header view count gives the group index used throughout. setSelectMode keeps the title bar,
 * sticky header and adapter flag in step, and every exit from select mode goes through it.
 */
package com.zenmerex.PhotoX.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.webview.ScreenUtil;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.fragment.TxtPhotosView;
import com.zenmerex.PhotoX.album.presenter.TxtPhotosAdapterHelper;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.databinding.TxtPhotosActivityBinding;
import com.zenmerex.PhotoX.sharephotos.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.EventTracker;
import com.zenmerex.PhotoX.weights.HomeAlbumTitleView;
import com.component.ui.weights.StickyView;
import com.zenmerex.PhotoX.weights.popup.DeletePopup;
import com.zenmerex.PhotoX.weights.popup.SharePopup2;

import java.util.ArrayList;

public class TxtPhotosActivity extends BaseBindActivity<TxtPhotosActivityBinding> implements TxtPhotosView {

    public static void start(Context context) {
        Intent intent = new Intent(context, TxtPhotosActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is the adapter helper, not the RecyclerView adapter; getAdapter returns the latter.
     */
    private TxtPhotosAdapterHelper adapter;
    /**
     * Both popups are built on first use and kept for the life of the activity, so their listeners
     * are attached only once.
     */
    private SharePopup2 sharePopup;
    private DeletePopup deletePopup;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_txt_photos;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pads the content view by the status bar height so the title bar starts below it.
        findViewById(R.id.content).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);

        adapter = new TxtPhotosAdapterHelper(this);

        binding.titleBar.ivLeft.setImageResource(R.drawable.ic_toolbar_back);
        binding.titleBar.ivRight.setImageResource(R.drawable.ic_tab_more);
        binding.titleBar.tvTitle.setText("文本照片");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter.getAdapter());
        adapter.loadData();
        binding.stickyView.setRecycleView(binding.recyclerView);

        bindListeners();
    }

    private void bindListeners() {
        binding.titleBar.barFlayoutRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EventTracker.track("textPic_select_click");
                setSelectMode(true);
            }
        });
        binding.stickyHeader.ivSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Converts the pinned adapter position to a group index. For example, with one
                // header view, sticky position 3 selects group 2.
                adapter.selectGroup(binding.stickyView.getStickyPostion() - adapter.getAdapter().getHeaderViews().size());
            }
        });
        binding.stickyView.setOnStickyViewListener(new StickyView.OnStickyPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // Positions inside the header views give a negative index; in that case, or when
                // no node is found, the sticky header is hidden.
                int groupNo = position - adapter.getAdapter().getHeaderViews().size();
                PhotoNodesBean bean = adapter.getNode(groupNo);
                if (groupNo < 0 || bean == null) {
                    binding.stickyView.setVisibility(View.GONE);
                    return;
                }
                binding.stickyView.setVisibility(View.VISIBLE);
                binding.stickyHeader.tvDate.setText(bean.date);
                binding.stickyHeader.ivSelectAll.setVisibility(adapter.selectMode ? View.VISIBLE : View.GONE);
                binding.stickyHeader.ivSelectAll.setSelected(bean.isSelectAll);
                // The tip shows only on the first group and only outside select mode.
                binding.stickyHeader.tipView.setVisibility(adapter.selectMode
                        || groupNo != 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        binding.titleBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        binding.albumTitleView.setOnHomeAlbumTitleListener(new HomeAlbumTitleView.HomeAlbumTitleListener() {
            @Override
            public void onCancelSelect() {
                setSelectMode(false);
            }

            @Override
            public void onMenuClick() {
                EventTracker.track("textPic_menu_click");
                // With nothing selected the popup is not shown, and a toast asks the user to pick
                // photos.
                if (adapter.getSelected().size() > 0) {
                    if (deletePopup == null) {
                        deletePopup = new DeletePopup(TxtPhotosActivity.this);
                        deletePopup.setMarkText("取消标记");
                        deletePopup.setOnInvitePopListener(new DeletePopup.OnInvitePopListener() {
                            @Override
                            public void onDeleted() {
                                // Both outcomes clear the selection with removeSelected, passing
                                // true for delete and false for unmark. They then leave select
                                // mode and refresh the sticky header so it reflects the changed
                                // groups.
                                adapter.selectMode = false;
                                adapter.removeSelected(true);
                                setSelectMode(false);
                                binding.stickyView.refresh();
                            }

                            @Override
                            public void onUnmarked() {
                                EventTracker.track("textPic_noTip_click");
                                adapter.selectMode = false;
                                adapter.removeSelected(false);
                                setSelectMode(false);
                                binding.stickyView.refresh();
                            }

                            @Override
                            public void onDeleteClick() {
                                EventTracker.track("textPic_del_click");
                            }

                            @Override
                            public void onCancelClick() {
                                EventTracker.track("textPic_cancel_click");
                            }
                        });
                    }
                    // A new ArrayList is passed each time, so later changes to the adapter's
                    // selection list do not alter the list the popup holds.
                    deletePopup.setData(new ArrayList(adapter.getSelected()));
                    deletePopup.show();
                } else {
                    ToastUtils.show("请选择照片");
                }
            }

            @Override
            public void onShareClick() {
                EventTracker.track("textPic_share_click");
                if (adapter.getSelected().size() > 0) {
                    if (sharePopup == null) {
                        sharePopup = new SharePopup2(TxtPhotosActivity.this);
                        sharePopup.setOnPopupWindowListener(new SharePopup2.PopupWindowListener() {
                            @Override
                            public void onShare(ArrayList<String> ids, ArrayList<String> mids) {
                                // The popup supplies the target ids and mids, which are passed to
                                // the upload service together with the selected photos. Select
                                // mode ends right after the service is started.
                                UploadPhotoService.startUploadSet(TxtPhotosActivity.this, ids, mids, adapter.getSelected(), true);
                                setSelectMode(false);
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
    public void onSelectedCountChanged(int count) {
        setTitleCount(count);
    }

    @Override
    public void onStickyPositionChanged(int position) {
        // Only the group currently pinned in the sticky header has its select-all box redrawn
        // here.
        if (position == binding.stickyView.getStickyPostion() - adapter.getAdapter().getHeaderViews().size()) {
            binding.stickyHeader.ivSelectAll.setVisibility(adapter.selectMode ? View.VISIBLE : View.GONE);
            binding.stickyHeader.ivSelectAll.setSelected(adapter.getNode(position).isSelectAll);
        }
    }

    @Override
    public void onSelectAllRequested() {
        // The adapter asks to enter select mode, which goes through the same path as the title
        // bar's select button.
        setSelectMode(true);
    }

    public void setTitleCount(int count) {
        binding.albumTitleView.setTitle("" + count);
    }

    /**
     * Entering select mode shows the select-all box, hides the tip and calls onEnterSelectMode.
     * Leaving it hides and unchecks the box and calls onExitSelectMode, so the header always
     * matches the flag.
     */
    public void setSelectMode(boolean selectedMode) {
        if (selectedMode) {
            EventTracker.track("textPic_select_page_show");
            binding.albumTitleView.showSelectMode();
            adapter.selectMode = true;
            binding.stickyHeader.ivSelectAll.setVisibility(View.VISIBLE);
            binding.stickyHeader.tipView.setVisibility(View.INVISIBLE);
            adapter.onEnterSelectMode();
        } else {
            binding.albumTitleView.hideSelectMode();
            adapter.selectMode = false;
            binding.stickyHeader.ivSelectAll.setVisibility(View.GONE);
            binding.stickyHeader.ivSelectAll.setSelected(false);
            // selectMode was just set to false, so this reduces to showing the tip only when the
            // pinned group is the first one.
            binding.stickyHeader.tipView.setVisibility(!adapter.selectMode && binding.stickyView.getStickyPostion() - adapter.getAdapter().getHeaderViews().size() == 0
                    ? View.VISIBLE : View.INVISIBLE);
            adapter.onExitSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode the first back press only leaves select mode; the next one closes the
        // screen.
        if (adapter.selectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter helper after the base class teardown.
        adapter.release();
    }
}
