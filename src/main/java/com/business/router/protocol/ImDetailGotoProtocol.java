/*
 * Declares four navigation calls for detail views, keyed by cluster id, target uuid or target uid.
 */
package com.business.router.protocol;

import android.content.Context;

public interface ImDetailGotoProtocol {
    void gotoRetrospectDetail(String clusterId);
    void gotoLikenessView(Context activity, String targetUuid, String avatar, int type);
    void gotoPokeBack(String targetUid);
    void gotoNewGatherView(String targetUid);
}
