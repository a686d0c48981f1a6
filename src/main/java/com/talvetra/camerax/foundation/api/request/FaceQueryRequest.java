/*
 * Queries the face-query endpoint for one task, sending the given string as the task parameter,
 * typed as FaceQueryBean.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.FaceQueryBean;

public class FaceQueryRequest extends BaseDokiApiRequest<FaceQueryBean> {

    public FaceQueryRequest(String task) {
        super(ApiConfigForDoki.CAMERA_CONFIG_FACE_QUERY);
        mParams.put("task", task);
    }


}
