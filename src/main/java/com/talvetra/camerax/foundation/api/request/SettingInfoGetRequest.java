/*
 * Request for the public camera config. It sends the caller's configItems string under the
 * singular parameter name configItem.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.SettingInfoBean;

public class SettingInfoGetRequest extends BaseDokiApiRequest<SettingInfoBean> {
    public SettingInfoGetRequest(String configItems) {
        super(ApiConfigForDoki.CAMERA_CONFIG_PUBLIC_GET);
        mParams.put("configItem", configItems);
    }
}
