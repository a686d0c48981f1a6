/*
 * Captures a camera photo, stamps the user's name on it, writes location and extra metadata into
 * the file, stores a pending-upload record, then reports the path and closes. initViews starts a
 * location request. It then either starts the preview right away, when camera permission is
 * already granted, or shows a prompt whose button asks for the permission. The shot click sets
 * shotRequested but captures only once locationReady is true; if location arrives later, the
 * location callback takes the deferred shot. The captured bitmap flows from capturePhoto to
 * savePhoto. savePhoto writes the file and saves the record, then notifies observers, starts the
 * upload service and finishes on the main thread.
 */
package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.TakePhotoCallBack;
import com.component.ui.activity.BaseActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ClientHelper;
import com.component.util.ImageUtil;
import com.component.util.LocationHelper;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PermissionManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.talvetra.mmutil.TextUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.scan.ScanContext;
import com.zenmerex.PhotoX.activity.scan.ScanStepFactory;
import com.zenmerex.PhotoX.activity.scan.TaskChain2;
import com.zenmerex.PhotoX.activity.upload.DataCallback;
import com.zenmerex.PhotoX.callbacks.ScannerView;
import com.zenmerex.PhotoX.dao.MeetCerPhotoDB;
import com.zenmerex.PhotoX.service.MeetCerPhotoUploadServer;
import com.zenmerex.PhotoX.weights.EglTextureView;

import java.io.File;
import java.io.IOException;

public class TakePhotoAc extends BaseActivity implements View.OnClickListener {

    private ImageView switchCameraButton;
    private ImageView shotButton;
    private ImageView backButton;
    /**
     * Replaced by each startPreview call; its control member performs camera switching and
     * capture, and stays null until a preview has been started.
     */
    ScanContext cameraController;
    private FrameLayout previewContainer;
    int requestCode;
    /**
     * Holds 0 or 1; toggled by the switch button and passed both to the ScanConfig and to
     * switchCamera.
     */
    private int cameraFacing = 0;
    /**
     * Written by the location callback and later written into the saved file; both coordinates
     * stay 0.0 until that callback runs.
     */
    public double latitude;
    public double longitude;
    /**
     * Never cleared here, so it records that a shot was asked for even while location is still
     * pending.
     */
    boolean shotRequested;
    boolean locationReady;
    ViewGroup decorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content
        // to the window.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        decorView = (ViewGroup) getWindow().getDecorView();
        setContentView(R.layout.ac_take_photo2);
        initViews();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }


    private void initViews() {
        // Defaults to 0 when the extra is absent; savePhoto also shares the image when the value
        // is 0.
        requestCode = getIntent().getIntExtra("tk_request_code", 0);
        previewContainer = (FrameLayout) findViewById(R.id.surfaceView);
        backButton = (ImageView) findViewById(R.id.takephoto_back_ig);
        backButton.setOnClickListener(this);
        switchCameraButton = (ImageView) findViewById(R.id.takephoto_switch_camera_ig);
        switchCameraButton.setOnClickListener(this);
        shotButton = (ImageView) findViewById(R.id.takephoto_shot_ig);
        shotButton.setOnClickListener(this);
        // Requested before the permission check, so the location can arrive while the user is
        // still granting camera access.
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationHelper.LocationInfo latLng) {
                TakePhotoAc.this.latitude = latLng.latitude;
                TakePhotoAc.this.longitude = latLng.longitude;
                MDLog.i("TakePhotoAc", "latitude:" + latitude + ",longitude:" + longitude);
                locationReady = true;
                // a shot requested before the location arrived is taken now
                if (TakePhotoAc.this.shotRequested) {
                    // Posted so the capture runs on the main thread, whichever thread delivers the
                    // location.
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            capturePhoto();
                        }
                    });
                }
            }
        });
        // With permission the prompt views are hidden and the preview starts at once; without it
        // nothing starts until the user taps the prompt.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.permission_container).setVisibility(View.GONE);
            findViewById(R.id.check_permission_tips_tv).setVisibility(View.GONE);
            findViewById(R.id.check_permission_tv).setVisibility(View.GONE);
            startPreview();
        } else {
            findViewById(R.id.permission_container).setVisibility(View.VISIBLE);
            findViewById(R.id.check_permission_tips_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.check_permission_tv).setVisibility(View.VISIBLE);

            findViewById(R.id.check_permission_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission();
                }
            });
        }
    }

    private void requestCameraPermission() {

        // On grant, startPreview is posted through shotButton's queue so it runs on the UI thread
        // after this handler returns.
        new PermissionManager.PermissionRequestBuilder().setOnGranted(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                shotButton.post(new Runnable() {
                    @Override
                    public void run() {
                        startPreview();
                    }
                });
                return false;
            }
        }).setPermission(Manifest.permission.CAMERA).setActivity(this)
                .setDialogLayoutId(R.layout.layout_camerapermission_again_request).setCloseViewId(R.id.permission_fail_reload_tv)
                .build().start();
    }

    /**
     * Each call rebuilds the preview: it clears the container, adds the name label, detaches the
     * old controller and runs a new controller through a task chain.
     */
    private void startPreview() {
        previewContainer.removeAllViews();
        EglTextureView textureView = new EglTextureView(this);
        TextView tv = new TextView(this);

        FrameLayout.LayoutParams layoutParamsTv = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the name label at the bottom-right corner with 12dp margins on both sides.
        layoutParamsTv.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        layoutParamsTv.bottomMargin = ScreenUtils.dpToPx(12.0F);
        layoutParamsTv.rightMargin = ScreenUtils.dpToPx(12.0F);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        // The user lookup can return null, in which case the label is added with no text.
        ImUser id = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        if (id != null) {
            tv.setText(id.name + "@MEET");
        }
        previewContainer.addView(tv, layoutParamsTv);
        // Detaches the previous controller's callbacks before it is replaced, so a rebuilt preview
        // is not served by two controllers.
        if(cameraController != null) {
            cameraController.clearCallbacks();
        }
        cameraController = new ScanContext(this, textureView.getSurfaceView(), null);
        // Height is 1.33 times the screen width, roughly 4:3. For example, width 1080 gives
        // (int)(1080 * 1.33f) = 1436.
        ScanContext.ScanConfig scanConfig = new ScanContext.ScanConfig(ScreenUtils.getScreenWidth(),(int) (ScreenUtils.getScreenWidth() * 1.33f), cameraFacing, true);
        ScannerView.ScannerFactory scannerFactory = new ScanStepFactory();
        cameraController.config = scanConfig;
        cameraController.previewContainer = previewContainer;
        TaskChain2 taskChain = new TaskChain2(cameraController);
        // The chain starts with the step the factory builds for 626, and proceed runs it.
        taskChain.addFirst(scannerFactory.create(626));
        taskChain.proceed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to the instrumentation agent before it is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.takephoto_back_ig) {
            onBackPressed();

        } else if (id == R.id.takephoto_shot_ig) {
            shotRequested = true;
            // The flag is set first, so the location callback can still take the shot if location
            // is not ready yet.
            if (!locationReady) return;
            capturePhoto();
        } else if (id == R.id.takephoto_switch_camera_ig) {
            if (cameraController == null) return;
            // Flips 0 to 1 and 1 to 0.
            cameraFacing = cameraFacing == 0 ? 1 : 0;
            cameraController.control.switchCamera(cameraFacing);
        }
    }

    private void capturePhoto() {
        // Does nothing before any preview exists, for example while camera permission is still
        // missing.
        if (cameraController == null) return;
        cameraController.control.takePhoto(new DataCallback<Bitmap>() {
            @Override
            public void onResult(final Bitmap value) {
                savePhoto(value);
            }
        });
    }

    /**
     * Any exception in the file or database work is only printed; then no observer is notified and
     * the activity stays open.
     */
    private void savePhoto(Bitmap bitmap) {
        try {
            ImUser id = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
            final File file = createWatermarkedFile(bitmap, id);
            writeUserExif(id, file);
            MeetCerPhotoDB cerDB = new MeetCerPhotoDB();
            cerDB.path = file.getPath();
            cerDB.takeTime = System.currentTimeMillis();
            // New records start with upload state 0; the upload service started below picks them
            // up.
            cerDB.uploadState = 0;
            cerDB.save();
            // The observer call, sharing, service start and finish all run on the main thread,
            // after the file and record are written.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    ObserverFacade.get(TakePhotoCallBack.class).takePhotoResult(requestCode, file.getPath());
                    // The default request code 0 also sends the file to the image share provider.
                    if (requestCode == 0) {
                        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShare(file.getPath());
                    }
                    MeetCerPhotoUploadServer.startService(TakePhotoAc.this);
                    TakePhotoAc.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the controller's callbacks once the activity is destroyed.
        if(cameraController != null) {
            cameraController.clearCallbacks();
        }
    }

    @Override
    public void onBackPressed() {
        // Removes the preview views before the activity leaves.
        previewContainer.removeAllViews();
        super.onBackPressed();
    }


    private void writeUserExif(ImUser id, File file) {
        // Builds a JSON object with keys "1", "2" and "3"; the third holds the encoded uid.
        String companyExif = "{\"1\":true,\"2\":2,\"3\":\"" + TextUtil.encode(id.uid) + "\"}";
        ClientHelper.configure(file.getPath(), "http://photos.example/version/1.0", "meet", "info", companyExif);
    }

    /**
     * Draws the text at size 50 so that it ends 15dp from the right edge and sits 30dp above the
     * bottom. Example: with width 1080, text width 300 and 15dp = 45px, x = 735; with height 1440
     * and 30dp = 90px, y = 1350. It then saves a JPEG, writes the coordinates, refreshes the media
     * store and recycles the drawn bitmap.
     */
    private File createWatermarkedFile(Bitmap bitmap, ImUser id) throws IOException {
        String str = id.name + "@MEET";
        int rightMargin = ScreenUtils.dpToPx(15.0F);
        int bottomMargin = ScreenUtils.dpToPx(30.0F);
        Bitmap destBitmap = ImageUtil.drawTextWatermark(bitmap, str, 50, Color.WHITE, bitmap.getWidth() - measureTextWidth(50, str) - rightMargin, bitmap.getHeight() - bottomMargin, true);
        File cameraFile = new File(ImageUtil.newCameraFilePath());
        ImageUtil.saveBitmap(destBitmap, cameraFile.getPath(), Bitmap.CompressFormat.JPEG);
        ImageUtil.writeLocation(cameraFile.getPath(), latitude, longitude);
        ImageUtil.refreshMedia(cameraFile.getPath());
        destBitmap.recycle();
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraFile.getPath())));
        return cameraFile;
    }

    /**
     * Measures with a fresh Paint that has only the text size set; the caller must pass the same
     * size it draws with, or the right margin will be off.
     */
    private float measureTextWidth(int textSize, String text) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

}
