/*
 * Request for the per-user camera config endpoint. It passes the user id and the index and count
 * strings as parameters.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.NormalUserConfigBean;

public class NormalUserConfigRequest extends BaseDokiApiRequest<NormalUserConfigBean> {
    public NormalUserConfigRequest(String uid, String index, String count) {
        // All three values are sent unchanged as strings, and the constructor does no range or
        // null checks.
        super(ApiConfigForDoki.CAMERA_CONFIG_USER_GET);
        mParams.put("user_id", uid);
        mParams.put("index", index);
        mParams.put("count", count);
    }
}
