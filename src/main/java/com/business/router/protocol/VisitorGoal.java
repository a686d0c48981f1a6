/*
 * Generic single-method interface accepting one value of type T.
 */
package com.business.router.protocol;

public interface VisitorGoal<T> {
    /**
     * 通知关系
     */
     void accept(T visitor);
}
