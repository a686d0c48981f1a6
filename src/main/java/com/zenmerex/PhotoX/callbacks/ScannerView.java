/*
 * A Scannable view that is attached to a ScanContext and reports readiness through
 * ScannerCallback; ScannerFactory builds one for a given scan page.
 */
package com.zenmerex.PhotoX.callbacks;

import com.zenmerex.PhotoX.activity.scan.ScanContext;
import com.zenmerex.PhotoX.activity.scan.Scannable;

public interface ScannerView extends Scannable {
    public void attachScanner(ScanContext scanContext, ScannerCallback scannerCallback);

    public static interface ScannerCallback {
        public void onScannerReady(ScannerView scanner);
    }

    public static interface ScannerFactory {
        public ScannerView create(int scanPage);
    }
}
