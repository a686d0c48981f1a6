/*
 * Requests the effect filter type path with no parameters, typed to EffectFilterEntity results.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.beans.EffectFilterEntity;

public class EffectFilterTypeRequest extends BaseDokiApiRequest<EffectFilterEntity> {

    public EffectFilterTypeRequest() {
        super("/effect/filter/type");
    }

}
