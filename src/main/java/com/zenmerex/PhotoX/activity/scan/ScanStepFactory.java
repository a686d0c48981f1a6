/*
 * Turns a feature number into a scanner step: 626 gives the camera controller, 992 the face frame
 * processor, and any other value a step that does nothing.
 */
package com.zenmerex.PhotoX.activity.scan;

import com.zenmerex.PhotoX.callbacks.ScannerView;

public class ScanStepFactory implements ScannerView.ScannerFactory {
    @Override
    public ScannerView create(int feature) {
        switch (feature) {
            case 626:
                return new CameraController();
            case 992:
                return new FrameProcressImp();
            default:
                return new NoopStep();
        }
    }

    /**
     * Reports ready at once, so the chain moves straight past it.
     */
    class NoopStep implements ScannerView {

        @Override
        public void attachScanner(ScanContext context, ScannerCallback callback) {
            callback.onScannerReady(this);
        }

        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }
    }
}
