/*
 * Request that sends one config string to the user config save endpoint. The string goes out
 * exactly as given.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.NormalUserConfigSaveBean;

public class NormalUserConfigSaveRequest extends BaseDokiApiRequest<NormalUserConfigSaveBean> {
    public NormalUserConfigSaveRequest(String config) {
        super(ApiConfigForDoki.CAMERA_CONFIG_USER_SAVE);
        mParams.put("config", config);
    }
}
