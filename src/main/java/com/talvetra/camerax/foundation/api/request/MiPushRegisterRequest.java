package com.talvetra.camerax.foundation.api.request;

import com.talvetra.foundation.api.base.BaseBean;

public class MiPushRegisterRequest extends BaseDokiApiRequest<BaseBean> {

    public MiPushRegisterRequest(String token) {
        // Registers the given push token under the parameter name token.
        super("/account/register/apns");
        mParams.put("token", token);
    }
}
