/*
 * Answers requests for a bundle's image URLs in two shapes: by a comma-separated guid list,
 * answered with middle-size URLs, or by count for the whole bundle, answered with origin URLs and
 * optional guids. Each call first tries loadCachedPics, which checks the in-memory
 * RouterRegistry.urlCache and then the ImReceivePic table, and posts to the server only on a miss.
 * The reply callbacks ImPicFetchCallback and ImAlbumFetchCallback store the rows and cache entries
 * that later calls find, using the key builders kept here.
 */
package com.zenmerex.PhotoX.base;

import android.text.TextUtils;
import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.Result;
import com.component.localwork.DbTableHelper;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.dao.ImReceivePic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ImPicProviderImpl implements ImPicProvider {

    private final String guidKey = "guid";

    ImPicProviderImpl() {
    }

    @Override
    public void fetchPic(String bundleId, String img_ids, Result<String[]> result) {
        Log.e("RouterRegisterHelper", "fetchPic: " + bundleId + "  " + img_ids + " " + RouterRegistry.urlCache);
        if (result == null) {
            return;
        }
        // size is fixed at 1. The DB path in loadCachedPics can therefore only hit when exactly
        // one row is stored for the bundle.
        if (loadCachedPics(bundleId, img_ids, 1, result, null)) return;
        if (!TextUtils.isEmpty(bundleId) && !TextUtils.isEmpty(img_ids)) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("bundleid", bundleId);
            params.put("guids", img_ids);
            // The last callback only logs the code and text it receives. Rows and cache entries
            // come from ImPicFetchCallback.
            NetworkHelper.postAsync(APIConfigForMeet.getUrl("/bundle/index/ids"), params, new ImPicFetchCallback(this, bundleId, result, img_ids), new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer o, String o1) {
                    logResult(o, o1);
                }

                public void logResult(Integer integer, String s) {
                    Log.e("RouterRegisterHelper", "result: " + integer + " " + s);
                }
            });
        }
    }

    public String originCacheKey(String bundleId, String img_ids) {
        return bundleId + "_" + img_ids + "_origin";
    }

    @Override
    @Deprecated
    public void fetchPic(String bundleId, int size, Result<String[]> result) {
        // Passes no guidResult, so only the URL array is delivered.
        fetchPic(bundleId, size, result, null);
    }

    @Override
    public void fetchPic(String bundleId, int size, Result<String[]> result, Result<String[]> guidResult) {

        // An empty img_ids makes the cache key the bare bundle id, the key ImAlbumFetchCallback
        // writes, and makes the DB path collect origin URLs.
        if (loadCachedPics(bundleId, "", size, result, guidResult)) return;
        Map<String, String> params = new HashMap<>();
        params.put("type", "Bundle");
        params.put("count", "" + size);
        params.put("id", bundleId);
        params.put("sort_type", "create");
        // size is sent as the count parameter. Unlike the id request, this one is posted without
        // checking bundleId for emptiness.
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/photo/index/items"), params, new ImAlbumFetchCallback(this, bundleId, result, guidResult));
    }

    @Override
    public String fetchOriginPicToCache(String bundleid, String guid) {
        // Reads only the memory entry written by ImPicFetchCallback and returns its first origin
        // URL. guid must be the same id string used in that fetch for the key to match, and a
        // missing or empty array gives "".
        if (RouterRegistry.urlCache.get(originCacheKey(bundleid, guid)) != null && RouterRegistry.urlCache.get(originCacheKey(bundleid, guid)).length != 0) {
            return RouterRegistry.urlCache.get(originCacheKey(bundleid, guid))[0];
        }
        return "";
    }

    /**
     * For example, "b1" gives "b1_guid". ImAlbumFetchCallback writes this key and loadCachedPics
     * reads and writes it.
     */
    final String guidCacheKey(String bundleId) {
        return bundleId + "_guid";
    }

    /**
     * Returns true only when result has been answered. Cached guids go to guidResult only when the
     * URL lookup hits.
     */
    private boolean loadCachedPics(String bundleId, String img_ids, int size, Result<String[]> result, Result<String[]> guidResult) {
        // For a guid request the key is the bundle id followed by the raw id string, so "b1" with
        // "g1,g2" gives "b1g1,g2". The same ids in another order make a different key.
        String netCacheKey = bundleId + img_ids;
        String[] cachedUrl = RouterRegistry.urlCache.get(netCacheKey);
        String[] cachedGuid = RouterRegistry.urlCache.get(guidCacheKey(bundleId));
        if (cachedUrl != null && result != null) {
            result.result(cachedUrl);
        }
        if (cachedUrl != null && cachedGuid != null && guidResult != null) {
            guidResult.result(cachedGuid);
        }
        // A memory hit returns true here even when no guids were cached and guidResult got
        // nothing.
        if (cachedUrl != null) return true;

        List<ImReceivePic> pics = DbTableHelper.query(ImReceivePic.class, new String[]{"bundleId="}, new String[]{bundleId});
        // The stored row count must equal size exactly. For example, a guid request passes size 1,
        // so a bundle with three stored rows misses and goes to the network.
        if (pics.size() != size) {
            return false;
        }
        List<String> urls = new ArrayList<>();
        List<String> guids = new ArrayList<>();
        for (ImReceivePic pic : pics) {
            // A whole-bundle read collects original URLs. A read by ids collects middle URLs, kept
            // only where their guid appears in the comma-separated img_ids.
            if (TextUtils.isEmpty(img_ids)) {
                urls.add(pic.origin);
            } else {
                urls.add(pic.imgs);
            }
            guids.add(pic.guid);
        }
        if (!TextUtils.isEmpty(img_ids)) {
            List<String> ids = Arrays.asList(img_ids.split(","));
            // urls and pics share positions before filtering. Walking from the end keeps the
            // indexes still to be checked valid as entries are removed. For example, rows g1, g2,
            // g3 with img_ids "g1,g3" leave the URLs of g1 and g3.
            for (int i = pics.size() - 1; i >= 0; i--) {
                if (!ids.contains(pics.get(i).guid)) {
                    urls.remove(i);
                }
            }
        }
        // Both branches cache the URLs and guids and answer result, and guidResult also gets the
        // guids when given. If nothing is left after filtering, the call counts as a miss.
        if (urls.size() > 0 && guidResult == null) {
            String[] urlArray = urls.toArray(new String[0]);
            RouterRegistry.urlCache.put(netCacheKey, urlArray);
            RouterRegistry.urlCache.put(guidCacheKey(bundleId), guids.toArray(new String[0]));
            result.result(urlArray);
            return true;
        } else if (urls.size() > 0 && guidResult != null) {
            String[] urlArray = urls.toArray(new String[0]);
            RouterRegistry.urlCache.put(netCacheKey, urlArray);
            RouterRegistry.urlCache.put(guidCacheKey(bundleId), guids.toArray(new String[0]));
            result.result(urlArray);//=中图片的url数组
            guidResult.result(guids.toArray(new String[0]));//=guid的url数组
            return true;
        }
        return false;
    }


}
