/*
 * Picks the builder for a match type. With a compared item, type 2 gives the full builder, 1 the
 * lost-photo one and 3 the couple one; with no compared item, the unknown builder. A null origin,
 * or a compared item with any other type, yields null, so callers must check the result.
 */
package com.business.drifting_bottle.helper.similarity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.business.drifting_bottle.api.SignalMatchResultApi;

/**
 * 建造器工厂
 */
public class SimilarityBuilderFactory {

    /**
     * 获取建造器
     */
    public static SimilarityProvider create(@NonNull SignalMatchResultApi.SignalItem origin, @Nullable SignalMatchResultApi.SignalItem compared, int type){
        if (origin == null)
            return null;
        SimilarityProvider build = null;
        if (compared != null && type == 2){
            build = new FullSimilarityBuilder(origin, compared);
        } else if (compared != null && type == 1) {
            build = new LostPhotoSimilarityBuilder(origin, compared);
        } else if (compared != null && type == 3) {
            build = new CoupleSimilarityBuilder(origin, compared);
        }else if (compared == null){                                               // 未匹配到
            build = new UnknownSimilarityBuilder(origin, compared);
        }
        return build;
    }

}
