/*
 * Handles the reply to a whole-bundle album request made by ImPicProviderImpl. Each returned photo
 * is saved as an ImReceivePic row, and its origin URL and guid are collected in reply order. The
 * URL array is cached in RouterRegistry.urlCache under the bundle id and handed to result. The
 * guid array is cached under guidCacheKey and handed to guidResult.
 */
package com.zenmerex.PhotoX.base;

import com.business.router.bean.AlbumPhotoBean;
import com.business.router.protocol.Result;
import com.component.localwork.DbTableHelper;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.dao.ImReceivePic;

import java.util.ArrayList;
import java.util.List;

class ImAlbumFetchCallback implements ResultCallback<Integer, AlbumPhotoBean> {
    final String bundleId;

    ImAlbumFetchCallback(ImPicProviderImpl imPicProvider, String bundleId, Result<String[]> result, Result<String[]> guidResult) {
        this.owner = imPicProvider;
        this.bundleId = bundleId;
        this.result = result;
        this.guidResult = guidResult;
    }

    final Result<String[]> result;
    final Result<String[]> guidResult;
    final ImPicProviderImpl owner;

    @Override
    public void result(Integer o, AlbumPhotoBean o1) {
        saveAlbumPics(o, o1);
    }

    public void saveAlbumPics(Integer integer, AlbumPhotoBean bean) {
        ArrayList<String> medias = new ArrayList<>();
        List<String> guids = new ArrayList<>();
        for (AlbumPhotoBean.DataBean.PhotoData pic : bean.data.images) {
            ImReceivePic receive = new ImReceivePic();
            receive.bundleId = bundleId;
            // imgs is given the origin URL as well. A later DB read of this bundle therefore
            // yields origin URLs whether it reads imgs or origin.
            receive.imgs = pic.origin;
            receive.origin = pic.origin;
            receive.small = pic.small;
            receive.guid = pic.guid;
            DbTableHelper.saveAsyn(receive);
            medias.add(receive.imgs);
            guids.add(pic.guid);
        }
        if (result != null) {
            // An empty image list returns here, before the guid step, so guidResult gets nothing
            // either.
            if (medias.size() == 0) {
                return;
            }
            String[] array = medias.toArray(new String[0]);
            // The key is the bare bundle id. That equals bundleId + img_ids when img_ids is empty,
            // so the next whole-bundle fetchPic for "b1" finds key "b1" in memory.
            RouterRegistry.urlCache.put(bundleId, array);
            result.result(array);
        }
        if (guidResult != null) {
            if (guids.size() == 0) {
                return;
            }
            String[] array = guids.toArray(new String[0]);
            RouterRegistry.urlCache.put(owner.guidCacheKey(bundleId), array);
            guidResult.result(array);
        }
    }
}
