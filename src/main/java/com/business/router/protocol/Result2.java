/*
 * Two-value form of Result, delivering both values in one call.
 */
package com.business.router.protocol;

public interface Result2<T,D> {
    void result(T result,D result2);
}
