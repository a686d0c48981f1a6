/*
 * Request for the account login endpoint. It sends the single code string passed to the
 * constructor.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.RegisterBean;

public class WeChatLoginRequest extends BaseDokiApiRequest<RegisterBean> {

    public WeChatLoginRequest(String code) {
        super(ApiConfigForDoki.CAMERA_ACCOUNT_WEXIN_LOGIN);
        mParams.put("code", code);
    }
}
