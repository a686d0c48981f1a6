package com.business.router.eventdispatch;

/**
 * Declares three UI actions a face scan result can drive: show success, show failure, finish.
 */
public interface FaceScanVisitor {
    void showComplete();
    void showFail();
    void finishUi();
}
