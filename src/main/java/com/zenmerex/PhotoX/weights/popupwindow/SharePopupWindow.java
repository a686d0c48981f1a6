/*
 * Implements the share picker sheet as the ShareFriendsView that a ShareWxCirclePresenter drives.
 * The presenter fills the friends, group and scan lists and calls back here to switch panels, set
 * texts and toggle loading. A SlidingPaneLayout moves between its open state and a closed state
 * showing either the group or the scan layout, and the back buttons reopen it. The scan flow spins
 * an image, posts the feature to RadarRelationApi and hands the returned users to the presenter.
 * Each send button checks the selection size, reports user ids or group ids to the
 * OnShareListener, then dismisses.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.SharePaneBinding;
import com.zenmerex.PhotoX.adaptermodel.ShareFriendsItemModel;
import com.zenmerex.PhotoX.bean.api.RadarRelationApi;
import com.zenmerex.PhotoX.globalbusiness.ClusterNodeCache;
import com.zenmerex.PhotoX.weights.popupwindow.share.ShareFriendsView;
import com.zenmerex.PhotoX.weights.popupwindow.share.ShareWxCirclePresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * describe：分享PopupWindow
 */
public class SharePopupWindow extends BasePopup implements View.OnClickListener, ShareFriendsView {

    /**
     * Created during field initialization, before the constructor body runs, with this view as its
     * target.
     */
    private ShareWxCirclePresenter friendsController = new ShareWxCirclePresenter(this);
    /**
     * Has no initializer because Java field initializers run after super() returns, so one here
     * would overwrite a binding assigned while the superclass constructor ran; the constructor
     * body reads it straight away.
     */
    private SharePaneBinding binding ;
    private String clusterId, feature;
    private RotateAnimation rotateAnimation;
    private OnShareListener popupListener;

    public SharePopupWindow(Activity context) {
        super(context);
        // Sets the private mOverhangSize of SlidingPaneLayout to 0 by reflection; on failure only
        // the stack trace is logged and the default overhang stays.
        try {
            Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            field.setAccessible(true);
            field.set(binding.paneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fade color of 0 disables the dimming drawn over the content as the pane slides.
        binding.paneLayout.setSliderFadeColor(0);
        binding.paneLayout.setShadowResourceRight(R.drawable.base_swipe_back_shadow);
        binding.paneLayout.setDrawingCacheBackgroundColor(
                Color.TRANSPARENT);
        // The sheet starts with the pane open; showFriendsTab and showGroupTab close it to bring a
        // second-level layout into view.
        binding.paneLayout.openPane();
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        binding.backImage.setOnClickListener(this);
        binding.sendText.setOnClickListener(this);
        binding.groupBackImage.setOnClickListener(this);
        binding.groupSendText.setOnClickListener(this);
        binding.scanBackImage.setOnClickListener(this);
        binding.scanSendText.setOnClickListener(this);
        binding.paneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View view, float slideOffset) {
                // While sliding, the panel gets a plain white background; once fully closed it
                // switches to the rounded background and the presenter is told the tab changed.
                binding.slideLayout.setBackgroundResource(R.color.color_ffffff);
            }

            @Override
            public void onPanelOpened(@NonNull View view) {
                // Going back to the open state resets the presenter's radar state.
                friendsController.resetRadar();
            }

            @Override
            public void onPanelClosed(@NonNull View view) {
                binding.slideLayout.setBackgroundResource(R.drawable.bg_solid_6dp_ffffff_half);
                friendsController.onTabChanged();
            }
        });
        binding.shareLoadingLayout.setOnClickListener(this);
    }

    /**
     * feature is also kept for the request in loadRadarRelations, so call this before a scan runs.
     */
    public void setData(String clusterId, String feature) {
        this.clusterId = clusterId;
        this.feature = feature;
        friendsController.updateFilter(feature);
    }

    /**
     * 加载相似人列表
     */
    private void loadRadarRelations() {
        HashMap<String, String> params = new HashMap<>();
        params.put("feature", feature);
        RadarRelationApi.post(params, new ResultCallback<Integer, RadarRelationApi>() {
            @Override
            public void result(Integer status, RadarRelationApi data) {
                handleResult(status, data);
            }

            // Success path: stops the spinner, passes the returned users to the presenter, and
            // swaps the scanning layout for the send layout.
            private void handleResult(Integer responseCode, RadarRelationApi o) {
                binding.scanningAnimatorImage.clearAnimation();
                friendsController.setRadarResults(o.data.users);
                binding.scanningLayout.setVisibility(View.GONE);
                binding.sendScanLayout.setVisibility(View.VISIBLE);
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer status, String data) {
                handleResult(status, data);
            }

            // Error path: the same layout swap as on success, but with no users passed on, plus a
            // toast when an error message is present.
            private void handleResult(Integer responseCode, String result) {
                binding.scanningAnimatorImage.clearAnimation();
                binding.scanningLayout.setVisibility(View.GONE);
                binding.sendScanLayout.setVisibility(View.VISIBLE);
                if (result != null) {
                    ToastUtils.show(result);
                }
            }
        });
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_friends, null);
        // The binding is created here, so every later use of binding depends on this method having
        // run first.
        binding = DataBindingUtil.bind(contentView);
    }


    @Override
    public void onPopDismiss() {
        // Reopens the pane so the next show starts in the open state, and clears presenter state
        // through reset.
        binding.paneLayout.openPane();
        binding.rootView.hideImmediately();
        friendsController.reset();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setSendVisible(boolean visible) {
        // When hidden, the loading layout is GONE rather than INVISIBLE, so it takes no space.
        binding.shareLoadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView getFriendsRecyclerView() {
        return binding.recyclerView;
    }

    @Override
    public RecyclerView getGroupRecyclerView() {
        return binding.groupRecyclerView;
    }

    @Override
    public RecyclerView getScanRecyclerView() {
        return binding.scanRecyclerView;
    }

    @Override
    public void setTitleText(String names) {
        binding.namesText.setText(names);
    }

    @Override
    public void setSubTitleText(String names) {
        binding.groupNamesText.setText(names);
    }

    @Override
    public void setTipText(String text) {
        binding.scanNamesText.setText(text);
    }

    @Override
    public void showLoadingView() {
        binding.scanningLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadClusterInfo() {
        // Cover images are shown only when the cluster is found, but the scan starts either way.
        ClusterDB cluster = ClusterDB.queryByClusterID(clusterId);
        if (cluster != null) {
            ClusterNodeCache.getInstance().showNodeCover(cluster.parse(), binding.scanningHeadImage);
            ClusterNodeCache.getInstance().showNodeCover(cluster.parse(), binding.scanHeadImage);
        }
        binding.sendScanLayout.setVisibility(View.GONE);
        binding.scanningLayout.setVisibility(View.VISIBLE);
        // The rotate animation is loaded once and reused, and clearing it before starting restarts
        // it from the beginning on repeat scans.
        if (rotateAnimation == null) {
            rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(contentView.getContext(), R.anim.anim_rotate);
        }
        binding.scanningAnimatorImage.clearAnimation();
        binding.scanningAnimatorImage.startAnimation(rotateAnimation);
        // The request starts after the spinner; both the success and error paths stop it.
        loadRadarRelations();
    }

    @Override
    public void shareToDefaultTarget() {
        // Sends a friends list holding the single fixed id "10003" and no groups; with no
        // listener, nothing happens and the sheet stays open.
        if (popupListener != null) {
            ArrayList<String> list = new ArrayList();
            list.add("10003");
            popupListener.onShareSelected(list, null);
            dismiss();
        }
    }

    @Override
    public void showFriendsTab() {
        // Shows the group layout, hides the scan layout, then closes the pane to bring it into
        // view.
        binding.groupRootLayout.setVisibility(View.VISIBLE);
        binding.scanRootLayout.setVisibility(View.GONE);
        binding.paneLayout.closePane();
    }

    @Override
    public void showGroupTab() {
        // Shows the scan layout, hides the group layout, then closes the pane to bring it into
        // view.
        binding.scanRootLayout.setVisibility(View.VISIBLE);
        binding.groupRootLayout.setVisibility(View.GONE);
        binding.paneLayout.closePane();
    }


    public void reloadItems() {
        friendsController.refresh();
    }

    public void setOnPopupWindowListener(OnShareListener popupListener) {
        this.popupListener = popupListener;
    }

    public void show() {
        // Friends are refreshed on every show, before the window appears.
        friendsController.refreshFriends();
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The top back button hides the whole sheet, while the group and scan back buttons
            // only reopen the pane.
            case R.id.iv_back:
                binding.rootView.hide();
                break;
            case R.id.iv_back_group:
                binding.paneLayout.openPane();
                break;
            case R.id.iv_back_scan:
                binding.paneLayout.openPane();
                break;
            case R.id.tv_send:
                List<CementModel<?>> shareFriendsItems = friendsController.getSelectedFriends();
                // The 1 to 20 limit counts every selected item before filtering, and only type 1
                // items contribute their uid. For example, 20 selected with 3 of type 2 passes the
                // check and sends 17 uids.
                if (shareFriendsItems.size() > 0) {
                    if (shareFriendsItems.size() <= 20) {
                        // Without a listener, the selection is neither sent nor dismissed.
                        if (popupListener != null) {
                            ArrayList<String> list = new ArrayList();
                            for (CementModel item : shareFriendsItems) {
                                ShareFriendsItemModel m = (ShareFriendsItemModel) item;
                                if (m.item.type == 1) {
                                    list.add(m.item.uid);
                                }
                            }
                            popupListener.onShareSelected(list, null);
                            dismiss();
                        }
                    } else {
                        ToastUtils.show("最多能选择20个好友");
                    }
                } else {
                    ToastUtils.show("请选择好友");
                }
                break;
            case R.id.tv_send_group:
                List<CementModel<?>> shareGroupItems = friendsController.getSelectedGroups();
                // Same size checks as the friends send, but only type 2 items contribute, by
                // groupId; they go in the groups argument with friends null.
                if (shareGroupItems.size() > 0) {
                    if (shareGroupItems.size() <= 20) {
                        if (popupListener != null) {
                            ArrayList<String> list = new ArrayList();
                            for (CementModel item : shareGroupItems) {
                                ShareFriendsItemModel m = (ShareFriendsItemModel) item;
                                if (m.item.type == 2) {
                                    list.add(m.item.groupId);
                                }
                            }
                            popupListener.onShareSelected(null, list);
                            dismiss();
                        }
                    } else {
                        ToastUtils.show("最多能选择20个圈子");
                    }
                } else {
                    ToastUtils.show("请选择圈子");
                }
                break;
            case R.id.tv_send_scan:
                List<CementModel<?>> shareRadarItems = friendsController.getSelectedRadar();
                // Same size checks as the friends send, applied to radar selections; type 1 items
                // are sent as uids in the friends argument.
                if (shareRadarItems.size() > 0) {
                    if (shareRadarItems.size() <= 20) {
                        if (popupListener != null) {
                            ArrayList<String> list = new ArrayList();
                            for (CementModel item : shareRadarItems) {
                                ShareFriendsItemModel m = (ShareFriendsItemModel) item;
                                if (m.item.type == 1) {
                                    list.add(m.item.uid);
                                }
                            }
                            popupListener.onShareSelected(list, null);
                            dismiss();
                        }
                    } else {
                        ToastUtils.show("最多能选择20个人");
                    }
                } else {
                    ToastUtils.show("请选择要分享的人");
                }
                break;
        }
    }

    public void setSearchKeyword(String url) {
        // Forwarded to the presenter as its share URL.
        friendsController.setShareUrl(url);
    }

    public void setGroupFilter(String tid) {
        // Forwarded to the presenter as its relation id.
        friendsController.setRelationId(tid);
    }

    /**
     * 选择分享对象后的回调
     */
    public interface OnShareListener {

        /**
         * Exactly one list is non-null per call: friends for user ids, or groups for group ids.
         */
        void onShareSelected(ArrayList<String> friends, ArrayList<String> groups);

    }

}
