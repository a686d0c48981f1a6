/*
 * Runs the camera as one scanner step. attachScanner builds the camera wrapper from the context's
 * rotation, autofocus flag and mirror setting, and shows the preview in the context's container.
 * It passes every preview frame to the context's preview callbacks and puts a ScanControl into the
 * context for switching cameras and taking photos. start and stop turn the camera on and off, so
 * attachScanner must run first to create it.
 */
package com.zenmerex.PhotoX.activity.scan;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.talvetra.camerax.DokiCameraWapper;
import com.zenmerex.PhotoX.activity.upload.DataCallback;
import com.zenmerex.PhotoX.callbacks.ScannerView;

public class CameraController implements ScannerView {
    DokiCameraWapper camera;
    DataCallback<Bitmap> photoCallback;

    @Override
    public void attachScanner(ScanContext context, ScannerCallback callback) {
        camera = new DokiCameraWapper(context.config.rotation);
        camera.setHasAuto(context.autoFocus);
        camera.displayCamera(context.previewContainer, context.config.mirrored);
        camera.setCameraCallBack(new DokiCameraWapper.DokiCameraCallBack() {
            @Override
            public void shotPhotoResult(Bitmap bitmap) {
                photoCallback.onResult(bitmap);
            }

            @Override
            public void camreaByteChange(byte[] data, Camera camera) {
                // The list is read on every frame, so callbacks that later steps add, such as the
                // frame processor's, receive frames too.
                for (Camera.PreviewCallback c : context.previewCallbacks) {
                    c.onPreviewFrame(data, camera);
                }
            }

            @Override
            public void faceCountChange(int num) {
            }
        });

        context.control = new ScanContext.ScanControl() {
            @Override
            public void switchCamera(int facing) {
                camera.fetchDokiCameraHandler().switchCamera();
            }

            @Override
            public void takePhoto(DataCallback<Bitmap> callback) {
                // Kept in a field that shotPhotoResult reads; each later takePhoto replaces it.
                photoCallback = callback;
                camera.fetchDokiCameraHandler().shotPhoto();
            }
        };

        callback.onScannerReady(this);
    }

    @Override
    public void start() {
        camera.cameraTrigger(true);
    }

    @Override
    public void stop() {
        camera.cameraTrigger(false);
    }
}
