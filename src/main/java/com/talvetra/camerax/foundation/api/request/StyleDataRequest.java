/*
 * Describes a cached request for the style resource type built on CachedApiRequest. It hands the
 * base the current User, the resource endpoint and the shared style cache key. Its overrides
 * serialize ResourceGetBean with Gson into ApiCache or GlobalPreferenceStore and read it back.
 * getUrl turns the relative path into a full address through ApiUrl.
 */
package com.talvetra.camerax.foundation.api.request;

import com.google.gson.Gson;
import com.talvetra.camerax.config.SharePreferenceTag;
import com.talvetra.camerax.foundation.account.User;
import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.api.cache.ApiCache;
import com.talvetra.foundation.api.base.ApiUrl;
import com.talvetra.foundation.api.base.CachedApiRequest;
import com.talvetra.foundation.preference.GlobalPreferenceStore;


public class StyleDataRequest extends CachedApiRequest<ResourceGetBean> {
    private static final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_STYLE_V2();

    public StyleDataRequest() {
        // PRIMARYKEY is passed to the base as the cache key. StyleCacheRequest and
        // StyleV2CacheRequest read the same key.
        super(User.Companion.getInstance(), ApiConfigForDoki.RESOURCE_GET, PRIMARYKEY);
        mParams.put("type", MediaConstants.INSTANCE.getRESOURCE_TYPE_STYLE());
    }

    @Override
    public ResourceGetBean fromCache(String key) {
        // A null or empty string here makes Gson return null.
        String json = ApiCache.getInstance().read(key);
        return new Gson().fromJson(json, ResourceGetBean.class);
    }

    @Override
    public void cacheData(String key, ResourceGetBean value) {
        String json = new Gson().toJson(value);
        ApiCache.getInstance().write(key, json);
    }

    @Override
    public void cacheFile(String key, ResourceGetBean value) {
        GlobalPreferenceStore.saveString(key, new Gson().toJson(value));
    }

    @Override
    public ResourceGetBean fromFile(String key) {
        // A missing preference yields the empty default, which Gson parses to null.
        String json = GlobalPreferenceStore.loadString(key, "");
        return new Gson().fromJson(json, ResourceGetBean.class);
    }

    @Override
    public String getUrl(String relative) {
        return ApiUrl.buildUrl(relative);
    }
}
