/*
 * Holds the state that is handed to every scanner step in turn. Steps read the activity, config
 * and preview views, and they add preview callbacks that the camera step calls for each frame. The
 * camera step fills in control. clearCallbacks first gives each result callback null, then empties
 * both callback lists.
 */
package com.zenmerex.PhotoX.activity.scan;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.zenmerex.PhotoX.activity.upload.DataCallback;
import com.zenmerex.PhotoX.callbacks.GridView;
import com.zenmerex.PhotoX.weights.EglSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class ScanContext {
    public static class ScanConfig {
        public int previewWidth;
        public int previewHeight;
        public int rotation;
        public boolean mirrored;

        public ScanConfig(int w, int h, int rotation, boolean mirrored) {
            previewWidth = w;
            previewHeight = h;
            this.rotation = rotation;
            this.mirrored = mirrored;
        }
    }

    /**
     * Set by CameraController during attachScanner, and null until that step has been attached.
     */
    public interface ScanControl {
        void switchCamera(int facing);

        void takePhoto(DataCallback<Bitmap> callback);
    }

    AppCompatActivity activity;
    public ScanConfig config;

    List<Camera.PreviewCallback> previewCallbacks = new ArrayList<>();
    List<DataCallback> resultCallbacks = new ArrayList<>();
    public ScanControl control;
    /**
     * Passed to the camera wrapper's setHasAuto when the camera step attaches, so it must be
     * changed before then.
     */
    public boolean autoFocus = true;
    public EglSurfaceView surfaceView;
    public FrameLayout previewContainer;
    GridView environment;

    public ScanContext(AppCompatActivity activity, EglSurfaceView surfaceView, GridView environment) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.environment = environment;
    }

    public void clearCallbacks() {
        for (DataCallback resultCallback : resultCallbacks) {
            resultCallback.onResult(null);
        }

        previewCallbacks.clear();
        resultCallbacks.clear();
    }
}
