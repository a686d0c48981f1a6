/*
 * Previews the camera, takes photos, watermarks them and stores them for upload. initViews wires
 * the buttons, asks LocationHelper for a position and calls setupCamera. setupCamera overlays the
 * user's name on the preview and builds a ScanContext whose only scanner step is kept in camera.
 * startCamera and stopCamera are public and are not called within this class. When the camera
 * permission is missing, startCamera shows a prompt instead of starting the preview. A shot waits
 * for the location if needed, and a background task then saves the watermarked photo with location
 * and metadata, records it in MeetCerPhotoDB, and notifies the upload service and
 * PhotoSavedListener on the main thread.
 */
package com.zenmerex.PhotoX.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.component.ui.fragment.BaseFragment;
import com.component.ui.webview.ScreenUtils;
import com.component.util.AsyncExecutors;
import com.component.util.ClientHelper;
import com.component.util.ImageUtil;
import com.component.util.LocationHelper;
import com.component.util.MainThreadTasks;
import com.component.util.PermissionManager;
import com.talvetra.mmutil.TextUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.upload.DataCallback;
import com.zenmerex.PhotoX.activity.scan.ScanContext;
import com.zenmerex.PhotoX.activity.scan.ScanStepFactory;
import com.zenmerex.PhotoX.activity.scan.Scannable;
import com.zenmerex.PhotoX.activity.scan.TaskChain2;
import com.zenmerex.PhotoX.callbacks.ScannerView;
import com.zenmerex.PhotoX.dao.MeetCerPhotoDB;
import com.zenmerex.PhotoX.service.MeetCerPhotoUploadServer;
import com.zenmerex.PhotoX.weights.EglTextureView;

import java.io.File;
import java.io.IOException;

@SuppressLint("ValidFragment")
public class TakePhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set once the permission check has run; startCamera does nothing again until stopCamera or a
     * permission grant clears it.
     */
    boolean permissionChecking;
    private FrameLayout previewContainer;
    private ImageView backButton;
    private ImageView switchCameraButton;
    private ImageView shotButton;
    /**
     * Holds 0 or 1. The switch button flips it and passes it to switchCamera, and setupCamera puts
     * it into the scan config.
     */
    private int cameraFacing = 0;
    View.OnClickListener backClickListener;
    /**
     * Filled by the location callback and written into each saved file. Both stay 0 until a
     * location arrives.
     */
    public double latitude, longitude;
    ScanContext cameraHelper;
    Scannable camera;

    /**
     * locationReady becomes true on the first location. shotRequested is set by every shot press
     * and is never cleared, so a press made before the location arrives is taken as soon as the
     * location comes in.
     */
    boolean locationReady, shotRequested;

    public PhotoSavedListener photoSavedListener;

    public TakePhotoFragment(View.OnClickListener backcallback){
        this.backClickListener = backcallback;
    }

    @Override
    public void initViews() {
        previewContainer = getView().findViewById(R.id.surfaceView);
        backButton = (ImageView) getView().findViewById(R.id.takephoto_back_ig);
        backButton.setOnClickListener(backClickListener);
        switchCameraButton = getView().findViewById(R.id.takephoto_switch_camera_ig);
        switchCameraButton.setOnClickListener(this);
        shotButton = getView().findViewById(R.id.takephoto_shot_ig);
        shotButton.setOnClickListener(this);
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationHelper.LocationInfo info) {
                latitude = info.latitude;
                longitude = info.longitude;
                locationReady = true;
                // A shot requested before the location arrived is taken now
                if(shotRequested){
                    // Posted to the main thread so that the capture starts there, whatever thread
                    // delivers the location.
                    MainThreadTasks.post(new Runnable() {
                        @Override
                        public void run() {
                            takePicture();
                        }
                    });
                }
            }
        });
        setupCamera();
    }

    @Override
    public void initData() {

    }

    public void startCamera() {
        if(permissionChecking)
            return;
        permissionChecking = true;
        // The three permission views belong to the activity's layout, not this fragment's. With
        // permission they are hidden and the preview starts; without it they are shown, and
        // tapping the tip text requests the permission.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            getActivity().findViewById(R.id.permission_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.check_permission_tips_tv).setVisibility(View.GONE);
            getActivity().findViewById(R.id.check_permission_tv).setVisibility(View.GONE);
            startCameraPreview();
        }else{
            getActivity().findViewById(R.id.permission_container).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.check_permission_tips_tv).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.check_permission_tv).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.check_permission_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission();
                }
            });
        }
    }

    public void stopCamera(){
        // Stops only a camera that startCamera has started, then lets the next startCamera check
        // permission again.
        if(!permissionChecking)
            return;
        // camera is only assigned in setupCamera, so initViews must have run before this call.
        camera.stop();
        permissionChecking = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    public void releaseCamera(){
        if(cameraHelper!=null)
            cameraHelper.clearCallbacks();
        previewContainer.removeAllViews();
    }

    private void requestCameraPermission(){
        new PermissionManager.PermissionRequestBuilder()
                .setOnGranted(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // After the grant, the restart waits 500 ms and is posted through the
                        // preview container, so it runs on the main thread.
                        previewContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first, otherwise the startCamera call below would
                                // return at once.
                                permissionChecking = false;
                                getActivity().findViewById(R.id.permission_container).setVisibility(View.GONE);
                                startCamera();
                            }
                        },500);
                        return false;
                    }
                })
                .setPermission(Manifest.permission.CAMERA)
                .setActivity(getActivity())
                .setDialogLayoutId(R.layout.layout_camerapermission_again_request)
                .setCloseViewId(R.id.permission_fail_reload_tv)
                .build()
                .start();
    }

    private void startCameraPreview() {
        camera.start();
    }

    private void setupCamera() {
        // Clears any earlier preview so that a second setup does not stack views on top of the old
        // ones.
        previewContainer.removeAllViews();

        EglTextureView surface = new EglTextureView(getActivity());
        TextView watermark = new TextView(getActivity());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.bottomMargin = ScreenUtils.dpToPx(12f);
        layoutParams.rightMargin = ScreenUtils.dpToPx(12f);
        watermark.setTextColor(Color.WHITE);
        watermark.setTextSize(16);
        // The overlay shows the user's name followed by a fixed suffix. When there is no user, the
        // text stays empty.
        ImUser user = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        if(user != null)
            watermark.setText(user.name + "@MEET");
        previewContainer.addView(watermark, layoutParams);
        // Callbacks of any previous ScanContext are cleared before it is replaced.
        if(cameraHelper!=null)
            cameraHelper.clearCallbacks();
        cameraHelper = new ScanContext((AppCompatActivity)getActivity(), surface.getSurfaceView(),null);
        // The preview size is the screen width by 1.77 times that width, truncated to int. A
        // screen 1080 px wide gives 1080 by 1911.
        ScanContext.ScanConfig config = new ScanContext.ScanConfig(ScreenUtils.getScreenWidth(), (int) (ScreenUtils.getScreenWidth() * 1.77f),cameraFacing,true);
        ScannerView.ScannerFactory factory = new ScanStepFactory();
        cameraHelper.config = config;
        cameraHelper.previewContainer = previewContainer;
        TaskChain2 taskChain = new TaskChain2(cameraHelper);
        ScannerView scanner = factory.create(626);
        // Kept so startCamera and stopCamera can start and stop this step.
        camera = scanner;
        taskChain.add(scanner);
        taskChain.proceed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takephoto_shot_ig:
                // The request is remembered even when no location is ready, so the location
                // callback can take the shot later.
                shotRequested = true;
                if(!locationReady)
                    return;
                takePicture();
                break;
            case R.id.takephoto_switch_camera_ig:
                // Toggle between the two cameras
                cameraFacing = cameraFacing != 0 ? 0 : 1;
                cameraHelper.control.switchCamera(cameraFacing);
                break;
            default:
        }
    }

    private void takePicture() {
        // The bitmap arrives in the callback, and saving runs on AsyncExecutors' executor because
        // it writes files and a database row.
        cameraHelper.control.takePhoto(new DataCallback<Bitmap>() {
            @Override
            public void onResult(final Bitmap result) {
                AsyncExecutors.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveCapturedPhoto(result);
                    }
                });
            }
        });
    }

    private void saveCapturedPhoto(Bitmap resource) {
        try {
            // The user is read again at save time. A null user makes the name and uid reads throw,
            // which ends in the catch block below.
            ImUser userInfo = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
            final File file = createWatermarkedFile(resource, userInfo);
            writeMetadata(userInfo, file);
            MeetCerPhotoDB photoDB = new MeetCerPhotoDB();
            photoDB.path = file.getPath();
            photoDB.takeTime = System.currentTimeMillis();
            // A new row holds the watermarked file's path, the save time in milliseconds and an
            // uploadState of 0.
            photoDB.uploadState = 0;
            photoDB.save();
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    MeetCerPhotoUploadServer.startService(getActivity());
                    if(photoSavedListener!=null)
                        photoSavedListener.onPhotoSaved(file.getPath());
                }
            });
        } catch (Exception e) {
            // Any failure in watermarking, writing metadata or saving ends here. The toast is
            // skipped when the fragment no longer has an activity.
            e.printStackTrace();
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null)
                        Toast.makeText(getActivity(), "照片保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void writeMetadata(ImUser userInfo, File file) {
        StringBuilder json = new StringBuilder();
        // Builds a three-key JSON object by hand: a true flag, the number 2, and the user's uid
        // passed through TextUtil.encode and quoted as a string.
        json.append("{")
                .append("\"1\":true,")
                .append("\"2\":").append(2).append(",")
                .append("\"3\":").append("\"").append(TextUtil.encode(userInfo.uid)).append("\"")
                .append("}");
        // The JSON is handed to ClientHelper.configure together with the file path and fixed
        // strings.
        ClientHelper.configure(file.getPath(), "http://photo.example/version/1.0", "meet", "info", json.toString());
    }

    private File createWatermarkedFile(Bitmap resource, ImUser userInfo) throws IOException {
        String watermarkString = userInfo.name + "@MEET";
        int paddingRight = ScreenUtils.dpToPx(15f);
        int paddingBottom = ScreenUtils.dpToPx(30f);
        // X places the text's right edge paddingRight away from the bitmap's right edge, with the
        // width measured at the same size 50 used for drawing. With a width of 1080, a text width
        // of 300 and 15dp at 3x density (45 px), X = 1080 - 300 - 45 = 735. Y is the height minus
        // 30dp, for example 1920 - 90 = 1830.
        float waterMarkX = resource.getWidth() - measureTextWidth(50, watermarkString) - paddingRight;
        int waterMarkY = resource.getHeight() - paddingBottom;
        Bitmap tmp = ImageUtil.drawTextWatermark(resource, watermarkString, 50, Color.WHITE, waterMarkX, waterMarkY, true);
        // The watermarked copy is written as JPEG to a temporary path, tagged with the current
        // latitude and longitude, and announced to the media library. Only the copy is recycled;
        // the captured bitmap itself is left alone.
        File file = new File(ImageUtil.getTempPath());
        ImageUtil.saveBitmap(tmp, file.getPath(), Bitmap.CompressFormat.JPEG);
        ImageUtil.writeLocation(file.getPath(), latitude, longitude);
        ImageUtil.refreshMedia(file.getPath());
        tmp.recycle();
        // A null activity at this point throws, which sends the save into the catch block of
        // saveCapturedPhoto.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        return file;
    }

    /**
     * Measures with a new Paint that has only its text size set, so its default typeface and scale
     * apply.
     */
    private float measureTextWidth(int textSize, String text) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_take_photo2;
    }

    /**
     * Set through the public field. It is called on the main thread with the saved file's path
     * after the database row is written.
     */
    public interface PhotoSavedListener {
        void onPhotoSaved(String photoPath);
    }

}
