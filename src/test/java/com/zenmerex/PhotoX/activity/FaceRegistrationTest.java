package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.business.router.constant.MeetConfigs;
import com.component.ui.weights.RegisterStatusView;
import com.component.util.PreferenceHelper;
import com.talvetra.camerax.config.CopyAssetsToApp;
import com.talvetra.camerax.foundation.api.request.FaceMatchRequest;
import com.talvetra.camerax.foundation.gui.view.LifeControlTextureView;
import com.talvetra.camerax.gui.fragment.RecordFragment;
import com.zenmerex.PhotoX.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: on the face registration screen (FaceScanActivity over the camerax camera), the
 * preview frames of a face that blinks twice reach FaceScannerPresenter, and the face's feature is
 * uploaded to /upload/reg/feature.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRegistrationTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void blinkingFaceIsRegisteredOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app has started (AppManager); a user is signed in
        Store.User user = server.store.newUser();
        server.store.login(user);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);
        // with the photo permissions alone the screen asks for the camera
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceScanActivity asking = Robolectric.setupActivity(FaceScanActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, asking.findViewById(R.id.permission_view).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }

        FaceScanActivity screen = Robolectric.setupActivity(FaceScanActivity.class);
        // the camera waits for its resources: the service it started runs
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(CopyAssetsToApp.class.getName())) {
                Robolectric.buildIntentService(CopyAssetsToApp.class, started).create().handleIntent();
            }
        }
        // the resources are readied in the background; the camera's view comes once they are
        for (long end = System.currentTimeMillis() + 15000; screen.findViewById(R.id.textureView) == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        idle(1000);
        // the preview surface comes up, as on a device
        TextureView preview = ((LifeControlTextureView) screen.findViewById(R.id.textureView)).getTextureView();
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, preview.getWidth(), preview.getHeight());
        RecordFragment camera = (RecordFragment) screen.getSupportFragmentManager().findFragmentById(R.id.surface_face_capture_elite_fl);
        long opened = System.currentTimeMillis() + 10000;
        while (camera.presenter.getCamera() == null && System.currentTimeMillis() < opened) {
            idle(50);
        }
        assertNotNull(camera.presenter.getCamera());
        // the screen takes its photos itself: the camera's own shutter is not shown
        assertFalse(screen.findViewById(R.id.recordControlView).isShown());

        // eyes closed, open, closed, open (each over a few frames): a blink twice within two seconds
        Camera.Size size = camera.presenter.getCamera().getParameters().getPreviewSize();
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; server.store.users.get(user.id).profile.get("faceid_uploaded") == null && System.currentTimeMillis() < end; i++) {
            shadowOf(camera.presenter.getCamera()).invokePreviewCallback(faceFrame(size.width, size.height, i / 3 % 2 == 0));
            idle(50);
        }
        byte[] feature = Files.readAllBytes(MeetConfigs.getFaceFeatrueFile().toPath());
        assertEquals(1024, feature.length);
        assertEquals(Base64.getEncoder().encodeToString(feature), server.store.users.get(user.id).profile.get("feature_data"));
    }

    /** A retry after a failed registration shows "verifying" until it has its own result. */
    @Test
    public void verifyingAfterAFailureStaysShown() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RegisterStatusView status = new RegisterStatusView(host);
        status.setCurrentStatus(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        status.setCurrentStatus(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    // The camera's face match sends the photo it is given: the server's match task is for that face.
    @Test
    public void faceMatchSendsThePhoto() throws Exception {
        Store.User user = server.store.newUser();
        server.store.login(user);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        new FaceMatchRequest(photo).postSync();

        assertEquals(Store.md5(new byte[]{1, 2, 3}), server.store.where("face_task", "uid", user.id).get(0).get("face"));
    }

    /** An NV21 frame: grey, with a face outlined in magenta whose centre is dark while the eyes are closed. */
    private static byte[] faceFrame(int w, int h, boolean eyesClosed) {
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = w / 4, top = h / 4, right = w * 5 / 8, bottom = h * 3 / 4;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                boolean outline = x < left + 4 || x >= right - 4 || y < top + 4 || y >= bottom - 4;
                frame[y * w + x] = (byte) (outline ? 105 : (eyesClosed ? 10 : 230 - (x + y) % 50));
                if (outline) {
                    int vu = w * h + (y / 2) * w + (x & ~1);
                    frame[vu] = (byte) 235;
                    frame[vu + 1] = (byte) 212;
                }
            }
        }
        return frame;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
