/*
 * Single-method callback that hands an asynchronously produced result of type T to the caller.
 */
package com.zenmerex.PhotoX.activity.upload;

public interface DataCallback<T> {
    void onResult(T t);
}
