/*
 * Handles the reply to a request for chosen images of a bundle, where the images are named by a
 * comma-separated id string. Each image becomes an ImReceivePic row holding its middle, origin and
 * small URLs, and the middle and origin URLs are collected in reply order. A non-empty reply is
 * cached in RouterRegistry.urlCache as two arrays under keys ImPicProviderImpl later rebuilds, and
 * then the middle URLs go to result.
 */
package com.zenmerex.PhotoX.base;

import android.util.Log;

import com.business.router.protocol.Result;
import com.component.localwork.DbTableHelper;
import com.component.network.callback.ResultCallback;
import com.google.gson.Gson;
import com.zenmerex.PhotoX.bean.IMBundlePic;
import com.zenmerex.PhotoX.dao.ImReceivePic;

import java.util.ArrayList;
import java.util.List;

class ImPicFetchCallback implements ResultCallback<Integer, IMBundlePic> {
    final String bundleId;
    /**
     * Holds the raw img_ids string of the request. The local list of the same name inside
     * saveBundlePics is a separate variable.
     */
    final String guids;

    ImPicFetchCallback(ImPicProviderImpl imPicProvider, String bundleId, Result<String[]> result, String img_ids) {
        this.owner = imPicProvider;
        this.bundleId = bundleId;
        this.result = result;
        this.guids = img_ids;
    }

    final Result<String[]> result;
    final ImPicProviderImpl owner;

    @Override
    public void result(Integer o, IMBundlePic o1) {
        saveBundlePics(o, o1);
    }

    public void saveBundlePics(Integer integer, IMBundlePic bean) {
        Gson gson = new Gson();
        ArrayList<String> medias = new ArrayList<>();
        ArrayList<String> origins = new ArrayList<>();
        List<String> guids = new ArrayList<>();
        for (IMBundlePic.ImageItem pic : bean.data.image) {
            ImReceivePic receive = new ImReceivePic();
            receive.bundleId = bundleId;
            // imgs takes the middle URL, and a DB hit for an id request reads imgs, so it returns
            // the same size as this reply.
            receive.imgs = pic.getMiddle();
            receive.origin = pic.getOrigin();
            receive.small = pic.getSmall();
            receive.guid = pic.getGuid();
            guids.add(receive.guid);
            DbTableHelper.saveAsyn(receive);
            medias.add(pic.getMiddle());
            origins.add(pic.getOrigin());
        }
        Log.e("RouterRegisterHelper", "result: " + medias);
        if (result != null) {
            if (medias.size() == 0) {
                return;
            }
            String[] array = medias.toArray(new String[0]);
            // For bundle "b1" and ids "g1,g2", the middle URLs go under "b1g1,g2", which
            // loadCachedPics reads first. The origins go under "b1_g1,g2_origin", which
            // fetchOriginPicToCache reads.
            RouterRegistry.urlCache.put(bundleId + this.guids, array);
            RouterRegistry.urlCache.put(owner.originCacheKey(bundleId, this.guids), origins.toArray(new String[0]));
            result.result(array);
        }
    }
}
