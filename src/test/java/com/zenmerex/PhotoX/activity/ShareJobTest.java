package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.IImageBrowserImProvider;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: photos chosen and shared to a friend are uploaded in blocks into a bundle of the two
 * people's relation, the friend's receive list shows them and the friend's save downloads them
 * into the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private ApiServer server;
    private Store.User me;
    private Store.User friend;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = ApiServer.startHere(0);
        me = user();
        friend = user();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharedPhotoIsUploadedInBlocksAndListedForTheFriend() throws Exception {
        share(photo(RuntimeEnvironment.getApplication(), "share.jpg"));

        as(friend);
        Activity received = Robolectric.buildActivity(ReceiveListActivity.class).setup().get();
        int photos = 0;
        long end = System.currentTimeMillis() + 10000;
        while (photos == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            photos = count(received.getWindow().getDecorView(), R.id.iv_photo);
            Thread.sleep(20);
        }
        // One row of received photos holding the one photo.
        assertEquals(1, photos);
        // Its controls can be seen and tapped; the row's header opens the group's photos, whose
        // bar can be too.
        assertEquals("[]", AppStart.untappable(received.getWindow().getDecorView()).toString());
        received.findViewById(R.id.llayout_goto).performClick();
        Intent group = shadowOf(received).getNextStartedActivity();
        Activity groupPhotos = Robolectric.buildActivity(ReceivePhotosActivity.class, group).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", AppStart.untappable(groupPhotos.getWindow().getDecorView()).toString());

        // The chat's photo message opens the bundle's photos as the router does: the grid shows it.
        String bundle = (String) server.store.all("bundle").get(0).get("bundleid");
        MeetRouter.fetchRouter(IImageBrowserImProvider.class).launchMyPhotoActivity(me.id, "m1", bundle, 1, 0, true, false);
        Intent open;
        do {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MyPhotosActivity.class.getName().equals(open.getComponent().getClassName()));
        Activity grid = Robolectric.buildActivity(MyPhotosActivity.class, open).setup().get();
        photos = 0;
        end = System.currentTimeMillis() + 10000;
        while (photos == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            photos = count(grid.getWindow().getDecorView(), R.id.iv_photo);
            Thread.sleep(20);
        }
        assertTrue(photos > 0);
    }

    // the 60 photos a friend sent page in past the first page of 50
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void receivedPhotosPagePastTheFirstPage() throws Exception {
        Map<String, Object> packs = new java.util.LinkedHashMap<>();
        packs.put(me.id, "pm");
        packs.put(friend.id, "pf");
        server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        List<String> guids = new java.util.ArrayList<>();
        File green = photo(RuntimeEnvironment.getApplication(), "received.jpg");
        java.nio.file.Files.copy(green.toPath(), server.store.newFile("received.jpg").toPath());
        for (int i = 0; i < 60; i++) {
            String url = server.fileUrl("received.jpg");
            server.store.table("photo").put("r" + i, Store.map("guid", "r" + i, "url", url, "small", url, "middle", url, "origin", url,
                    "owner", friend.id, "insert_time", Store.now(), "hide", 0,
                    "info", Store.map("time", 1714564800000L, "length", 1, "city", "", "hash", "r" + i, "owner", friend.id)));
            guids.add("r" + i);
        }
        server.store.add("bundle", "bundleid", Store.map("owner", friend.id, "time", Store.now(), "guids", guids, "packid", "pf", "name", ""));
        as(me);
        Activity received = Robolectric.buildActivity(ReceivePhotosActivity.class).setup().get();
        com.component.ui.weights.recyclerView.LoadMoreRecyclerView all = received.findViewById(R.id.recycler_view);
        for (int shown : new int[]{50, 60}) {
            if (shown > 50) {
                all.startLoadMore();
            }
            AppStart.waitFor(() -> {
                int n = 0;
                for (Object model : ((com.component.ui.cement.SimpleCementAdapter) all.getAdapter()).getDataList()) {
                    n += model instanceof com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel ? 1 : 0;
                }
                return n == shown;
            });
        }
        AppStart.draw(received.getWindow().getDecorView(), "received-60");
    }

    @Test
    public void receivedPhotoIsSavedIntoThePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = photo(app, "share.jpg");
        Map<String, Object> kept = share(file);

        as(friend);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The received photo as the receive screen holds it; its save option queues it.
        PhotoNode received = new PhotoNode();
        received.guid = (String) kept.get("guid");
        received.origin = (String) kept.get("origin");
        ImgDownloadQueue.startDownload(app, java.util.Collections.singletonList(received), false);
        Intent download = started(app, DownLoadImgsService.class);
        assertNotNull("no download started", download);
        Robolectric.buildService(DownLoadImgsService.class, download).create().startCommand(0, 1);
        File saved = new File(DownLoadImgsService.getPicDownloadDir(), "Meet-" + received.origin.hashCode() + ".jpg");
        long end = System.currentTimeMillis() + 20000;
        while ((!saved.exists() || saved.length() < file.length()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    /** Me: a photo chosen and shared to the friend, uploaded in blocks; gives the server's photo. */
    private Map<String, Object> share(File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        as(me);
        PhotoNode node = new PhotoNode(file.getPath(), file.lastModified(), null, null);

        ChoosePhotosActivity choose = Robolectric.buildActivity(ChoosePhotosActivity.class,
                new Intent().putExtra("key_type", 1).putExtra("key_id", friend.id)).setup().get();
        // As the grid's selection listener (ClusterPhotoPresenter) adds a tapped photo.
        choose.onSendMessage().add(node);
        choose.updateSubmitState();
        assertEquals("[]", AppStart.untappable(choose.getWindow().getDecorView()).toString());
        choose.findViewById(R.id.bar_flayout_right_click).performClick();

        // The system starts the upload service the share asked for.
        Intent upload = started(app, UploadPhotoService.class);
        assertNotNull("no upload started", upload);
        Robolectric.buildService(UploadPhotoService.class, upload).create().startCommand(0, 1);
        Map<String, Object> kept = null;
        long end = System.currentTimeMillis() + 20000;
        while (kept == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Map<String, Object>> mine = server.store.where("photo", "owner", me.id);
            kept = mine.isEmpty() ? null : mine.get(0);
            Thread.sleep(20);
        }
        assertNotNull("the photo did not reach the server", kept);
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()),
                java.nio.file.Files.readAllBytes(server.store.file((String) kept.get("filename")).toPath()));
        assertTrue(choose.isFinishing());
        // The bundle is kept under the sender's package of the two people's relation.
        assertNotNull(server.store.where("bundle", "owner", me.id).get(0).get("packid"));
        return kept;
    }

    /** The start of the given service among those the app asked for (the app's start starts others). */
    private static Intent started(Application app, Class<?> service) {
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent() != null && service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private Store.User user() {
        Store.User u = server.store.newUser();
        server.store.login(u);
        return u;
    }

    private static void as(Store.User u) {
        PreferenceHelper.getInstance().put("SESSION_ID", u.session);
        PreferenceHelper.getInstance().put("USER_ID", u.id);
    }

    private static File photo(Application app, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(90, 140, 60));
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static int count(View view, int id) {
        int n = view.getId() == id && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }
}
