/*
 * Single-method callback that receives one result value of type T.
 */
package com.business.chat.data;

public interface Result<T> {
    void result(T result);
}
