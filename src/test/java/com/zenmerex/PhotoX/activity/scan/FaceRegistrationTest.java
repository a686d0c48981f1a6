package com.zenmerex.PhotoX.activity.scan;

import android.hardware.Camera;
import android.os.Looper;

import com.business.router.constant.MeetConfigs;
import com.component.util.AppUtils;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.monitor.ClusterMonitor;
import com.zenmerex.PhotoX.activity.FaceScanActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: on the face registration screen, camera frames of a face that blinks twice reach
 * FaceScannerPresenter through the scan chain, and the face's feature is uploaded to
 * /upload/reg/feature. (The frames are handed in as CameraController hands on the camera's: the
 * camerax RecordFragment shows only after the camera resources are downloaded.)
 */
@RunWith(RobolectricTestRunner.class)
public class FaceRegistrationTest {
    private static final int W = 640, H = 480;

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
        // what AppManager.onCreate sets first
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        ClusterMonitor.init(RuntimeEnvironment.getApplication());
        Store.User user = server.store.newUser();
        server.store.login(user);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);

        FaceScanActivity screen = Robolectric.setupActivity(FaceScanActivity.class);
        ScanContext context = new ScanContext(screen, null, screen);
        TaskChain2 chain = new TaskChain2(context);
        chain.add(new ScanStepFactory().create(992));
        chain.proceed();

        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        // eyes closed, open, closed, open: a blink twice within two seconds
        for (boolean closed : new boolean[]{true, false, true, false}) {
            byte[] frame = faceFrame(closed);
            for (Camera.PreviewCallback callback : context.previewCallbacks) {
                callback.onPreviewFrame(frame, camera);
            }
            Thread.sleep(50);
        }

        long end = System.currentTimeMillis() + 10000;
        while (server.store.users.get(user.id).profile.get("faceid_uploaded") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        byte[] feature = Files.readAllBytes(MeetConfigs.getFaceFeatrueFile().toPath());
        assertEquals(1024, feature.length);
        assertEquals(Base64.getEncoder().encodeToString(feature), server.store.users.get(user.id).profile.get("feature_data"));
    }

    /** An NV21 frame: grey, with a face outlined in magenta whose centre is dark while the eyes are closed. */
    private static byte[] faceFrame(boolean eyesClosed) {
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, 0, W * H, (byte) 128);
        Arrays.fill(frame, W * H, frame.length, (byte) 128);
        int left = 160, top = 120, right = 400, bottom = 360;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                boolean outline = x < left + 4 || x >= right - 4 || y < top + 4 || y >= bottom - 4;
                frame[y * W + x] = (byte) (outline ? 105 : (eyesClosed ? 10 : 230 - (x + y) % 50));
                if (outline) {
                    int vu = W * H + (y / 2) * W + (x & ~1);
                    frame[vu] = (byte) 235;
                    frame[vu + 1] = (byte) 212;
                }
            }
        }
        return frame;
    }
}
