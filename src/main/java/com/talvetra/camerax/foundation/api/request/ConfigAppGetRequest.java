/*
 * Builds a request to the CONFIG_APP_PACKAGE endpoint that sends the given session id as the
 * sessionid parameter, typed as ConfigAppGet.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.ConfigAppGet;

public class ConfigAppGetRequest extends BaseDokiApiRequest<ConfigAppGet> {

    public ConfigAppGetRequest(String sessionId) {
        super(ApiConfigForDoki.CONFIG_APP_PACKAGE);
        mParams.put("sessionid", sessionId);
    }
}
