package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementModel;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.ScanJobTest;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.handle.AlbumClusterGardener;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.RelationHandler;
import com.talvetra.www.cluster.monitor.ClusterMonitor;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.AlbumItemModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.base.AppContextHolder;
import com.zenmerex.PhotoX.base.RouterRegistry;
import com.zenmerex.PhotoX.util.PhotoUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.ApiServer;
import stubs.server.Store;

import static com.talvetra.www.cluster.ScanJobTest.runAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
    public static class Media extends ScanJobTest.Media {
        @Override
        protected String columns() {
            return "_id integer primary key, _data text, _size integer, orientation integer, date_added integer, _display_name text, date_modified text, mime_type text, latitude text, longitude text, description text";
        }
    }

    @Test
    public void personAlbumListsThatPersonsPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery's photos, and the cluster services of the manifest, created here.
        String[] gallery = ScanJobTest.gallery(app, Media.class);
        String annA = gallery[0], annB = gallery[1];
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

        // A tap takes the pull guide away; then the album's controls can all be seen and tapped.
        View window = album.getWindow().getDecorView();
        long tap = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 160, 400, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 160, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", AppStart.untappable(window).toString());

        // Pulling the header down zooms the person's photo (the way to the memories).
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
        }
        assertTrue(list.findViewById(R.id.iv_head).getScaleX() > 1);

        // The album's share popup (as its send button builds it) opens on the friends' level; its
        // loading cover stays hidden until a share is being made.
        com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow share = new com.zenmerex.PhotoX.weights.popupwindow.SharePopupWindow(album);
        share.show();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.view.ViewGroup) popup).getChildAt(1).clearAnimation();
        AppStart.draw(popup, "share-popup");
        assertTrue(popup.findViewById(R.id.recycler_view).isShown());
        assertTrue(!popup.findViewById(R.id.goto_chat_progressbar).isShown());
        // its nearby head slides in the radar's level, without the groups' one
        share.showGroupTab();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(popup.findViewById(R.id.tv_send_scan).isShown() || popup.findViewById(R.id.iv_scanning_head).isShown());
        assertTrue(!popup.findViewById(R.id.tv_send_group).isShown());
        AppStart.draw(popup, "share-popup-radar");
    }

    // A group's cover chooser (HimPicsActivity, as the group's photos open it) asks for the next
    // page of the group's photos when its list is scrolled to the end, past the first 50.
    @Test
    public void groupCoverChooserPagesPastTheFirstFifty() throws Exception {
        Store.User ann = AppStart.signIn(server);
        List<Map<String, Object>> photos = new ArrayList<>();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (int i = 0; i < 60; i++) {
            java.nio.file.Files.write(server.store.newFile("g" + i + ".jpg").toPath(), jpeg.toByteArray());
            String url = server.fileUrl("g" + i + ".jpg");
            server.store.table("photo").put("g" + i, Store.map("guid", "g" + i, "small", url, "middle", url, "origin", url, "hide", 0,
                    "info", Store.map("time", 1000L * i, "length", 1, "city", "", "hash", "g" + i, "owner", ann.id)));
            photos.add(Store.map("guid", "g" + i, "by", ann.id));
        }
        Map<String, Object> members = new HashMap<>();
        members.put(ann.id, Store.now());
        String group = String.valueOf(server.store.add("group", "groupid", Store.map("name", "trip", "cover", "", "owner", ann.id,
                "update_time", Store.now(), "members", members, "photos", photos)).get("groupid"));
        HimPicsActivity chooser = Robolectric.buildActivity(HimPicsActivity.class, HimPicsActivity.createGroupIntent(group)).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recycler_photos);
        AppStart.waitFor(() -> grid.getAdapter().getItemCount() == 50);
        AppStart.waitFor(() -> {
            grid.scrollBy(0, 1000);
            return grid.getAdapter().getItemCount() == 60;
        });
        AppStart.draw(chooser.getWindow().getDecorView(), "group-cover-chooser");
    }

    // The album list's self row (mode 3) counts its summary in the background; when its holder is
    // rebound to a person's row first, the person's row keeps its moment count.
    @Test
    public void aPersonRowRecycledFromTheSelfRowKeepsItsMomentCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClusterNode self = new ClusterNode(), person = new ClusterNode();
        self.coverFace = new FaceNode();
        person.coverFace = new FaceNode();
        person.setIncludeFaceId(new int[12]);
        com.component.ui.cement.SimpleCementAdapter adapter = new com.component.ui.cement.SimpleCementAdapter();
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(self, 3)));
        com.component.ui.cement.CementViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(person)));
        adapter.onBindViewHolder(holder, 0);
        android.widget.TextView num = holder.itemView.findViewById(R.id.tv_num);
        AppStart.waitFor(() -> num.getTag() instanceof String);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12个瞬间", num.getText().toString());
        // The self row listed the gallery without the storage permission; the next case lists it anew.
        PhotoUtils.photoListDirty = true;
    }

    // A user without relations still has the people matched, which the album list reloads on,
    // once clustering has finished.
    @Test
    public void clusteringWithoutRelationsReportsTheMatch() throws Exception {
        AppStart.signIn(server);
        RelationDB stored = new RelationDB();
        stored.relation_id = "gone";
        stored.save();
        List<List<ClusterNode>> matched = new ArrayList<>();
        ObserverFacade.register((RelationHandler.RelationMatchListener) (clusters, shown, unmatched) -> matched.add(clusters));
        AlbumClusterGardener.getInstance().fetchRelation(true);
        // the first page, empty, clears the stored relations
        AppStart.waitFor(() -> RelationDB.query().isEmpty());
        AlbumClusterGardener.getInstance().filterClusterResult();
        AppStart.waitFor(() -> !matched.isEmpty());
    }

    // A row of a person whose cover face has no box, bound to another person and back before that
    // person's name tag is placed, keeps its own tag unmoved and unflipped.
    @Test
    public void aRowReboundBeforeItsTagIsPlacedLeavesTheNextPersonsTag() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.io.File cover = new java.io.File(activity.getFilesDir(), "ann.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ClusterNode ann = new ClusterNode(), bob = new ClusterNode();
        ann.coverFace = new FaceNode();
        ann.coverFace.setPath(cover.getPath());
        ann.coverFace.setFaceRect(new float[]{0.1f, 0.1f, 0.5f, 0.5f});
        bob.coverFace = new FaceNode();
        bob.coverFace.setPath(new java.io.File(activity.getFilesDir(), "bob.jpg").getPath());
        bob.nickName = "Bob";
        android.widget.FrameLayout list = new android.widget.FrameLayout(activity);
        activity.setContentView(list);
        com.component.ui.cement.SimpleCementAdapter adapter = new com.component.ui.cement.SimpleCementAdapter();
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(bob)));
        com.component.ui.cement.CementViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        list.addView(holder.itemView);
        adapter.onBindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(ann)));
        adapter.onBindViewHolder(holder, 0);
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(bob)));
        adapter.onBindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View tag = holder.itemView.findViewById(R.id.tag_layout);
        assertEquals(0f, tag.getTranslationX() + tag.getTranslationY() + tag.getRotationY(), 0f);
    }

    // A person's row recycled for a cluster whose cover face can't be had shows neither the
    // earlier person's name nor their time.
    @Test
    public void aRowWithoutACoverFaceShowsNothingOfTheEarlierPerson() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClusterNode bob = new ClusterNode();
        bob.coverFace = new FaceNode();
        bob.nickName = "Bob";
        bob.minTime = bob.maxTime = 1500000000000L;
        com.component.ui.cement.SimpleCementAdapter adapter = new com.component.ui.cement.SimpleCementAdapter();
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(bob)));
        com.component.ui.cement.CementViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        adapter.updateDataList(Arrays.asList(new AlbumItemModel(new ClusterNode())));
        adapter.onBindViewHolder(holder, 0);
        assertTrue(holder.itemView.findViewById(R.id.tag_layout).getVisibility() != View.VISIBLE
                && holder.itemView.findViewById(R.id.tv_time).getVisibility() != View.VISIBLE);
    }
}
