/*
 * Generic callback that hands over four separately typed values in one call.
 */
package com.business.router.protocol;

public interface Result4<T, D, F, G> {
    void result(T t, D d, F f, G g);
}
