package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;

import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.router.protocol.TakePhotoCallBack;
import com.component.util.FileHashUtil;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.camerax.config.CopyAssetsToApp;
import com.talvetra.camerax.foundation.gui.view.LifeControlTextureView;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.dao.MeetCerPhotoDB;
import com.zenmerex.PhotoX.fragment.GalleryTimelineTest;
import com.zenmerex.PhotoX.service.MeetCerPhotoUploadServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the certification camera (TakePhotoAc over the camerax camera) saves a shot with the
 * user's name watermarked, the place and the user's mark in its metadata, and
 * MeetCerPhotoUploadServer reports it to /single/index/certification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationPhotoTest {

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
    public void takenPhotoIsMarkedAndUploaded() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the app has started (AppManager: context, tables, routers); a user is signed in
        Store.User user = AppStart.signIn(server);
        PreferenceHelper.getInstance().put("user_nickname", "Ann");
        final String[] taken = new String[1];
        ObserverFacade.register(new TakePhotoCallBack() {
            @Override
            public void takePhotoResult(int resultCode, String path) {
                taken[0] = path;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        // the app's way in: the camera tile after the first date of the photo picker's grid
        Robolectric.setupContentProvider(GalleryTimelineTest.Media.class, MediaStore.AUTHORITY);
        GalleryTimelineTest.photo(app, "a.jpg", 1714564800000L);
        SelectPhotoActivity picker = Robolectric.setupActivity(SelectPhotoActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 10000; grid.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        grid.getChildAt(1).performClick();
        TakePhotoAc screen = Robolectric.buildActivity(TakePhotoAc.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        startPreview(app, screen);

        screen.findViewById(R.id.takephoto_shot_ig).performClick();
        idle(1000);
        runStartedService(app, MeetCerPhotoUploadServer.class);
        idle(1000);

        List<MeetCerPhotoDB> rows = MeetCerPhotoDB.query();
        assertEquals(1, rows.size());
        String path = rows.get(0).path;
        assertEquals(path, taken[0]);
        assertTrue(screen.isFinishing());
        // the tile sends the shot on to the signal send screen (job 28)
        assertEquals(SignalSendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertTrue("the name is written in white at the bottom right", brightPixels(photo, photo.getWidth() / 2, photo.getHeight() * 3 / 4) > 0);
        assertEquals(0, brightPixels(Bitmap.createBitmap(photo, 0, 0, photo.getWidth() / 2, photo.getHeight() / 2), 0, 0));
        ExifInterface exif = new ExifInterface(path);
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        assertEquals(31.25, latLong[0], 1e-4);
        assertEquals(121.5, latLong[1], 1e-4);
        String xmp = new String(exif.getAttributeBytes(ExifInterface.TAG_XMP), StandardCharsets.UTF_8);
        assertTrue(xmp, xmp.contains("meet:info") && xmp.contains(user.id));

        Map<String, Object> record = server.store.table("certification").get(user.id + "/" + FileHashUtil.getFileHash(path));
        assertEquals("31.25", record.get("lat"));
        assertEquals("121.5", record.get("lng"));
        assertEquals(1, MeetCerPhotoDB.query().get(0).uploadState);
    }

    @Test
    public void firstSwitchTapOpensTheFrontCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        TakePhotoAc screen = Robolectric.buildActivity(TakePhotoAc.class).setup().get();
        startPreview(app, screen);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        screen.findViewById(R.id.takephoto_switch_camera_ig).performClick();
        idle(500);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    // With no photo left to report the upload service stops itself.
    @Test
    public void uploadServiceWithNothingToUploadStops() {
        MeetCerPhotoUploadServer service = Robolectric.buildService(MeetCerPhotoUploadServer.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static void startPreview(Application app, TakePhotoAc screen) throws InterruptedException {
        // the camera waits for its resources: the service it started runs
        runStartedService(app, CopyAssetsToApp.class);
        idle(1000);
        // the preview surface comes up, as on a device
        TextureView preview = ((LifeControlTextureView) screen.findViewById(R.id.textureView)).getTextureView();
        SurfaceTexture texture = new SurfaceTexture(0);
        preview.setSurfaceTexture(texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, preview.getWidth(), preview.getHeight());
        idle(1000);
    }

    private static int brightPixels(Bitmap bitmap, int fromX, int fromY) {
        int count = 0;
        for (int y = fromY; y < bitmap.getHeight(); y++) {
            for (int x = fromX; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void runStartedService(Application app, Class<?> type) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(CopyAssetsToApp.class.getName()) && type == CopyAssetsToApp.class) {
                Robolectric.buildIntentService(CopyAssetsToApp.class, started).create().handleIntent();
            } else if (started.getComponent().getClassName().equals(MeetCerPhotoUploadServer.class.getName()) && type == MeetCerPhotoUploadServer.class) {
                Robolectric.buildService(MeetCerPhotoUploadServer.class, started).create().startCommand(0, 1);
            }
        }
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
