package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementModel;
import com.component.util.AppUtils;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.monitor.ClusterMonitor;
import com.talvetra.www.cluster.service.ClusterGardenerServer;
import com.talvetra.www.cluster.service.ClusterService;
import com.talvetra.www.cluster.service.ClusterSlowService;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.ImageDB;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.base.AppContextHolder;
import com.zenmerex.PhotoX.base.RouterRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: after the gallery scan has grouped the faces into people, a person's album
 * (PeopleDetailActivity, opened as the album list opens it) lists the gallery photos of that
 * person and no other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleAlbumJobTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The MediaStore images table the scan and PhotoUtils read. */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, _size integer, orientation integer, date_added integer, _display_name text, date_modified text, mime_type text, latitude text, longitude text, description text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void personAlbumListsThatPersonsPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        String annA = photo(app, "ann_a.jpg", 1, 20);
        String annB = photo(app, "ann_b.jpg", 1, 70);
        String bob = photo(app, "bob.jpg", 2, 40);
        photo(app, "view.jpg", 0, 0);

        // The cluster services of the manifest, created here; bindService hands out their binders.
        serve(app, ClusterService.class);
        serve(app, ClusterSlowService.class);
        serve(app, ClusterGardenerServer.class);
        // What AppManager.onCreate joins: the app contexts, the cluster engine and the routers.
        AppUtils.setAppContext(app);
        AppContextHolder.setContext(app);
        ClusterMonitor.init(app);
        MultiProgressScanTransfer.init();
        RouterRegistry.registerAllRouters();
        shadowOf(Looper.getMainLooper()).idle();

        HandlerFactory.fetchQuickSacnHandler().fetchController().start();
        runAs(app, app.getPackageName() + ":cluster");
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && (FaceDB.query().size() < 3 || ClusterDB.query().size() < 2)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        runAs(app, app.getPackageName());
        Map<String, String> pathOfFace = new HashMap<>();
        for (FaceDB face : FaceDB.query()) {
            pathOfFace.put(face.face_id, face.path);
        }
        ClusterDB ann = null;
        for (ClusterDB cluster : ClusterDB.query()) {
            for (int id : cluster.parse().getIncludeFaceId()) {
                if (annA.equals(pathOfFace.get(String.valueOf(id)))) {
                    ann = cluster;
                }
            }
        }

        // The album list's person row opens the album from its activity.
        Activity list0 = Robolectric.buildActivity(Activity.class).setup().get();
        PeopleDetailActivity.start(list0, Integer.parseInt(ann.cluster_id), annA, null);
        Intent started = shadowOf(list0).getNextStartedActivity();
        PeopleDetailActivity album = Robolectric.buildActivity(PeopleDetailActivity.class, started).setup().get();
        RecyclerView list = album.getRecyclerView();
        Set<String> shown = new HashSet<>();
        end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && shown.size() < 2) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shown.clear();
            for (CementModel<?> model : ((com.component.ui.cement.CementAdapter) list.getAdapter()).getModels()) {
                if (model instanceof CommentPhotoImgModel) {
                    PhotoNode node = ((CommentPhotoImgModel) model).photoNode;
                    shown.add(node.localPath);
                }
            }
        }

        assertEquals(new HashSet<>(Arrays.asList(annA, annB)), shown);
    }

    static void runAs(Application app, String process) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(process, android.os.Process.myPid(), null)));
    }

    static void serve(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /**
     * A JPEG in the gallery: person 0 is a landscape without a face; the others a face marker
     * (magenta outline) around their own pattern, placed at the given offset.
     */
    static String photo(Application app, String name, int person, int offset) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 160, 200));
        if (person > 0) {
            Paint paint = new Paint();
            paint.setColor(Color.MAGENTA);
            canvas.drawRect(offset, offset, offset + 128, offset + 128, paint);
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    boolean dark = person == 1 ? x < 4 : (x + y) % 2 == 0;
                    paint.setColor(dark ? Color.rgb(30, 30, 30) : Color.rgb(230, 230, 230));
                    canvas.drawRect(offset + 8 + x * 14, offset + 8 + y * 14, offset + 22 + x * 14, offset + 22 + y * 14, paint);
                }
            }
        }
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, String.valueOf(System.currentTimeMillis() / 1000));
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }
}
