/*
 * Single no-argument callback that implementers run to refresh their state.
 */
package com.business.router.protocol;

public interface IRelationSubscriber {

    /**
     * 更新关系
     */
    void refreshRelation();


}
