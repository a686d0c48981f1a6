/*
 * Request to a fixed account-register path for Android. It sends an info value together with an iv
 * value.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.beans.SaveAndroidIDBean;

public class SaveAndroidIDRequest extends BaseDokiApiRequest<SaveAndroidIDBean> {
    public SaveAndroidIDRequest(String info, String iv) {
        super("/account/register/android");
        mParams.put("info", info);
        mParams.put("iv", iv);
    }
}
