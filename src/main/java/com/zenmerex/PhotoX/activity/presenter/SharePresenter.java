/*
 * Holds the photos chosen for sharing and turns them into an upload. share maps a share type to an
 * upload mode; upload converts the selected nodes to beans, merges them, sets a callback that
 * finishes the host activity on success and starts UploadPhotoService. With nothing selected, a
 * toast is shown and no upload starts.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.text.TextUtils;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.util.ToastUtils;
import com.zenmerex.PhotoX.callbacks.ActivityHolder;
import com.zenmerex.PhotoX.service.UploadPhotoService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class SharePresenter {
    private ActivityHolder host;
    /**
     * Returned by getSelectedPhotos so callers can fill the set directly.
     */
    private HashSet<PhotoNode> selectedPhotos = new HashSet<>();

    public SharePresenter(ActivityHolder host) {
        this.host = host;
    }

    public HashSet<PhotoNode> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Types 1 and 3 upload in mode 1 with des as the link and no title; type 2 uses mode 2 with
     * des as both; any other type does nothing.
     */
    public void share(final int type, String des, String content) {
        switch (type) {
            case 1:
            case 3:
                upload(1, des, null);
                break;
            case 2:
                upload(2, des, des);
                break;
        }
    }

    public void clearSelection() {
        for (PhotoNode node : selectedPhotos) {
            node.isSelected = false;
        }
        selectedPhotos.clear();
    }

    private void upload(final int type, String link, String title) {
        LinkedHashSet<UploadPhotoBean> photos = new LinkedHashSet<>();
        for (PhotoNode node : selectedPhotos) {
            photos.add(node.transformUploadBean());
        }
        if (photos.size() > 0) {
            photos = mergeUploadBeans(photos);
            ArrayList<String> links = new ArrayList<>();
            links.add(link);
            // The callback is set on the service before each start, replacing any earlier one.
            UploadPhotoService.setCallback(new UploadPhotoService.UploadCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success && type != 3) {
                        host.getActivity().finish();
                    }
                }
            });
            // Mode 1 passes the links as the third argument, mode 2 as the fourth, with null in
            // the other slot.
            if (type == 1) {
                UploadPhotoService.startUpload(host.getActivity(), links, null, photos, true);
            } else if (type == 2) {
                UploadPhotoService.startUpload(host.getActivity(), null, links, photos, true);
            }
        } else {
            ToastUtils.show("请选择要分享的照片");
        }
    }

    /**
     * Moves beans without a uuid to the end, dropping those whose path is already present.
     */
    public LinkedHashSet<UploadPhotoBean> mergeUploadBeans(LinkedHashSet<UploadPhotoBean> photos) {
        // Example: [A with uuid at p1, B without at p1, C without at p2] gives [A, C], since B's
        // path is already present. Beans without a uuid are checked against the list as it grows,
        // so of two sharing a path only the first is kept.
        HashSet<UploadPhotoBean> beans = new HashSet<>();
        Iterator<UploadPhotoBean> iterator = photos.iterator();
        while (iterator.hasNext()) {
            UploadPhotoBean node = iterator.next();
            if (TextUtils.isEmpty(node.uuid)) {
                beans.add(node);
                iterator.remove();
            }
        }
        for (UploadPhotoBean node : beans) {
            boolean exist = false;
            for (UploadPhotoBean bean : photos) {
                if (TextUtils.equals(node.path, bean.path)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                photos.add(node);
            }
        }

        return photos;
    }
}
