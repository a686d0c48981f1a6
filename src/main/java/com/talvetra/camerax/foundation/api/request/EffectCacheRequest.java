/*
 * Fetches the effect resource list, preferring the cached copy. post does its work on
 * ThreadPools.rightNowExecutor. It parses the ApiCache entry under the effect key and, when one is
 * found, hands it to onCached on the main thread via mHandler. Otherwise a ResourceGetRequest for
 * the effect resource type runs and its result is passed on. The remaining methods store or load a
 * ResourceGetBean as Gson JSON in ApiCache or GlobalPreferenceStore under a caller's key. Nothing
 * in post writes the network result back, so the cache fills only through cacheData.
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


public class EffectCacheRequest<E extends RefreshListener> extends BaseCacheRequest<ResourceGetBean> {

    private static final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_EFFECT();
    /**
     * Created once per instance and always asks for the effect resource type.
     */
    private ResourceGetRequest mEffectCacheRequest;

    public EffectCacheRequest() {
        mEffectCacheRequest = new ResourceGetRequest(MediaConstants.INSTANCE.getRESOURCE_TYPE_EFFECT());
    }

    public void post(CacheCallback<E> callback) {
        ThreadPools.rightNowExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ResourceGetBean entity = fromCache(PRIMARYKEY);
                // A null entity covers both an absent entry and empty text, since Gson yields null
                // for either.
                if (entity != null) {
                    mHandler.post(() -> callback.onCached((E) entity));
                } else {
                    // Success, error and cancel are all forwarded to the caller's callback.
                    mEffectCacheRequest.post(new ApiCallback<ResourceGetBean>() {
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
            }
        });
    }

    @Override
    public ResourceGetBean fromCache(String key) {
        String data = ApiCache.getInstance().read(key);
        // Invalid JSON makes Gson throw here instead of returning null.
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
        String data = GlobalPreferenceStore.loadString(key, "");
        return new Gson().fromJson(data, ResourceGetBean.class);
    }
}
