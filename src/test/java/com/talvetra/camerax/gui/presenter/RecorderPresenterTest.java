package com.talvetra.camerax.gui.presenter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.dorviria.pipline.config.EncodeConfig;
import com.talvetra.camerax.R;
import com.talvetra.camerax.foundation.db.DBHelperFactory;
import com.talvetra.camerax.foundation.gui.view.entity.FaceAnimBean;
import com.talvetra.camerax.gui.db.PhonePhotoBean;
import com.talvetra.camerax.gui.view.RecordControlView;
import com.talvetra.camerax.media.input.Camera10PreviewInput;
import com.talvetra.camerax.media.utils.AspectRatio;
import com.talvetra.foundation.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderPresenterTest {

    // Camera screen: with the preview open on the camera, a capture takes the next frame through
    // the filter chain and hands it to the screen as the photo taken.
    @Test
    public void captureOnThePreviewReachesTheScreenAsAPhoto() throws Exception {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Bitmap> photos = new ArrayList<>();
        IRecorderView view = (IRecorderView) Proxy.newProxyInstance(IRecorderView.class.getClassLoader(),
                new Class<?>[]{IRecorderView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTakePhotoOver")) {
                        photos.add((Bitmap) args[0]);
                    }
                    return null;
                });
        RecorderPresenter presenter = new RecorderPresenter(activity);
        presenter.attachView(view);
        presenter.setCreated(true);
        presenter.openPreview(new SurfaceTexture(0));
        assertNotNull(presenter.getCamera());

        presenter.capture();
        long end = System.currentTimeMillis() + 10000;
        while (photos.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(presenter.getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        presenter.onDestory();

        assertEquals(1, photos.size());
    }

    // Camera screen: on a phone whose front camera is one of three, the switch button turns the
    // preview to the front camera.
    @Test
    public void switchReachesTheFrontCameraAmongThree() throws Exception {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        int[] facings = {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT,
                Camera.CameraInfo.CAMERA_FACING_BACK};
        for (int i = 0; i < facings.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[i];
            info.orientation = 90;
            ShadowCamera.addCameraInfo(i, info);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRecorderView view = (IRecorderView) Proxy.newProxyInstance(IRecorderView.class.getClassLoader(),
                new Class<?>[]{IRecorderView.class}, (proxy, method, args) -> null);
        RecorderPresenter presenter = new RecorderPresenter(activity);
        presenter.attachView(view);
        presenter.setCreated(true);
        presenter.openPreview(new SurfaceTexture(0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        presenter.switchCamera();
        int opened = ShadowCamera.getLastOpenedCameraId();
        presenter.onDestory();

        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, opened);
    }

    // Camera screen: a preview raised to a larger size than it opened with gets buffers that hold
    // a frame of that size, as the camera drops a buffer too small for one.
    @Test
    public void previewRaisedToALargerSizeGetsBuffersForItsFrames() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EncodeConfig config = new EncodeConfig();
        config.previewVideoWidth = 240;
        config.previewVideoHeight = 320;
        Camera10PreviewInput input = new Camera10PreviewInput(config);
        AspectRatio ratio = AspectRatio.Companion.of(4, 3);
        input.setAspectRatio(ratio);
        final List<Camera> cameras = new ArrayList<>();
        input.setOnCameraSetListener(cameras::add);
        assertTrue(input.startPreview(activity, null));

        assertTrue(input.setPreviewSize(ratio, 640, 480));
        int largest = 0;
        for (byte[] buffer : shadowOf(cameras.get(0)).getAddedCallbackBuffers()) {
            largest = Math.max(largest, buffer.length);
        }
        input.stopPreview();

        assertTrue(largest >= 640 * 480 * 3 / 2);
    }

    // Camera screen: while a video records, the elapsed time handed to the control view shows in
    // its record time pill.
    @Test
    public void recordingTimeShowsInTheRecordTimePill() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordControlView control = new RecordControlView(activity);

        control.changeRecordTime(3723000L);

        TextView pill = control.findViewById(R.id.record_time_background_view);
        assertEquals("01:02:03", pill.getText().toString());
    }

    // Camera screen: the record button rests where the control view reports its top, 62dp plus
    // its height above the control's bottom, which is where a released drag slides it back to.
    @Test
    public void recordButtonRestsAtTheTopTheControlReports() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordControlView control = new RecordControlView(activity);
        activity.setContentView(control);
        ShadowLooper.idleMainLooper();

        View button = control.findViewById(R.id.record_status_view);
        assertEquals(button.getTop(), control.getHeight() - control.getRecordStatusViewTop());
    }

    // Camera screen: a face whose label animation is running has its label hidden when its face
    // leaves the preview.
    @Test
    public void releasedLabelAnimationHidesItsLabel() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View label = new View(activity);
        FaceAnimBean bean = new FaceAnimBean("u1", 20, 1, "#FFFFFF", false);
        bean.labelView = label;
        bean.labelAnimator = ObjectAnimator.ofFloat(label, "alpha", 0f, 1f);
        bean.current_anim = FaceAnimBean.SET_ANIM;
        bean.labelAnimator.start();

        bean.release();

        assertEquals(View.GONE, label.getVisibility());
    }

    // Camera screen: a face's bubble whose picture is gone takes one of that face's own photos,
    // never one of a face whose id only contains its id.
    @Test
    public void faceBubbleTakesOnlyThatFacesPhotos() {
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        String[][] photos = {{"/photos/other.jpg", "12"}, {"/photos/own.jpg", "3,1"}};
        for (int i = 0; i < photos.length; i++) {
            PhonePhotoBean bean = new PhonePhotoBean();
            bean.setLocalId(i + 1);
            bean.setPath(photos[i][0]);
            bean.setUserIDs(photos[i][1]);
            DBHelperFactory.Companion.getPhonePhotoTable().insert(bean);
        }

        List<PhonePhotoBean> found = DBHelperFactory.Companion.getPhonePhotoTable().getPhotos("1");

        assertEquals(1, found.size());
        assertEquals("/photos/own.jpg", found.get(0).getPath());
    }
}
