/*
 * Request for the resource endpoint, parameterised only by a resource type string. The cache
 * requests reuse it for their server fetch.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean;

public class ResourceGetRequest extends BaseDokiApiRequest<ResourceGetBean> {

    public ResourceGetRequest(String type) {
        super(ApiConfigForDoki.RESOURCE_GET);
        mParams.put("type", type);
    }
}
