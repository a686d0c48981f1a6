/*
 * Loads the style resource list cache-first. post parses the ApiCache entry on the network
 * executor and reports a hit through onCached. On a miss it asks the server with a
 * ResourceGetRequest for the style resource type. Gson serialization backs both ApiCache
 * (fromCache, cacheData) and GlobalPreferenceStore (cacheFile, fromFile), keyed by the caller's
 * string. post reads the cache but writes nothing back.
 */
package com.talvetra.camerax.foundation.api.request;

import com.google.gson.Gson;
import com.talvetra.camerax.config.SharePreferenceTag;
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.api.cache.ApiCache;
import com.talvetra.foundation.api.base.ApiCallback;
import com.talvetra.foundation.api.base.RefreshListener;
import com.talvetra.foundation.api.base.CacheCallback;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.foundation.preference.GlobalPreferenceStore;


public class StyleCacheRequest<E extends RefreshListener> extends BaseCacheRequest<ResourceGetBean> {
    /**
     * This is the KEY_BEAUTY_STYLE_V2 tag, the same key StyleV2CacheRequest and StyleDataRequest
     * use, so all three read one cache entry.
     */
    private final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_STYLE_V2();
    private ResourceGetRequest mStyleCacheRequest;

    public StyleCacheRequest() {
        super();
        // Created once and reused for each miss. The resource type is RESOURCE_TYPE_STYLE.
        mStyleCacheRequest = new ResourceGetRequest(MediaConstants.INSTANCE.getRESOURCE_TYPE_STYLE());
    }

    /**
     * The cache read runs on the network executor. A hit goes to onCached and a miss triggers the
     * server fetch. Errors and cancels are passed on to callback.
     */
    public void post(CacheCallback<E> callback) {
        ThreadPools.netWorkExecutor.execute(() -> {
            ResourceGetBean bean = fromCache(PRIMARYKEY);
            // A null bean means no parseable cached JSON, so the code goes to the server.
            if (bean != null) {
                // The hit is delivered through the inherited mHandler instead of on the pool
                // thread.
                mHandler.post(() -> {
                    callback.onCached((E) bean);
                });
            } else {
                // Each override calls the ApiCallback default before forwarding to the caller's
                // callback.
                mStyleCacheRequest.post(new ApiCallback<ResourceGetBean>() {
                    @Override
                    public void onSuccess(ResourceGetBean result) {
                        super.onSuccess(result);
                        callback.onSuccess((E) result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        callback.onError(code, message);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        callback.onCancel();
                    }
                });

            }
        });
    }

    @Override
    public ResourceGetBean fromCache(String key) {
        String json = ApiCache.getInstance().read(key);
        // Gson returns null for null or empty input, which post reads as a miss.
        return new Gson().fromJson(json, ResourceGetBean.class);
    }

    @Override
    public synchronized void cacheData(String key, ResourceGetBean data) {
        String json = new Gson().toJson(data);
        ApiCache.getInstance().write(key, json);
    }

    @Override
    public void cacheFile(String key, ResourceGetBean value) {
        GlobalPreferenceStore.saveString(key, new Gson().toJson(value));
    }

    @Override
    public ResourceGetBean fromFile(String key) {
        // An absent preference falls back to the empty default, giving a null bean.
        String json = GlobalPreferenceStore.loadString(key, "");
        return new Gson().fromJson(json, ResourceGetBean.class);
    }
}
