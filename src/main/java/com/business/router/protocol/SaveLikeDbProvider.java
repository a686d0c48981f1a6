/*
 * Declares saving an avatar together with a uuid.
 */
package com.business.router.protocol;

public interface SaveLikeDbProvider {
    void save(String avatar, String uuid);
}
