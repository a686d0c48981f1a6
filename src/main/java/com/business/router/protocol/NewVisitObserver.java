/*
 * Declares a parameterless callback signalling a new visit.
 */
package com.business.router.protocol;

public interface NewVisitObserver {
    void hasNewVisit();
}
