/*
 * Declares removing the relation with a user by uid.
 */
package com.business.router.protocol;

public interface OperateUserProvider {
    void removeRelation(String uid);
}
