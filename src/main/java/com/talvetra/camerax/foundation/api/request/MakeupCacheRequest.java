/*
 * Fetches the makeup resource list cache-first. post reads JSON from ApiCache under a fixed key on
 * the network executor. Only when that yields no bean does it fall back to a ResourceGetRequest
 * for the makeup resource type. The same Gson round trip backs two stores, each keyed by the
 * caller's string: ApiCache through fromCache and cacheData, and GlobalPreferenceStore through
 * cacheFile and fromFile. post reads the cache but writes to neither store.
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


public class MakeupCacheRequest<E extends RefreshListener> extends BaseCacheRequest<ResourceGetBean> {
    /**
     * Static, so every instance reads the same cache entry. The key comes from the shared
     * preference tags.
     */
    private static final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_MAKEUP();
    private ResourceGetRequest mFilterCacheRequest;
    public MakeupCacheRequest() {
        super();
        // Built once per instance and reused for every cache miss in post.
        mFilterCacheRequest = new ResourceGetRequest(MediaConstants.INSTANCE.getRESOURCE_TYPE_MAKEUP());
    }

    /**
     * The cache read runs on the network executor, off the caller's thread. onCached, onSuccess,
     * errors and cancels all reach callback.
     */
    public void post(CacheCallback<E> callback) {
        ThreadPools.netWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResourceGetBean bean = fromCache(PRIMARYKEY);
                // A null bean means the cache gave nothing Gson could turn into a bean, so control
                // moves to the server request.
                if (bean != null) {
                    // onCached is posted through the inherited mHandler rather than called
                    // directly on the pool thread.
                    mHandler.post(() -> {
                        callback.onCached((E) bean);
                    });
                } else {
                    // The server request starts from the executor thread. Each override below runs
                    // the ApiCallback default first, then forwards to the caller, so both see the
                    // same outcome.
                    mFilterCacheRequest.post(new ApiCallback<ResourceGetBean>() {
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
            }
        });
    }

    @Override
    public ResourceGetBean fromCache(String key) {
        String json = ApiCache.getInstance().read(key);
        // Gson returns null for null or empty JSON, and post treats that null as a cache miss.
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
        // A missing preference yields the empty default, which Gson turns into a null bean.
        String json = GlobalPreferenceStore.loadString(key, "");
        return new Gson().fromJson(json, ResourceGetBean.class);
    }
}
