/*
 * Top-right share icon that opens SharePopupWindow for the current photo and, once targets are
 * chosen, starts UploadPhotoService with the selected users and groups. The constructor builds the
 * popup through createSharePopup, which subclasses may override to defer it. showSharePopup
 * creates the popup if it is still null, resets its filter and keyword, and applies the relation
 * id of the host's selected face when there is one. It also registers a new share listener on each
 * open. Tracking events fire when the button is built and on each popup open.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.widget.ImageView;

import com.business.router.bean.FaceInfoData;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.callbacks.FaceView;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.ProfileTrackUtil;
import com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ShareButton extends BrowserOverlay {
    private SharePopupWindow sharePopup;

    public ShareButton(FaceView faceView) {
        super(faceView);
        ImageView shareButton = new ImageView(activity);
        shareButton.setImageResource(R.drawable.icon_browser_share);
        shareButton.setPadding(ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(13), ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(10));

        view = shareButton;

        ProfileTrackUtil.trackUserProfile("preview_share_button_show");
        view.setOnClickListener(v -> onShareClick());
        createSharePopup();
    }

    @Override
    int getLayoutRes() {
        return 0;
    }

    @Override
    void initParams() {
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // A top margin of the status bar height keeps the icon below the status bar.
        params.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
    }

    protected void createSharePopup() {
        sharePopup = new SharePopupWindow(activity);
        sharePopup.reloadItems();
    }

    protected void onShareClick() {
        showSharePopup();
    }

    void showSharePopup() {
        ProfileTrackUtil.trackUserProfile("preview_share_action_click");
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(activity);
        }
        // Cleared on every open, so a relation filter from the previous photo does not carry over.
        sharePopup.setGroupFilter(null);
        sharePopup.setSearchKeyword(host.getCurrentPhoto().originUrl);

        // 有人脸信息时，按其relationId设置筛选
        PhotoItem item = host.getCurrentPhoto();
        // pair.second indexes pair.first; with 3 faces and second 1, the filter uses the face at
        // index 1, and only when its relationId is non-empty.
        Pair<List<FaceInfoData>, Integer> pair = host.getFaceData(item.originUrl);
        if (pair != null && pair.first.size() > 0) {
            FaceInfoData data = pair.first.get(pair.second);
            if (!TextUtils.isEmpty(data.relationId)) {
                sharePopup.setGroupFilter(pair.first.get(pair.second).relationId);
            }
        }

        // The listener is replaced on each open and reads the current photo when a share is
        // chosen.
        sharePopup.setOnPopupWindowListener(new SharePopupWindow.OnShareListener() {
            @Override
            public void onShareSelected(ArrayList<String> users, ArrayList<String> groups) {
                // 组装一个上传bean
                LinkedHashSet<UploadPhotoBean> list = new LinkedHashSet<>();
                PhotoItem item = host.getCurrentPhoto();
                String url = item.originUrl;
                // Remote photos are uploaded by their guid and groupid directly; local ones need a
                // cached PhotoNode, and without one nothing is uploaded.
                if (url.startsWith("http")) {
                    UploadPhotoBean bean = new UploadPhotoBean();
                    // 直接写入guid和groupid
                    bean.path = item.originUrl;
                    bean.paramGuid = item.guid;
                    bean.paramGroupId = item.groupid;
                    list.add(bean);
                } else {
                    PhotoNode node = PhotoUtils.getCachedPhoto(url);
                    if (node == null) {
                        return;
                    }
                    list.add(node.transformUploadBean());
                }
                // The set holds exactly one bean, built from the photo on screen.
                UploadPhotoService.startUpload(activity, users, groups, list, true);
            }
        });
        sharePopup.show();
    }
}
