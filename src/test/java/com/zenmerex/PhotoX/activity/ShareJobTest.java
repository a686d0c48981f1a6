package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.IImageBrowserImProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.handle.AlbumClusterGardener;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.imgbrowser.ImageBrowserActivity;
import com.zenmerex.PhotoX.activity.upload.UploadManager;
import com.zenmerex.PhotoX.fragment.GalleryTimelineTest;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.service.PhotoPoiFetchLiteServer;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;
import com.zenmerex.PhotoX.util.PhotoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // and it went into the gallery, so it is kept as saved
        assertEquals(3, savedStatus(received));
        try (android.database.Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    // a received file that is no image can't be put into the pictures, so it is not kept as saved
    @Test
    public void receivedFileThatIsNoImageIsNotKeptAsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        as(friend);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.nio.file.Files.write(server.store.newFile("broken.jpg").toPath(), "no image".getBytes());
        PhotoNode received = new PhotoNode();
        received.guid = "broken";
        received.origin = server.fileUrl("broken.jpg");
        ImgDownloadQueue.startDownload(app, java.util.Collections.singletonList(received), false);
        Robolectric.buildService(DownLoadImgsService.class, started(app, DownLoadImgsService.class)).create().startCommand(0, 1);
        assertEquals(2, savedStatus(received));
    }

    /** The received photo's final status: 3 saved, 2 failed (a row's final status comes with its path). */
    private static int savedStatus(PhotoNode received) throws Exception {
        int[] status = {0};
        AppStart.waitFor(() -> {
            for (com.zenmerex.PhotoX.dao.dao.ImgStatusDb row : ImgDownloadQueue.queryAllImgStatus()) {
                status[0] = received.origin.equals(row.originUrl) && row.localPath != null ? row.downloadStatus : status[0];
            }
            return status[0] >= 2;
        });
        return status[0];
    }

    // jobs 11, 12 (and 9, 10, whose screens open the same popup): a gallery photo opened in the
    // image browser and shared through its share popup to a friend (a relation the cluster
    // gardener fetched) is uploaded into our relation
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browserSharePopupSendsThePhotoToAFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        as(me);
        friend.profile.put("name", "bob");
        Map<String, Object> packs = new LinkedHashMap<>();
        packs.put(me.id, server.store.nextId());
        packs.put(friend.id, server.store.nextId());
        server.store.add("relation", "relationid", Store.map("time", Store.now(), "packs", packs));
        AlbumClusterGardener.getInstance().fetchRelation(true);
        AppStart.waitFor(() -> RelationDB.queryByUId(friend.id) != null);

        ViewGroup popup = browserSharePopup(app);
        AppStart.waitFor(() -> AppStart.find(popup, "bob") != null);
        AppStart.draw(popup, "share-popup-friends");
        // the heads and the friends' title stay above the friend's row
        for (String head : new String[]{"朋友圈", "微信好友", "MEET圈子", "Meet好友"}) {
            View shown = AppStart.find(popup, head);
            assertTrue(head, shown != null && shown.isShown());
        }

        popup.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
        tap(AppStart.find(popup, "bob"));
        popup.findViewById(R.id.tv_send).performClick();
        Intent upload = started(app, UploadPhotoService.class);
        assertNotNull("no upload started", upload);
        Robolectric.buildService(UploadPhotoService.class, upload).create().startCommand(0, 1);
        AppStart.waitFor(() -> !server.store.where("photo", "owner", me.id).isEmpty());
        assertEquals(packs.get(me.id), server.store.where("bundle", "owner", me.id).get(0).get("packid"));
        // the upload comes to its end, as it would before the next share
        AppStart.waitFor(() -> UploadManager.instance == null);
    }

    // photos shared to a friend the server can't give a package for, alone or with another friend:
    // the share shows why it went nowhere
    @Test
    public void shareWhosePackageIsRefusedShowsTheError() throws Exception {
        as(me);
        for (List<String> friends : List.of(List.of("nobody"), List.of(friend.id, "nobody"))) {
            ShadowToast.reset();
            UploadManager.getInstance().upload(photos(), friends, null, 0, false);
            AppStart.waitFor(() -> "no such user nobody".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    // photos shared to one group or two after the server let the session lapse: the share shows
    // why it went nowhere
    @Test
    public void shareWhoseBundleIsRefusedShowsTheError() throws Exception {
        PreferenceHelper.getInstance().put("SESSION_ID", "lapsed");
        for (List<String> groups : List.of(List.of("g1"), List.of("g1", "g2"))) {
            ShadowToast.reset();
            UploadManager.getInstance().upload(photos(), null, groups, 0, false);
            AppStart.waitFor(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** One chosen photo, as the upload service hands it on. */
    private static LinkedHashMap<String, UploadPhotoBean> photos() throws Exception {
        LinkedHashMap<String, UploadPhotoBean> photos = new LinkedHashMap<>();
        photos.put("p", new UploadPhotoBean(photo(RuntimeEnvironment.getApplication(), "share.jpg").getPath(), 0));
        return photos;
    }

    // jobs 9, 10, 11: the browser share popup's 微信好友 hands WeChat the card the popup draws (the
    // photo, its place and time, the QR of its mini program page); its MEET圈子 shows the groups
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browserSharePopupSendsWeChatTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        as(me);
        ViewGroup popup = browserSharePopup(app);
        tap(AppStart.find(popup, "MEET圈子"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the pane's slide settles in computeScroll, as a frame's drawing calls it
        popup.findViewById(R.id.pane_layout).computeScroll();
        AppStart.waitFor(() -> AppStart.find(popup, "你还没有加入圈子") != null);
        AppStart.draw(popup, "share-popup-groups");

        // the photo drawn at the screen's width (120 x 90 px), then the words and the 80dp QR below it
        android.graphics.BitmapFactory.Options size = weChatCard(app, popup);
        assertEquals(ScreenUtils.getScreenWidth(), size.outWidth);
        assertTrue(size.outHeight >= size.outWidth * 90 / 120 + ScreenUtils.dpToPx(80));
    }

    // jobs 9, 10, 11: a photo of the server opened in the browser goes to WeChat as a card too,
    // shared through the browser's more menu and its popup's 微信好友
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void browserSharePopupSendsWeChatTheCardOfAServerPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        as(me);
        java.nio.file.Files.copy(photo(app, "r1.jpg").toPath(), server.store.newFile("r1.jpg").toPath());
        String url = server.fileUrl("r1.jpg");
        server.store.table("photo").put("r1", Store.map("guid", "r1", "origin", url, "small", url));
        java.util.ArrayList<PhotoItem> items = new java.util.ArrayList<>();
        items.add(new PhotoItem(url, url, "r1", null));
        Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, ImageBrowserActivity.buildIntent(items, 0, 0, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shareButton(browser.findViewById(R.id.flayout_help_view)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(AppStart.find(shadowOf(app).getLatestPopupWindow().getContentView(), "分享"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        popup.getChildAt(1).clearAnimation();

        // the photo drawn at the screen's width (64 x 48 px), then the words and the 80dp QR below it
        android.graphics.BitmapFactory.Options size = weChatCard(app, popup);
        assertEquals(ScreenUtils.getScreenWidth(), size.outWidth);
        assertTrue(size.outHeight >= size.outWidth * 48 / 64 + ScreenUtils.dpToPx(80));
    }

    /** A gallery photo opened in the image browser, and the browser's share popup, as the signed-in user. */
    public static ViewGroup browserSharePopup(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(GalleryTimelineTest.Media.class, MediaStore.AUTHORITY);
        String path = GalleryTimelineTest.photo(app, "browse.jpg", 1714564800000L);
        PhotoUtils.reloadPhotoList();
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShare(new String[]{path}, 0);
        Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shareButton(browser.findViewById(R.id.flayout_help_view)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        popup.getChildAt(1).clearAnimation();
        return popup;
    }

    /** A tap on the row showing that view. */
    /** Taps the share popup's 微信好友 and gives the size of the card it saves, kept in target/. */
    private static android.graphics.BitmapFactory.Options weChatCard(Application app, ViewGroup popup) throws Exception {
        File card = new File(com.business.router.constant.MeetConfigs.getPicDownloadDir(), "localtowxcircle.jpg");
        card.delete();
        tap(AppStart.find(popup, "微信好友"));
        // the system starts the place lookups asked for (the browser's own and the card's)
        for (Intent poi = started(app, PhotoPoiFetchLiteServer.class); poi != null; poi = started(app, PhotoPoiFetchLiteServer.class)) {
            Robolectric.buildService(PhotoPoiFetchLiteServer.class, poi).create().startCommand(0, 1);
        }
        AppStart.waitFor(() -> card.length() > 0);
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(card.getPath(), size);
        java.nio.file.Files.copy(card.toPath(), new File("target/localtowxcircle.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return size;
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The browser's share button, top right among its overlays. */
    private static View shareButton(View view) {
        return AppStart.find(view, v -> v instanceof ImageView && v.hasOnClickListeners()
                && ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity == (Gravity.TOP | Gravity.RIGHT));
    }

    /** Me: a photo chosen and shared to the friend, uploaded in blocks; gives the server's photo. */
    private Map<String, Object> share(File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        as(me);
        PhotoNode node = new PhotoNode(file.getPath(), file.lastModified(), null, null);

        ChoosePhotosActivity choose = Robolectric.buildActivity(ChoosePhotosActivity.class,
                new Intent().putExtra("key_type", 1).putExtra("key_id", friend.id)).setup().get();
        assertFalse("share is tappable with nothing chosen", choose.findViewById(R.id.bar_flayout_right_click).isClickable());
        // As the grid's selection listener (ClusterPhotoPresenter) adds a tapped photo.
        choose.getSelectedPhotos().add(node);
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
    public static Intent started(Application app, Class<?> service) {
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

    public static File photo(Application app, String name) throws Exception {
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
