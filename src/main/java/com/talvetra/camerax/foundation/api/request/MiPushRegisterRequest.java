/*
 * Request for a fixed account-register path that sends one parameter, the token given to the
 * constructor.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.foundation.api.base.RefreshListener;

public class MiPushRegisterRequest extends BaseDokiApiRequest<RefreshListener> {

    public MiPushRegisterRequest(String token) {
        super("/account/register/apns");
        mParams.put("token", token);
    }
}
