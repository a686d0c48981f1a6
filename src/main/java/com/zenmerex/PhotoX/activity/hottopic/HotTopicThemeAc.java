/*
 * Shows a topic "party" by reusing the detail screen and replacing its single image request with a
 * permission check and paged loading. loadThemeData sends the same request as the pages, with 0
 * and 1 in place of the offset and page size, and reads the permission from it. With permission,
 * setLoading loads pages of 30 images and the previous and next buttons move between them. Without
 * it, the screen shows up to seven images passed in from the detail screen plus the pick-photo
 * area. A picked photo arrives at pickListener, registered in initListeners and unregistered in
 * onDestroy, which hands it to a TopicPhotoPresenter. loadedCount, pageItems and allImgItems
 * together track which page is on screen.
 */
package com.zenmerex.PhotoX.activity.hottopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.business.drifting_bottle.api.HotImgsApi;
import com.business.drifting_bottle.api.HotImgsApi.HotImgsData.HotImg;
import com.business.drifting_bottle.api.HotImgsApi.HotImgsData.HotspotInfo;
import com.business.router.bean.PhotoNode;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.util.ToastUtils;
import com.component.util.ObserverFacade;
import com.component.util.UiUtils;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.pickphoto.PickOnePhotoAc;
import com.zenmerex.PhotoX.activity.pickphoto.PickOnePhotoLiteAc;
import com.zenmerex.PhotoX.weights.dialog.NoPermissionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotTopicThemeAc extends HotTopicDetailAc implements View.OnClickListener {

    private static final String TAG2 = HotTopicThemeAc.class.getSimpleName();

    /**
     * Set by the first response and returned by hasPartyPermission, so every image model is built
     * with this value.
     */
    private boolean hasPermission;
    private NoPermissionDialog hintPopup;

    /**
     * Number of images up to and including the page on screen, sent as the offset for the next
     * page; after one full page it is 30.
     */
    private int loadedCount = 0;

    /**
     * Read from the intent extras; the first seven are shown when the user has no permission.
     */
    private ArrayList<HotImgsApi.HotImgsData.HotImg> savedImgs;
    private HotImgsApi.HotImgsData.HotspotInfo savedHotspot;
    private boolean hasMore = true;
    /**
     * allImgItems accumulates the models of every loaded page in load order, while pageItems holds
     * only the page currently shown.
     */
    private List<CementModel<?>> allImgItems = new ArrayList<>();
    private List<CementModel<?>> pageItems = new ArrayList<>();

    public static Intent newIntent(String hotId, String hotTitle, String coverPath, ArrayList<HotImg> imgs, HotspotInfo hotspotInfo) {
        Intent intent = new Intent(UiUtils.getContext(), HotTopicThemeAc.class);
        intent.putExtra(ID_KEY, hotId);
        intent.putExtra(TITLE_KEY, hotTitle);
        intent.putExtra(IS_PARTY_KEY, true);
        intent.putExtra(PARTY_COVER_KEY, coverPath);
        Bundle extras = new Bundle();
        extras.putSerializable(PARTY_DATA_KEY, imgs);
        extras.putSerializable(SPOT_DATA_KEY, hotspotInfo);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void setupLayout() {
        // Both areas stay hidden until the permission is known; updateButtonVisibility and
        // updatePageButtons reveal them.
        binding.llPageContainer.setVisibility(View.GONE);
        binding.pickPhotoContainer.setVisibility(View.GONE);
        binding.tvPickPhotoHint.setText("发布一张关于" + "\"" + hotTitle + "\"" + "相关的信号,即可加入派对～");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Paired with the unregister call in onDestroy.
        ObserverFacade.register(pickListener);
        binding.ivPreviousPage.setOnClickListener(this);
        binding.tvNextPage.setOnClickListener(this);
        binding.tvPickPhoto.setOnClickListener(this);
        final ViewTreeObserver viewTreeObserver = binding.tvPickPhotoHint.getViewTreeObserver();
        // 布局监听
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A hint that wraps is left-aligned and a single line is centred; this runs again
                // on every layout pass because the listener is never removed.
                if (binding.tvPickPhotoHint.getLineCount() > 1) {
                    binding.tvPickPhotoHint.setGravity(Gravity.LEFT);
                } else {
                    binding.tvPickPhotoHint.setGravity(Gravity.CENTER);
                }
                MDLog.i(TAG2,"tvPickPhotoHint view OnGlobalLayoutListener");
            }
        });
    }

    @Override
    protected String buildTitleText() {
        return "\"" + hotTitle + "\"" + "今日派对";
    }

    /**
     * Replaces the superclass request, so its image handling and share check do not run for this
     * screen.
     */
    @Override
    protected void loadHotImgs() {

        loadThemeData();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // Both values stay null when the extras are missing.
        savedImgs = (ArrayList<HotImg>) getIntent().getExtras().getSerializable(PARTY_DATA_KEY);
        savedHotspot = (HotspotInfo) getIntent().getExtras().getSerializable(SPOT_DATA_KEY);
    }

    private void loadThemeData() {

        showLoadingOverlay();
        HotImgsApi.getHotThemeImgsData(hotTitle, hotId, "0", "1", new ResultCallback<Integer, HotImgsApi>() {
            @Override
            public void result(Integer errcode, HotImgsApi result) {
                hideLoadingOverlay();
                // hideLoadingOverlay runs before the destroyed check, so it runs even when the rest of
                // the callback is skipped.
                if (isDestroyed()) {
                    return;
                }
                MDLog.i(TAG2, "acquire theme data suc");
                if (result.getData() != null) {
                    // A value of 1 starts paging from offset 0; otherwise the first min(size, 7)
                    // saved images are shown, so ten saved images show seven.
                    hasPermission = result.getData().getPermission() == 1;
                    if (hasPermission) {
                        setLoading(true);
                    } else {
                        // With no saved images the grid stays empty and only the pick-photo area
                        // appears.
                        if (savedImgs != null && savedImgs.size() > 0) {
                            adapter.setModels(buildImgModels(savedImgs.subList(0, Math.min(savedImgs.size(), 7))));
                        }
                    }
                    updateButtonVisibility();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errcode, String msg) {
                hideLoadingOverlay();
                MDLog.e(TAG2, "acquire data fail,error msg:" + msg + ",error code:" + errcode);
            }
        });
    }

    private void updateButtonVisibility() {
        if (hasPermission) {
            binding.pickPhotoContainer.setVisibility(View.GONE);
        } else {
            binding.pickPhotoContainer.setVisibility(View.VISIBLE);
            binding.llPageContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 加载更多
     * @param isRefresh ==true 页面首次加载
     */
    private void setLoading(boolean isRefresh) {
        // A refresh resets the offset and the end flag; a next-page tap continues from
        // loadedCount.
        if (isRefresh) {
            loadedCount = 0;
            hasMore = true;
        }
        // Once a short page has arrived, further next-page calls do nothing.
        if (!hasMore) {
            return;
        }

        showClickableLoading();
        // Both buttons are disabled for the duration of the request, so a second tap cannot start
        // another load that also changes loadedCount.
        binding.tvNextPage.setClickable(false);
        binding.ivPreviousPage.setClickable(false);

        HotImgsApi.getHotThemeImgsData(hotTitle, hotId, loadedCount + "", "30", new ResultCallback<Integer, HotImgsApi>() {
            @Override
            public void result(Integer errcode, HotImgsApi result) {
                hideLoadingOverlay();
                binding.tvNextPage.setClickable(true);
                binding.ivPreviousPage.setClickable(true);
                if (isDestroyed()) {
                    return;
                }
                MDLog.i(TAG2, "acquire theme data suc");

                if (result.hasData()) {
                    List<HotImg> imgs = result.getData().getImgs();
                    // An empty page leaves the current page and counters unchanged; the toast
                    // appears only on the first load.
                    if (imgs.size() == 0) {
                        if (isRefresh) {
                            ToastUtils.show("no data");
                        }
                        return;
                    }
                    // A page of fewer than 30 marks the end, and previous is offered only if this
                    // is not the first page. For example, a first page of 30 shows only next; a
                    // second page of 12 then shows only previous and sets loadedCount to 42.
                    if (imgs.size() < 30) {
                        hasMore = false;
                        if (loadedCount == 0) {
                            updatePageButtons(false, false);
                        } else {
                            updatePageButtons(true, false);
                        }
                    } else {
                        if (loadedCount == 0) {
                            updatePageButtons(false, true);
                        } else {
                            updatePageButtons(true, true);
                        }
                    }
                    loadedCount = loadedCount + imgs.size();
                    // The grid shows only the new page, while allImgItems keeps every page so
                    // previous can return without a request.
                    pageItems = buildImgModels(imgs);
                    adapter.setModels(pageItems);
                    allImgItems.addAll(pageItems);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer errcode, String msg) {
                hideLoadingOverlay();
                if (isDestroyed()) {
                    return;
                }
                binding.tvNextPage.setClickable(true);
                binding.ivPreviousPage.setClickable(true);
                MDLog.e(TAG2, "acquire data fail,error msg:" + msg + ",error code:" + errcode);
            }
        });
    }

    /**
     * 打开选图页，选择与热点相关的照片
     */
    public void pickPhoto() {
        // Without a hotspot from the intent nothing happens; the hotspot's content is passed to
        // the picker.
        if (savedHotspot == null) {
            return;
        }
        PickOnePhotoLiteAc.launch(this, "选择照片", savedHotspot.getContent());

    }


    /**
     * Without permission, image models are built with a false party flag.
     */
    @Override
    protected boolean hasPartyPermission() {
        return hasPermission;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_page:
                setLoading(false);
                break;
            case R.id.iv_previous_page:
                loadPreviousPage();
                break;
            case R.id.tv_pick_photo:
                pickPhoto();
                break;
        }
    }

    /**
     * Steps back one page using items already loaded. After pages of 30 and 12, loadedCount is 42;
     * subtracting 12 gives 30, so the last page is removed from allImgItems and items 0 to 30 are
     * shown again with only next visible.
     */
    private void loadPreviousPage() {
        binding.tvNextPage.setClickable(false);
        binding.ivPreviousPage.setClickable(false);

        loadedCount -= pageItems.size();
        hasMore = true;
        if (loadedCount <= 30) {
            updatePageButtons(false, true);
            if (loadedCount == 30) {
                allImgItems.removeAll(pageItems);
                pageItems = allImgItems.subList(loadedCount - 30, loadedCount);
                adapter.setModels(pageItems);
            }
            binding.tvNextPage.setClickable(true);
            binding.ivPreviousPage.setClickable(true);
            return;
        }
        // Example with three full pages: loadedCount 90 drops to 60, the third page is removed and
        // items 30 to 60 are shown with both buttons visible.
        allImgItems.removeAll(pageItems);
        pageItems = allImgItems.subList(loadedCount - 30, loadedCount);
        adapter.setModels(pageItems);
        updatePageButtons(true, true);
        binding.tvNextPage.setClickable(true);
        binding.ivPreviousPage.setClickable(true);
    }

    /**
     * The container is visible whenever at least one of the two buttons is shown.
     */
    private void updatePageButtons(boolean showLeft, boolean showRight) {
        if (showLeft || showRight) {
            binding.llPageContainer.setVisibility(View.VISIBLE);
        } else {
            binding.llPageContainer.setVisibility(View.GONE);
        }
        if (showLeft) {
            binding.ivPreviousPage.setVisibility(View.VISIBLE);
        } else {
            binding.ivPreviousPage.setVisibility(View.GONE);
        }
        if (showRight) {
            binding.tvNextPage.setVisibility(View.VISIBLE);
        } else {
            binding.tvNextPage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImgClick(HotImg hotImg) {
        if (hasPermission) {
            super.onImgClick(hotImg);
        } else {
            // An empty message makes showPartyHint build the default hint text.
            String hint = "";
            showPartyHint(hotTitle, hint);
        }

    }

    /**
     * The presenter is kept in a field so it stays referenced after onPhotoPicked returns.
     */
    private PickOnePhotoAc.PhotoPickCallback pickListener = new PickOnePhotoAc.PhotoPickCallback() {

        private TopicPhotoPresenter topicPhotoPresenter;

        @Override
        public void onPhotoPicked(int requestCode, PhotoNode photoNode, WeakReference<Activity> activity) {
            // Ignores the callback when there is no photo or the picker activity is already gone.
            if (photoNode == null || activity == null || activity.get() == null || activity.get().isDestroyed()) {
                return;
            }
            // Closes the picker, then gives the photo to a presenter that holds this screen only
            // through a weak reference.
            activity.get().finish();
            topicPhotoPresenter = new TopicPhotoPresenter(hotId, hotTitle, coverPath, photoNode, new WeakReference<>(HotTopicThemeAc.this));
            topicPhotoPresenter.setPhoto(photoNode);

        }
    };

    private void showPartyHint(String hotTitle, String errorMsg) {
        if (hintPopup == null) {
            hintPopup = new NoPermissionDialog(this);
        }
        // An empty errorMsg yields the default join hint and false as the second argument; any
        // other message is shown as given, with true.
        String hint = (TextUtils.isEmpty(errorMsg)) ? "发布一张“" + hotTitle + "”相关的信号,即可加入派对~" : errorMsg;
        hintPopup.showMessage(hint, !TextUtils.isEmpty(errorMsg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverFacade.unregister(pickListener);
    }
}
