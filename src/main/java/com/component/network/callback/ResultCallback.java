/*
 * Two-value result callback, plus a dispatcher that wires one callback across many tasks.
 */
package com.component.network.callback;

public interface ResultCallback<K, V> {
    void result(K key, V value);

    interface BatchDispatcher<K, V, N> {
        void dispatch(ResultCallback<K, V> callback, N[] upTasks);
    }
}
