/*
 * Generic predicate: filter returns a boolean verdict for one item of type T.
 */
package com.business.chat.data;

public interface MesFilter<T> {
    boolean filter(T t);
}
