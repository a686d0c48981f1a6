/*
 * Declares one parameterless notification callback.
 */
package com.business.router.protocol;

public interface ImUniverseObserver {
    void hasNewUniverse();
}
