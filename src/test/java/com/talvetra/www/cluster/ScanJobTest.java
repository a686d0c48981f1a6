package com.talvetra.www.cluster;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.AppUtils;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.monitor.ClusterMonitor;
import com.talvetra.www.cluster.service.ClusterGardenerServer;
import com.talvetra.www.cluster.service.ClusterService;
import com.talvetra.www.cluster.service.ClusterSlowService;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.ImageDB;
import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.PhotoUtilsProxy;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanFindingActivity;
import com.zenmerex.PhotoX.activity.ScanFoundNewPersonsAc;
import com.zenmerex.PhotoX.adaptermodel.ScanNewPersonsModel;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.activity.scan.ScanStatistics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the gallery scan started the way the app starts it finds the faces of the photos in the
 * MediaStore and groups them into people in the cluster tables, and the scan screens show them. One
 * scan per JVM: the engine keeps its database and workers in static state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The MediaStore images table the scan reads (the device's media provider is not in the test);
     * the other gallery tests give it their own columns.
     */
    public static class Media extends ContentProvider {
        SQLiteDatabase db;

        protected String columns() {
            return "_id integer primary key, _data text, _size integer, orientation integer, date_added integer, _display_name text, date_modified text, mime_type text";
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (" + columns() + ")");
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
    public void scanGroupsTheGalleryFacesIntoPeople() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] gallery = scanGallery(app);
        String annA = gallery[0], annB = gallery[1], bob = gallery[2], view = gallery[3];

        assertEquals(4, ImageDB.query().size());
        Map<String, String> pathOfFace = new HashMap<>();
        for (FaceDB face : FaceDB.query()) {
            pathOfFace.put(face.face_id, face.path);
        }
        assertEquals(3, pathOfFace.size());
        Set<Set<String>> people = new HashSet<>();
        for (ClusterDB cluster : ClusterDB.query()) {
            Set<String> paths = new HashSet<>();
            for (int id : cluster.parse().getIncludeFaceId()) {
                paths.add(pathOfFace.get(String.valueOf(id)));
            }
            people.add(paths);
        }
        Set<Set<String>> expected = new HashSet<>();
        expected.add(new HashSet<>(java.util.Arrays.asList(annA, annB)));
        expected.add(new HashSet<>(java.util.Arrays.asList(bob)));
        assertEquals(expected, people);
        assertTrue(!pathOfFace.containsValue(view));

        // The screens show them: the found-persons list holds the two people, and the face-finding
        // screen opened for one of them shows that person's face crop (the dark squares of their
        // pattern, which the photos' background lacks). Frames run only as the clock moves on
        // (idleFor), so the screens' endless scanning animations can't keep the looper busy.
        ShadowChoreographer.setPaused(true);
        Set<Integer> found = new HashSet<>();
        for (ClusterDB cluster : ClusterDB.query()) {
            found.add(cluster.parse().getClusterId());
        }
        ScanFoundNewPersonsAc persons = Robolectric.buildActivity(ScanFoundNewPersonsAc.class, ScanFoundNewPersonsAc.newIntent()).setup().get();
        SimpleCementAdapter adapter = (SimpleCementAdapter) ((RecyclerView) persons.findViewById(R.id.rv_new_persons)).getAdapter();
        Set<Integer> listed = new HashSet<>();
        for (int i = 0; i < 50 && listed.size() < found.size(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            listed.clear();
            for (CementModel<?> model : adapter.getDataList()) {
                if (model instanceof ScanNewPersonsModel) {
                    listed.add(((ScanNewPersonsModel) model).getNode().getClusterId());
                }
            }
        }
        assertEquals(found, listed);
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(persons.getWindow().getDecorView()).toString());
        assertEquals("已发现2人", ((TextView) persons.findViewById(R.id.tv_title)).getText().toString());
        ScanFindingActivity finding = Robolectric.buildActivity(ScanFindingActivity.class,
                ScanFindingActivity.buildIntent(String.valueOf(found.iterator().next()), null, "f1", null, null)).setup().get();
        ImageView head = finding.findViewById(R.id.iv_head_scanning);
        for (int i = 0; i < 50 && !(head.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        boolean dark = false;
        for (int y = 0; y < shown.getHeight() && !dark; y++) {
            for (int x = 0; x < shown.getWidth() && !dark; x++) {
                int pixel = shown.getPixel(x, y);
                dark = Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
            }
        }
        assertTrue(dark);
        int[] at = new int[2];
        head.getLocationInWindow(at);
        assertTrue(at[1] + head.getHeight() <= finding.getWindow().getDecorView().getHeight());
        // Each state shows its own views only: scanning, then no match, then the people found
        // for the face (the radar's answer as PeopleDetailActivity hands it on).
        int[] heads = {R.id.iv_head_scanning, R.id.default_avatar1, R.id.iv_head_scan_suc};
        com.zenmerex.PhotoX.bean.api.RadarRelationApi radar = new com.zenmerex.PhotoX.bean.api.RadarRelationApi();
        radar.data = new com.zenmerex.PhotoX.bean.api.RadarRelationApi.RadarData();
        radar.data.users = new java.util.ArrayList<>();
        for (int state = 0; state < 3; state++) {
            if (state > 0) {
                com.component.util.ObserverFacade.get(com.zenmerex.PhotoX.callbacks.RadarRelationListener.class).onRelationLoaded("f1", radar);
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            }
            for (int i = 0; i < 3; i++) {
                assertEquals(state + " " + i, i == state, finding.findViewById(heads[i]).isShown());
            }
            com.zenmerex.PhotoX.AppStart.draw(finding.getWindow().getDecorView(), "scan-finding-" + state);
            if (state == 1) {
                radar.data.users.add(new com.zenmerex.PhotoX.bean.api.RadarRelationApi.RadarUser());
            }
        }

        // The app binds the services again and asks for a scan: the tables keep what was found.
        runAs(app, app.getPackageName());
        MultiProgressScanTransfer.init();
        shadowOf(Looper.getMainLooper()).idle();
        HandlerFactory.fetchQuickSacnHandler().fetchController().start();
        runAs(app, app.getPackageName() + ":cluster");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(4, ImageDB.query().size());
        assertEquals(3, FaceDB.query().size());
        assertEquals(2, ClusterDB.query().size());

        // Deleting a photo (what PhotoUtils.deletePhotos does to the cluster tables) drops its face
        // and leaves its person with the other photo.
        com.talvetra.www.cluster.bean.ClusterInfo.create().removeClusterFaceForPath(annB);
        Set<String> facePaths = new HashSet<>();
        for (FaceDB face : FaceDB.query()) {
            facePaths.add(face.path);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(annA, bob)), facePaths);
        assertEquals(2, ClusterDB.query().size());
        for (ClusterDB cluster : ClusterDB.query()) {
            assertEquals(1, cluster.parse().getIncludeFaceId().length);
        }

        // The people found go up as the app uploads them (ClusterUploader); another user, registered with bob's face
        // (the feature bytes the face registration uploads), shows on their profile our bob as their look-alike (jobs 8, 21) ...
        stubs.server.Store.User me = com.zenmerex.PhotoX.AppStart.signIn(server);
        // the first upload (a later one also asks the server to link people by the features: new_face)
        com.component.util.PreferenceHelper.getInstance().putBoolean("key_face_first_upload", false);
        new com.talvetra.www.cluster.task.ClusterUploader(4).run();
        for (int i = 0; i < 100 && ClusterDB.query().stream().anyMatch(c -> c.serverFeatureStr == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // a later pass, with every person already up, still reports the scan to the server
        for (int i = 0; i < 50 && server.store.where("log", "path", "/log/client/scan").isEmpty(); i++) {
            Thread.sleep(100);
        }
        int scanLogs = server.store.where("log", "path", "/log/client/scan").size();
        new com.talvetra.www.cluster.task.ClusterUploader(4).run();
        for (int i = 0; i < 50 && server.store.where("log", "path", "/log/client/scan").size() == scanLogs; i++) {
            Thread.sleep(100);
        }
        assertEquals(scanLogs + 1, server.store.where("log", "path", "/log/client/scan").size());
        stubs.server.Store.User other = server.store.newUser();
        for (FaceDB face : FaceDB.query()) {
            if (face.path.equals(bob)) {
                other.profile.put("feature_data", java.util.Base64.getEncoder().encodeToString(android.util.Base64.decode(face.feature_3K, 0)));
            }
        }
        com.zenmerex.PhotoX.activity.OtherInfoActivity profile = Robolectric.buildActivity(com.zenmerex.PhotoX.activity.OtherInfoActivity.class,
                com.zenmerex.PhotoX.activity.OtherInfoActivity.buildIntent(other.id, null)).setup().get();
        TextView likeness = profile.findViewById(R.id.tv_other_tag);
        ImageView face = profile.findViewById(R.id.iv_local_rec_avatar);
        for (int i = 0; i < 50 && (likeness.getText().length() == 0 || face.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        com.zenmerex.PhotoX.AppStart.draw(profile.getWindow().getDecorView(), "look-alike");
        assertEquals("100.0%相似", likeness.getText().toString());
        assertTrue(face.getDrawable() != null);
        // ... and the radar scores them, for bob's feature, as a match up to 100% (ScanFindingActivity's 特征匹配度)
        String bobsFeature = null;
        for (ClusterDB cluster : ClusterDB.query()) {
            if (bob.equals(pathOfFace.get(String.valueOf(cluster.parse().getIncludeFaceId()[0])))) {
                bobsFeature = cluster.serverFeatureid;
            }
        }
        server.store.add("relation", "relationid", stubs.server.Store.map("time", 0L, "packs", new java.util.LinkedHashMap<>(
                java.util.Map.of(me.id, "p1", other.id, "p2"))));
        HashMap<String, String> params = new HashMap<>();
        params.put("feature", bobsFeature);
        java.util.concurrent.atomic.AtomicReference<com.zenmerex.PhotoX.bean.api.RadarRelationApi> answer = new java.util.concurrent.atomic.AtomicReference<>();
        com.zenmerex.PhotoX.bean.api.RadarRelationApi.post(params,
                new com.component.network.callback.ResultCallback<Integer, com.zenmerex.PhotoX.bean.api.RadarRelationApi>() {
                    @Override
                    public void result(Integer code, com.zenmerex.PhotoX.bean.api.RadarRelationApi data) {
                        answer.set(data);
                    }
                }, null);
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1.0, answer.get().data.users.get(0).score, 0.001);
        // (the person found for the face shows it, as PeopleDetailActivity hands the answer on)
        ScanFindingActivity match = Robolectric.buildActivity(ScanFindingActivity.class,
                ScanFindingActivity.buildIntent(String.valueOf(found.iterator().next()), null, bobsFeature, answer.get(), null)).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        com.zenmerex.PhotoX.AppStart.draw(match.getWindow().getDecorView(), "scan-finding-match");
        assertEquals("特征匹配度100%", ((TextView) match.findViewById(R.id.tv_scan_suc_info)).getText().toString());
    }

    /** A found-persons row reused for a person without a cluster row acts on nobody when tapped. */
    @Test
    public void personRowReusedForAPersonWithoutClusterRowActsOnNobody() {
        final List<ClusterNode> acted = new java.util.ArrayList<>();
        ScanNewPersonsModel.ScanNewPersonsClickListener listener = new ScanNewPersonsModel.ScanNewPersonsClickListener() {
            @Override
            public void onPersonClick(ClusterNode node) {
                acted.add(node);
            }

            @Override
            public void onPersonAction(ClusterNode node, boolean isGoOnPublic) {
                acted.add(node);
            }
        };
        ClusterNode shown = new ClusterNode(new com.welnotec.cluster.MomoClusterNode());
        shown.displayType = 1;
        shown.clusterDB = new ClusterDB();
        ClusterNode next = new ClusterNode(new com.welnotec.cluster.MomoClusterNode());
        next.displayType = 1;
        ScanNewPersonsModel before = new ScanNewPersonsModel(listener, shown);
        ScanNewPersonsModel.ScanNewPersonViewHolder row = before.getViewHolderCreator().create(
                android.view.LayoutInflater.from(Robolectric.setupActivity(android.app.Activity.class)).inflate(before.getLayoutRes(), null));
        before.bindData(row);
        new ScanNewPersonsModel(listener, next).bindData(row);
        row.container.performClick();
        row.recommendView.performClick();
        assertEquals("[]", acted.toString());
    }

    // After a finished scan the found-persons list marks as newly found (type 1) the person the
    // scan recorded, and leaves the person it did not record at type 0.
    @Test
    public void scanRecordMarksOnlyItsPersonAsNewlyFound() throws Exception {
        com.talvetra.www.cluster.task.ScanState.getInstance().setScanTag(true, "quicksacn_tag");
        com.talvetra.www.cluster.task.ScanState.getInstance().setScanTag(true, "slowscan_tag");
        for (int id = 5101; id <= 5102; id++) {
            ClusterNode person = new ClusterNode(new int[]{id}, new int[]{id}, id, "", 0);
            person.coverFace = new com.talvetra.www.cluster.bean.FaceNode();
            person.coverFace.setPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ann_a.jpg").getPath());
            person.coverFace.setFaceRect(new float[]{0.1f, 0.1f, 0.6f, 0.6f});
            com.component.localwork.DbTableHelper.save(new ClusterDB(person));
        }
        new com.talvetra.www.cluster.table.ClusterRecordDB("5102", 1, 1000, "").save();
        ShadowChoreographer.setPaused(true);
        org.robolectric.android.controller.ActivityController<ScanFoundNewPersonsAc> persons = Robolectric.buildActivity(ScanFoundNewPersonsAc.class, ScanFoundNewPersonsAc.newIntent()).setup();
        SimpleCementAdapter adapter = (SimpleCementAdapter) ((RecyclerView) persons.get().findViewById(R.id.rv_new_persons)).getAdapter();
        Map<Integer, Integer> types = new java.util.TreeMap<>();
        for (int i = 0; i < 50 && types.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            for (CementModel<?> model : adapter.getDataList()) {
                ClusterNode node = model instanceof ScanNewPersonsModel ? ((ScanNewPersonsModel) model).getNode() : null;
                if (node != null && (node.getClusterId() == 5101 || node.getClusterId() == 5102)) {
                    types.put(node.getClusterId(), node.displayType);
                }
            }
        }
        persons.pause().stop().destroy();
        assertEquals("{5101=0, 5102=1}", types.toString());
    }

    // A photo's faces asked for with a person no longer stored (its cluster id gone from the
    // tables) are still scanned and answered.
    @Test
    public void scanFacesAnswersForAPersonNoLongerStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String bob = gallery(app, Media.class)[2];
        java.util.concurrent.atomic.AtomicReference<List<com.business.router.bean.FaceInfoData>> faces = new java.util.concurrent.atomic.AtomicReference<>();
        com.business.router.protocol.Result2<List<com.business.router.bean.FaceInfoData>, String> answer = (list, path) -> faces.set(list);
        MeetRouter.fetchRouter(com.business.router.protocol.ScanFaceProvider.class)
                .getScanFaces("999", "", bob, android.graphics.BitmapFactory.decodeFile(bob), answer);
        for (int i = 0; i < 50 && faces.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, faces.get().size());
    }

    // A cluster with no stored row yet counts as changed against the tables.
    @Test
    public void clusterWithoutStoredRowCountsAsChanged() {
        ClusterNode found = new ClusterNode(new int[]{1, 2}, new int[]{1}, 4242, "", 0);
        org.junit.Assert.assertFalse(ClusterDB.isIncludeChangeToDb(found));
    }

    // A stored cluster whose faces change from 1 and 40 to 2 and 9 counts as changed.
    @Test
    public void clusterWithOtherFacesCountsAsChanged() {
        ClusterNode stored = new ClusterNode(new com.welnotec.cluster.MomoClusterNode());
        stored.setClusterId(4343);
        stored.setIncludeFaceId(new int[]{1, 40});
        com.component.localwork.DbTableHelper.save(new ClusterDB(stored));
        org.junit.Assert.assertFalse(ClusterDB.isIncludeChangeToDb(new ClusterNode(new int[]{2, 9}, new int[]{2}, 4343, "", 0)));
    }

    // A face scan while no cluster is known yet leaves no thread behind waiting for one.
    @Test
    public void faceScanWithoutClustersLeavesNoThreadWaiting() throws Exception {
        ScanStatistics.getInstance().release();
        ScanStatistics.getInstance().onFacesScanned(java.util.Collections.emptyList(), java.util.Collections.emptyList());
        AppStart.waitFor(() -> ShadowLog.getLogsForTag("f").stream().anyMatch(log -> log.msg.startsWith("scan photo face event")));
        AppStart.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(ScanStatistics.class.getName())));
    }

    // Two faces of one photo whose boxes share their top-left corner are cropped apart, and the
    // image disk cache keeps the two crops apart too.
    @Test
    public void twoFaceCropsOfOnePhotoAreCachedApart() throws Exception {
        byte[] small = com.zenmerex.PhotoX.AppStart.diskKey(new com.component.network.transform.FocusCropTransformation(1000, 500, 200, 200, new float[]{0.4f, 0.4f, 0.5f, 0.5f}, -1, 0.45454544f));
        byte[] large = com.zenmerex.PhotoX.AppStart.diskKey(new com.component.network.transform.FocusCropTransformation(1000, 500, 200, 200, new float[]{0.4f, 0.4f, 0.8f, 0.8f}, -1, 0.45454544f));
        org.junit.Assert.assertFalse(java.util.Arrays.equals(small, large));
    }

    /** Puts the four photos in the MediaStore and runs the scan as the app starts it. */
    static String[] scanGallery(Application app) throws Exception {
        String[] gallery = gallery(app, Media.class);

        // As AppManager.onCreate joins the cluster engine.
        AppUtils.setAppContext(app);
        ClusterMonitor.init(app);
        MultiProgressScanTransfer.init();
        // RouterRegistry (the app's) registers the photo rules the scan reads; this stands in for it.
        MeetRouter.addRouter(new PhotoUtilsProxy() {
            @Override
            public long getShootTime(String path) {
                return 0;
            }

            @Override
            public List<PhotoNode> getSystemPhotoList(android.content.Context context) {
                return null;
            }

            @Override
            public boolean isQualified(String path) {
                return new File(path).length() > 0;
            }

            @Override
            public boolean hasPhotoChange() {
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        HandlerFactory.fetchQuickSacnHandler().fetchController().start();
        // From here the work runs in the services, which the app runs in their own process.
        runAs(app, app.getPackageName() + ":cluster");
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && (ImageDB.query().size() < 4 || FaceDB.query().size() < 3 || ClusterDB.query().size() < 2)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        return gallery;
    }

    /**
     * Puts the four photos (two of one person, one of another, a landscape) in the MediaStore the
     * given provider stands for, and serves the cluster services of the manifest.
     */
    public static String[] gallery(Application app, Class<? extends ContentProvider> media) throws Exception {
        Robolectric.setupContentProvider(media, MediaStore.AUTHORITY);
        String annA = photo(app, "ann_a.jpg", 1, 20);
        String annB = photo(app, "ann_b.jpg", 1, 70);
        String bob = photo(app, "bob.jpg", 2, 40);
        String view = photo(app, "view.jpg", 0, 0);

        // The services of the manifest, created in this process; bindService hands out their binders.
        serve(app, ClusterService.class);
        serve(app, ClusterSlowService.class);
        serve(app, ClusterGardenerServer.class);
        return new String[]{annA, annB, bob, view};
    }

    public static void runAs(Application app, String process) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(process, android.os.Process.myPid(), null)));
    }

    public static void serve(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /**
     * A JPEG in the gallery: person 0 is a landscape without a face; the others a face marker
     * (magenta outline) around their own pattern, placed at the given offset.
     */
    public static String photo(Application app, String name, int person, int offset) throws Exception {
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
