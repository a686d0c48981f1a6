/*
 * Single-method callback that hands an int amount to its implementer.
 */
package com.business.router.protocol;

public interface ClusterCompleteObserver {
    void clusteComplete(int amount);
}
