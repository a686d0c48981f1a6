/*
 * Declares cluster id lookups by uid or uuid, and a cluster cover lookup returning a Pair.
 */
package com.business.router.protocol;

import android.util.Pair;

public interface ClusterIdProvider {
    String provideClusteridByUid(String uid);

    String provideClusteridByUuid(String uuid);

    Pair<String,float[]> provideClusterCover(String clusterId);
}
