/*
 * Loads the filter resource list from cache or network. Unlike the face and effect variants, post
 * runs its work on ThreadPools.netWorkExecutor. It reads the ApiCache entry under the filter key
 * and either reports it through onCached or issues a ResourceGetRequest for the filter resource
 * type. The other four methods move a ResourceGetBean to and from Gson JSON in ApiCache or
 * GlobalPreferenceStore. The cache entry is written only when cacheData is called; post does not
 * do it.
 */
package com.talvetra.camerax.foundation.api.request;

import com.google.gson.Gson;
import com.talvetra.camerax.config.SharePreferenceTag;
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.api.base.ApiCallback;
import com.talvetra.foundation.api.base.RefreshListener;
import com.talvetra.foundation.api.base.CacheCallback;
import com.talvetra.foundation.api.cache.ApiCache;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.foundation.preference.GlobalPreferenceStore;


public class FilterCacheRequest<E extends RefreshListener> extends BaseCacheRequest<ResourceGetBean> {

    /**
     * Equal to FilterDataRequest's PRIMARYKEY, so the two classes look up the same cache key.
     */
    private static final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_FILTER();
    /**
     * Fixed to the filter resource type at construction.
     */
    private ResourceGetRequest mFilterCacheRequest;

    public FilterCacheRequest() {
        mFilterCacheRequest = new ResourceGetRequest(MediaConstants.INSTANCE.getRESOURCE_TYPE_FILTER());
    }

    /**
     * A cache hit is posted to the main thread through mHandler. A network success goes to the
     * callback without reposting. Errors and cancels are passed on to the callback.
     */
    public void post(CacheCallback<E> callback) {
        ThreadPools.netWorkExecutor.execute(() -> {
            final ResourceGetBean entity = fromCache(PRIMARYKEY);
                // Empty or absent cache text parses to null, which selects the network request.
                if (entity != null) {
                    mHandler.post(() -> {
                        callback.onCached((E) entity);
                    });
                } else {
                    mFilterCacheRequest.post(new ApiCallback<ResourceGetBean>() {
                        @Override
                        public void onSuccess(ResourceGetBean resourceGetBean) {
                            super.onSuccess(resourceGetBean);
                            callback.onSuccess((E) resourceGetBean);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            callback.onError(code, msg);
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
        String data = ApiCache.getInstance().read(key);
        // Throws a Gson syntax exception rather than returning null when the stored text is not
        // valid JSON.
        return new Gson().fromJson(data, ResourceGetBean.class);
    }

    @Override
    public synchronized void cacheData(String key, ResourceGetBean data) {
        String effectRes = new Gson().toJson(data);
        ApiCache.getInstance().write(key, effectRes);
    }

    @Override
    public void cacheFile(String key, ResourceGetBean data) {
        GlobalPreferenceStore.saveString(key, new Gson().toJson(data));
    }

    @Override
    public ResourceGetBean fromFile(String key) {
        // An absent preference returns the empty default, which Gson turns into null.
        String data = GlobalPreferenceStore.loadString(key, "");
        return new Gson().fromJson(data, ResourceGetBean.class);
    }
}
