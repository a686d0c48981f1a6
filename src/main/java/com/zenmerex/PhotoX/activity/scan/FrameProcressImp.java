/*
 * Adds face processing to the scan chain. attachScanner starts a background thread named scanner,
 * builds a FaceRegister and a FaceScannerPresenter, registers a preview callback that hands each
 * camera frame to the presenter, and observes the activity lifecycle. When the activity is
 * destroyed, it releases the presenter, quits the thread and stops observing. start and stop do
 * nothing.
 */
package com.zenmerex.PhotoX.activity.scan;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.talvetra.www.cluster.fun.FaceRegister;
import com.zenmerex.PhotoX.activity.presenter.FaceScannerPresenter;
import com.zenmerex.PhotoX.callbacks.ScannerView;

public class FrameProcressImp implements GenericLifecycleObserver, ScannerView {
    Handler scanHandler;
    HandlerThread scanThread;

    FaceRegister detector;
    FaceScannerPresenter presenter;

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The current state decides, not the event, and removing the observer afterwards keeps the
        // cleanup from running a second time.
        if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            presenter.release();
            scanThread.quit();
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void attachScanner(ScanContext context, ScannerCallback callback) {
        scanThread = new HandlerThread("scanner");
        scanThread.start();
        Looper scanThreadLoop = scanThread.getLooper();
        scanHandler = new Handler(scanThreadLoop);
        detector = new FaceRegister();
        presenter = new FaceScannerPresenter(context.activity, context.environment);

        context.previewCallbacks.add(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Called directly on the thread that delivers the frame; nothing here is posted to
                // scanHandler.
                presenter.onPreviewFrame(data, camera);
            }
        });

        context.activity.getLifecycle().addObserver(this);
        callback.onScannerReady(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
