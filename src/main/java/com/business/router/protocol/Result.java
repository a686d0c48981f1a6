/*
 * Generic single-value callback used by the asynchronous providers in this package.
 */
package com.business.router.protocol;

public interface Result<T> {
    void result(T result);
}
