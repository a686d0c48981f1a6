/*
 * Describes the filter resource request as a CachedApiRequest. The constructor binds it to the
 * current User, the RESOURCE_GET endpoint and the filter cache key, and adds the filter resource
 * type as the type parameter. Cache reads log each step under the filterdev tag. The storage
 * methods convert a ResourceGetBean to and from Gson JSON in ApiCache or GlobalPreferenceStore.
 */
package com.talvetra.camerax.foundation.api.request;

import com.google.gson.Gson;
import com.talvetra.camerax.config.SharePreferenceTag;
import com.talvetra.camerax.foundation.account.User;
import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean;
import com.talvetra.camerax.media.constants.MediaConstants;
import com.talvetra.foundation.api.base.CachedApiRequest;
import com.talvetra.foundation.api.cache.ApiCache;
import com.talvetra.foundation.preference.GlobalPreferenceStore;
import com.talvetra.mdlog.MDLog;


public class FilterDataRequest extends CachedApiRequest<ResourceGetBean> {

    private static final String PRIMARYKEY = SharePreferenceTag.INSTANCE.getKEY_BEAUTY_FILTER();

    public FilterDataRequest() {
        super(User.Companion.getInstance(), ApiConfigForDoki.RESOURCE_GET, PRIMARYKEY);
        // mParams is filled after super returns, so the base constructor runs before the type
        // parameter is present.
        mParams.put("type", MediaConstants.INSTANCE.getRESOURCE_TYPE_FILTER());
    }

    @Override
    public String getUrl(String primaryKey) {
        // Returns null for any key; no per-key URL is built here.
        return null;
    }

    @Override
    public ResourceGetBean fromCache(String key) {
        MDLog.i("filterdev","primaryKey");
        String text = ApiCache.getInstance().read(key);
        // Logs the whole cached text, which can be long for a large resource list.
        MDLog.i("filterdev","text = " + text);
        Gson gson = new Gson();
        MDLog.i("filterdev","gson init");
        ResourceGetBean entity = gson.fromJson(text, ResourceGetBean.class);
        MDLog.i("filterdev","entity = " + entity);
        return entity;
    }

    @Override
    public void cacheData(String key, ResourceGetBean data) {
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
