/*
 * Declares one parameterless callback asking a listener to dismiss home tips.
 */
package com.business.router.eventdispatch;

public interface HomeTipsEvent {
    void dismissTips();
}
