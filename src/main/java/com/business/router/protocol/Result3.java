/*
 * Three-value form of Result, delivering all three values in one call.
 */
package com.business.router.protocol;

public interface Result3<T,D,F> {
    void result(T result,D result2,F result3);
}
