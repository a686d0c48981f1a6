/*
 * Runs a face-registration scan from camera preview frames through upload of the result.
 * onPreviewFrame hands each frame to a FaceRegister on a background HandlerThread. The register
 * reports back through scanListener, whose callbacks post grid updates to the main thread, start
 * or cancel a two-second retry-dialog timer, and finally write the produced bytes to a file and
 * upload it. The constructor must run first, since it creates the status view, starts the worker
 * thread and binds the listener; release undoes that. The upload result reaches the UI through
 * FaceScanProcressEvent and a WeakVisitor, which updates the status view or finishes the activity.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.business.router.eventdispatch.FaceScanProcressEvent;
import com.business.router.eventdispatch.FaceScanVisitor;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.PointDialog;
import com.component.ui.weights.RegisterStatusView;
import com.component.util.ObserverFacade;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.talvetra.moment.cv.CvInfoHolder;
import com.talvetra.www.cluster.bean.MNRegisterStep;
import com.talvetra.www.cluster.config.ClusterConfig;
import com.talvetra.www.cluster.callback.FrameCallback;
import com.talvetra.www.cluster.fun.FaceRegister;
import com.talvetra.www.cluster.fun.ScanFactory;
import com.talvetra.www.cluster.support.FileUtils;
import com.zenmerex.PhotoX.bean.UploadFaceFeatureBean;
import com.zenmerex.PhotoX.callbacks.GridView;
import com.zenmerex.PhotoX.util.DisplayUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FaceScannerPresenter implements Camera.PreviewCallback {
    private final Activity activity;
    private FaceRegister faceScanner;
    private HandlerThread scanThread;
    private Handler workHandler;
    private ClusterConfig scanParams;
    /**
     * Guards the one-time setScanParams call, so the preview size is read from the first frame
     * only.
     */
    private boolean previewStarted;
    /**
     * Holds the presenter only through a WeakReference, so handing it to the upload event does not
     * keep the presenter reachable.
     */
    private WeakVisitor visitor;
    private GridView viewCallback;
    private RegisterStatusView statusView;

    /**
     * The visitor and status view are created before the scanner starts, because the upload
     * callbacks and WeakVisitor rely on both.
     */
    public FaceScannerPresenter(Activity host, GridView listener) {
        visitor = new WeakVisitor(this);
        activity = host;
        //初始化状态显示view

        statusView = new RegisterStatusView(activity);

        viewCallback = listener;
        //初始化注册线程
        initScanner();

        //开始扫描和注册流程
        startScan();
    }

    /**
     * HandlerThread.getLooper blocks until the thread's looper exists, so workHandler is ready as
     * soon as this returns.
     */
    public void initScanner() {
        scanThread = new HandlerThread("scanner");
        scanThread.start();
        Looper looper = scanThread.getLooper();
        workHandler = new Handler(looper);
        faceScanner = new FaceRegister();
    }

    /**
     * Quitting and then joining the worker thread ensures no posted processFrame job is still
     * running when faceScanner is released. An interrupt during the join is re-flagged on the
     * current thread rather than dropped.
     */
    public void release() {
        if(scanThread != null) {
            scanThread.quit();
            try {
                scanThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Cancels a pending retry timer so the dialog cannot appear after release.
        uiHandler.removeCallbacks(retryRunnable);
        if(faceScanner != null) {
            faceScanner.bindRegisterListener(null);
        }
        if(faceScanner != null) {
            faceScanner.release();
        }
        ScanFactory.releaseVideoProcessor();
    }

    /**
     * Clears any queued work and restarts at the front-face step before binding the listener, so
     * callbacks only arrive for the fresh scan.
     */
    public void startScan() {
        if (faceScanner == null) {
            faceScanner = new FaceRegister();
        }
        faceScanner.reset();
        faceScanner.clearPending();
        registerStep = MNRegisterStep.MN_REGISTER_STEP_FRONT;
        faceScanner.bindRegisterListener(scanListener);
    }

    /**
     * Fills the shared scanParams from the preview size, creating the default config on first use.
     */
    private void setScanParams(boolean useCache, int w, int h) {
        if (scanParams == null) {
            scanParams = ClusterConfig.createDefault();
        }
        scanParams.maxWidth = w;
        scanParams.maxHeight = h;

        scanParams.useCache = useCache;

        scanParams.sampleRate = 1;
        scanParams.recycleBitmap = true;

        scanParams.useCache = true;


        // Builds a band centred vertically on the screen. For example, on a 1080x1920 screen where
        // dpToPx(25f) gives 75, edgeOffset = ((1920-1080)>>1)-75 = 345 and lowPos = 1920-345 =
        // 1575, giving {0, 345, 1080, 1575}.
        int screenWidth = DisplayUtils.getScreenWidth();
        int edgeOffset = ((DisplayUtils.getScreenHeight() - screenWidth) >> 1) - DisplayUtils.dpToPx(25f);
        int lowPos = DisplayUtils.getScreenHeight() - edgeOffset;
        scanParams.scaleFactors = new float[]{0f,
                edgeOffset,
                screenWidth,
                lowPos};
    }

    /**
     * Created in a field initializer with no looper argument, so it binds to the constructing
     * thread's looper, and the retry timer runs there.
     */
    Handler uiHandler = new Handler();
    /**
     * Always returns null; the real work is posted to the worker thread, which processes the
     * captured frame bytes later.
     */
    CvInfoHolder.CvInfoParser frameCallback = new CvInfoHolder.CvInfoParser() {
        @Override
        public MMCVInfo parse(final byte[] bytes, long l) {
            if (faceScanner == null || workHandler == null) {
                return null;
            }
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // scanParams is set by the first onPreviewFrame before it calls parse, so
                    // frames arriving that way see it non-null.
                    if (scanParams != null) {
                        scanParams.rotation = 90;
                        scanParams.jpegQuality = 90;
                    }
                    faceScanner.processFrame(scanParams, bytes, registerStep);
                }
            });
            return null;
        }
    };


    /**
     * Set to the front step by startScan and passed unchanged with every frame.
     */
    private MNRegisterStep registerStep;

    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            showRetryDialog();
        }
    };

    /**
     * state is 0 until the first onCount or onStart, and is reset to 0 by onFeatures and onData.
     * It lets onStart schedule the retry timer only once per cycle: onCount then onStart schedules
     * nothing, while onStart first schedules it and later onStart calls do not.
     */
    FrameCallback scanListener = new FrameCallback() {
        int state = 0;

        @Override
        public void onCount(final int errorFactRect, final int gridAIndex) {
            if (viewCallback != null) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        viewCallback.onGridChanged(errorFactRect, gridAIndex);
                    }
                });
                if (state == 1) {
                    return;
                }
                state = 1;
            }
            // The state check and update happen only while a view callback is set.
            Log.e("FaceScannerPresenter", "onErrorFactRect: " + errorFactRect);
        }

        @Override
        public void onStart() {
            if (viewCallback != null) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        viewCallback.onGridReady();
                    }
                });
                if (state == 1) {
                    return;
                }
                state = 1;
                // Fires showRetryDialog after 2000 ms unless onFeatures, onData or release removes
                // it first.
                uiHandler.postDelayed(retryRunnable, 2000);
            }
            Log.e("FaceScannerPresenter", "onNoFace: ");
        }

        @Override
        public void onFeatures(float[] bytes, float[] bytes1) {
            state = 0;
            uiHandler.removeCallbacks(retryRunnable);
            if (viewCallback != null) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports grid index 5 with 0 once features arrive.
                        viewCallback.onGridChanged(5, 0);
                    }
                });
            }
        }

        @Override
        public void onData(final byte[] bytes) {
            state = 0;
            uiHandler.removeCallbacks(retryRunnable);
            // Data ends the cycle: the timer is cancelled and the bytes go on to be saved and
            // uploaded.
            saveFaceFeature(bytes);
        }
    };

    /**
     * Pauses frame processing while the dialog is up; confirm, cancel and dismiss all resume it.
     * When the activity is finishing the dialog is not shown, and the scanner is left paused.
     */
    private void showRetryDialog() {
        faceScanner.setRunning(false);
        PointDialog pointDialog = new PointDialog(activity);
        pointDialog.setContentAndButtons("注册过程中人脸不能离开手机屏幕，请重试。", "好的", null);
        pointDialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
            @Override
            public void onConfirm() {
                faceScanner.setRunning(true);
            }

            @Override
            public void onCancel() {
                faceScanner.setRunning(true);
            }

            @Override
            public void onDismissed() {
                faceScanner.setRunning(true);
            }
        });
        if(activity.isFinishing()) {
            return;
        }
        pointDialog.show();
    }

    /**
     * Status 2 is shown while uploading; WeakVisitor later sets 1 or 3. Each upload gets a fresh
     * random faceid plus the file's byte length. Success and failure are only forwarded as events
     * carrying the weak visitor.
     */
    private void uploadFaceFeature(File file) {
        statusView.setCurrentStatus(2);
        statusView.setmListener(new RegisterStatusView.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        String url = APIConfigForMeet.getUrl("/upload/reg/feature");
        Map<String, String> params = new HashMap<>();
        params.put("faceid", UUID.randomUUID().toString());
        params.put("length", String.valueOf(file.length()));
        RequestBuilderFactory.newBuilder(url)
                .params(params)
                .success(new ResultCallback<String, UploadFaceFeatureBean>() {
                    @Override
                    public void result(String message, UploadFaceFeatureBean result) {
                        ObserverFacade.get(FaceScanProcressEvent.class).completeProcressing(visitor);
                    }
                })
                .failure(new ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer errCode, String message) {
                        ObserverFacade.get(FaceScanProcressEvent.class).failProcressing(visitor);
                    }
                })
                .upload(file);
    }

    /**
     * Scanning is paused first, so no further frames are processed. Writing the file and starting
     * the upload then run on the main thread. A null feature or file returns early with no upload,
     * and the scanner stays paused.
     */
    private void saveFaceFeature(final byte[] feature) {
        faceScanner.setRunning(false);
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                File featureFile = MeetConfigs.getFaceFeatrueFile();
                if (feature == null || featureFile == null) {
                    return;
                }
                FileUtils.writeBytesToFile(feature, featureFile);
                uploadFaceFeature(featureFile);
            }
        });
    }


    /**
     * The preview size is read only on the first frame. Every frame, including the first, is then
     * passed on with a timestamp of 0.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!previewStarted) {
            previewStarted = true;
            setScanParams(true, camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height);
        }


        frameCallback.parse(data, 0L);
    }

    /**
     * Each callback returns without effect once the presenter has been collected. finishUi also
     * skips an activity that is already destroyed or finishing, so finish is requested only once.
     */
    static class WeakVisitor implements FaceScanVisitor {
        private WeakReference<FaceScannerPresenter> activityRef;

        WeakVisitor(FaceScannerPresenter host) {
            activityRef = new WeakReference<FaceScannerPresenter>(host);
        }

        @Override
        public void finishUi() {
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().activity.isDestroyed()) {
                return;
            }
            if (activityRef.get().activity.isFinishing()) {
                return;
            }
            activityRef.get().activity.finish();
        }

        @Override
        public void showComplete() {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().statusView.setCurrentStatus(1);

        }

        @Override
        public void showFail() {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().statusView.setCurrentStatus(3);
        }
    }

}
