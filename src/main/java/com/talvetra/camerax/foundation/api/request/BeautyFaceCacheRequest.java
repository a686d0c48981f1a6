/*
 * Delivers the face resource list either from the local cache or from the network. post moves to
 * ThreadPools.rightNowExecutor and reads the cached JSON under the face key. A hit is posted to
 * the main thread through mHandler; a miss starts a ResourceGetRequest for the face resource type
 * and passes its outcome on. The four storage methods turn a ResourceGetBean into Gson JSON and
 * back, using ApiCache or GlobalPreferenceStore. post never stores the network result, so a later
 * post finds the cache only after cacheData has been called.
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


public class BeautyFaceCacheRequest<E extends RefreshListener> extends BaseCacheRequest<ResourceGetBean> {

    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_FACE();
    private ResourceGetRequest mFaceCacheRequest;

    public BeautyFaceCacheRequest() {
        mFaceCacheRequest = new ResourceGetRequest(MediaConstants.INSTANCE.getRESOURCE_TYPE_FACE());
    }

    public void post(CacheCallback<E> callback) {
        ThreadPools.rightNowExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ResourceGetBean entity = fromCache(PRIMARYKEY);
                // Gson returns null for null or empty text, so an absent entry sends the call to
                // the network branch.
                if (entity != null) {
                    mHandler.post(() -> callback.onCached((E) entity));
                } else {
                    // Success, error and cancel are all forwarded to the caller's callback.
                    mFaceCacheRequest.post(new ApiCallback<ResourceGetBean>() {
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
        // Text that is not valid JSON makes Gson throw JsonSyntaxException, which propagates out
        // of this method.
        String data = ApiCache.getInstance().read(key);
        return new Gson().fromJson(data, ResourceGetBean.class);
    }

    @Override
    public synchronized void cacheData(String key, ResourceGetBean data) {
        String effectRes = new Gson().toJson(data);
        ApiCache.getInstance().write(key, effectRes);
    }

    @Override
    public void cacheFile(String key, ResourceGetBean data) {
        long start = System.currentTimeMillis();
        GlobalPreferenceStore.saveString(key, new Gson().toJson(data));
    }

    @Override
    public ResourceGetBean fromFile(String key) {
        // The empty default parses to null, so a missing preference reads as null.
        String data = GlobalPreferenceStore.loadString(key, "");
        return new Gson().fromJson(data, ResourceGetBean.class);
    }
}
