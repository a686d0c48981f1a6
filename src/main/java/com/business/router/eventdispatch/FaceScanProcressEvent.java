/*
 * Declares success and failure callbacks for a face scan, each handed a FaceScanVisitor.
 */
package com.business.router.eventdispatch;

public interface FaceScanProcressEvent {
    void completeProcressing(FaceScanVisitor visitor);
    void failProcressing(FaceScanVisitor visitor);
}
