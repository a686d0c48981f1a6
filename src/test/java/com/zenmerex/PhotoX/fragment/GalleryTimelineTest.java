package com.zenmerex.PhotoX.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementModel;
import com.talvetra.camerax.foundation.api.beans.SystemFolderBean;
import com.talvetra.camerax.foundation.util.album.AlbumHelper;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.www.cluster.ScanJobTest;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.TimeLineCellMyFootModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineSectionModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the photos put into the MediaStore show in the home's gallery timeline, one cell each,
 * under one section per day.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTimelineTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The MediaStore images table PhotoUtils reads (the device's media provider is not in the test). */
    public static class Media extends ScanJobTest.Media {
        @Override
        protected String columns() {
            return "_id integer primary key, _data text, _size integer, latitude text, longitude text, description text, mime_type text, date_modified integer, datetaken integer";
        }
    }

    @Test
    public void galleryPhotosShowInTheHomeTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Set<String> gallery = new HashSet<>();
        // Two photos of 1 May 2024 and one of 20 April 2024 (local noon), told by the MediaStore row.
        gallery.add(photo(app, "a.jpg", 1714564800000L));
        gallery.add(photo(app, "b.jpg", 1714568400000L));
        gallery.add(photo(app, "c.jpg", 1713614400000L));
        // and a corrupt one (no image in it), which the scan leaves out; a throw on its threads
        // would end the app on a device
        java.nio.file.Files.write(new File(photo(app, "bad.jpg", 1714564800000L)).toPath(), "not a jpeg".getBytes());
        final List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));

        // Robolectric's native graphics must be loaded on the test thread first: it aborts when the
        // scan's worker threads are the first to decode.
        BitmapFactory.decodeFile(gallery.iterator().next()).copyPixelsToBuffer(ByteBuffer.allocate(120 * 90 * 4));
        // The home's photo tab (HomePhotoFragmentNew) adds this fragment the same way; the tab's
        // camera half and the home's other tabs belong to other jobs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoTimelineFragment2 timeline = showTimeline(host);

        Set<String> shown = new HashSet<>();
        for (PhotoNode node : timeline.modelRegistry.photoNodes.values()) {
            shown.add(node.localPath);
        }
        assertEquals(gallery, shown);
        assertEquals("[]", thrown.toString());
        assertEquals(2, sections(timeline));
        // The cells show their photos, decoded at the cell's size (not 1 px).
        ImageView cell = host.findViewById(R.id.time_line_ig);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !(cell.getDrawable() instanceof BitmapDrawable)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(cell.getHeight() > 20 && cell.getDrawable().getIntrinsicHeight() > 20);
        com.zenmerex.PhotoX.AppStart.draw(host.getWindow().getDecorView(), "gallery-timeline");
    }

    // The camera's album lists the gallery's photo folders, each once, by its name.
    @Test
    public void theCameraAlbumListsEachGalleryFolderOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        DeviceInfo.setContext(app);
        photo(app, "a.jpg", 1714564800000L);
        photo(app, "b.jpg", 1714568400000L);

        List<SystemFolderBean> folders = AlbumHelper.Companion.getInstance().getSystemFolderList();

        assertEquals(1, folders.size());
        assertEquals(app.getFilesDir().getName(), folders.get(0).getFolderName());
    }

    /** Adds the timeline as the home's photo tab does and waits for its first section. */
    private static PhotoTimelineFragment2 showTimeline(FragmentActivity host) throws InterruptedException {
        PhotoTimelineFragment2 timeline = new PhotoTimelineFragment2(v -> { }, enabled -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, timeline).commitNow();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && sections(timeline) == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return timeline;
    }

    @Test
    public void longPressOnTheFootCellStartsSelecting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        BitmapFactory.decodeFile(photo(app, "a.jpg", 1714564800000L));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoTimelineFragment2 timeline = showTimeline(host);

        // The "my foot" cell sits right under the section title and counts as selectable.
        List<CementModel<?>> models = timeline.adapter.getModels();
        int foot = 0;
        while (!(models.get(foot) instanceof TimeLineCellMyFootModel)) {
            foot++;
        }
        RecyclerView list = host.findViewById(R.id.time_line_rl);
        list.findViewHolderForAdapterPosition(foot).itemView.performLongClick();
        assertFalse(timeline.selectionManager.isAllNormal());
    }

    private static int sections(PhotoTimelineFragment2 timeline) {
        int sections = 0;
        for (CementModel<?> model : timeline.adapter.getModels()) {
            if (model instanceof TimeLineSectionModel) {
                sections++;
            }
        }
        return sections;
    }

    /** A JPEG in the gallery, its MediaStore row dated by the description column (ms). */
    public static String photo(Application app, String name, long time) throws Exception {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(120, 160, 200));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, String.valueOf(time));
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }
}
