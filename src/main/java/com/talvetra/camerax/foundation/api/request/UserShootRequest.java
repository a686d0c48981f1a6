/*
 * Request for the user shoot endpoint. It sends one info string unchanged.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.UserShootBean;

public class UserShootRequest extends BaseDokiApiRequest<UserShootBean> {
    public UserShootRequest(String info) {
        super(ApiConfigForDoki.CAMERA_CONFIG_USER_SHOOT);
        mParams.put("info", info);
    }
}
