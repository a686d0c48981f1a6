package com.zenmerex.PhotoX.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.business.router.bean.PhotoNode;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.ScanJobTest;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.pickphoto.MyFootprintAc;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the place service groups the gallery's geotagged photos by the places the server names
 * for them, for the footprint screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPoiFetchServerTest {

    private ApiServer server;

    /** The MediaStore images table the gallery reads (the device's media provider is not in the test). */
    public static class Media extends ScanJobTest.Media {
        @Override
        protected String columns() {
            return "_id integer primary key, _data text, _size integer, latitude text, longitude text, description text, date_modified integer, mime_type text";
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = ApiServer.startHere(0);
        Store.User u = server.store.newUser();
        server.store.login(u);
        PreferenceHelper.getInstance().put("SESSION_ID", u.session);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void galleryPhotosAreGroupedByTheirPlaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        photo(app, "bund1.jpg", "31.2304", "121.4737");
        photo(app, "bund2.jpg", "31.2304", "121.4737");
        photo(app, "gate.jpg", "39.9042", "116.4074");
        photo(app, "noplace.jpg", null, null);

        Robolectric.buildService(PhotoPoiFetchServer.class).create();
        long end = System.currentTimeMillis() + 20000;
        while (!PhotoPoiFetchServer.getPoiCache().isReady() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(PhotoPoiFetchServer.getPoiCache().isReady());

        Map<String, List<PhotoPoiRecord>> places = PhotoPoiFetchServer.getPoiCache().getPois();
        assertEquals(2, places.size());
        List<Integer> sizes = new ArrayList<>();
        for (Map.Entry<String, List<PhotoPoiRecord>> place : places.entrySet()) {
            sizes.add(place.getValue().size());
            for (PhotoPoiRecord record : place.getValue()) {
                assertEquals(place.getKey(), record.poi);
            }
        }
        assertTrue(sizes.contains(2) && sizes.contains(1));
        assertEquals(1, server.store.all("geo_used").size());

        // The footprint screen (opened as the match poll opens it) shows the places' photos.
        Activity footprints = Robolectric.buildActivity(MyFootprintAc.class, new Intent().putExtra("mode", 1)).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(footprints.findViewById(R.id.photo_ig).getHeight() > 20);
    }

    /** The place service with its hooks turned to the test: no gallery tracking, no shared cache, groups kept here. */
    public static class Places extends PhotoPoiFetchServer {
        static volatile Map<String, List<PhotoPoiRecord>> dispatched;

        @Override
        protected void startPhotoTracking() {
        }

        @Override
        protected boolean publishesCache() {
            return false;
        }

        @Override
        protected void dispatchPois(Map<String, List<PhotoPoiRecord>> groups, PoiFetchSession session) {
            dispatched = groups;
        }
    }

    @Test
    public void photosTakenAStreetApartShareTheirPlace() throws Exception {
        // 0.003 degrees of longitude apart: two geo cells, which the server names as one place.
        List<PhotoNode> nodes = new ArrayList<>();
        nodes.add(new PhotoNode("/sdcard/DCIM/bund1.jpg", 1714564800000L, "31.2304", "121.4737"));
        nodes.add(new PhotoNode("/sdcard/DCIM/bund2.jpg", 1714564800000L, "31.2304", "121.4767"));
        Places.dispatched = null;
        Robolectric.buildService(Places.class).create().get().session.fetch(nodes);
        long end = System.currentTimeMillis() + 20000;
        while (Places.dispatched == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, Places.dispatched.size());
        assertEquals(2, Places.dispatched.values().iterator().next().size());
    }

    private static void photo(Application app, String name, String lat, String lng) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 160, 200));
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The native graphics runtime sets up its JNI references on the first decode: done here,
        // on the test's thread, before the gallery scan decodes from five threads at once.
        BitmapFactory.decodeFile(file.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.LATITUDE, lat);
        values.put(MediaStore.Images.Media.LONGITUDE, lng);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
