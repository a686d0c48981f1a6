/*
 * Request for the temporary account register endpoint. It sends no parameters of its own.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.RegisterBean;

public class TemporaryRegisterRequest extends BaseDokiApiRequest<RegisterBean> {
    public TemporaryRegisterRequest() {
        super(ApiConfigForDoki.CAMERA_ACCOUNT_REGISTER_TEMPPORARY);
    }
}
