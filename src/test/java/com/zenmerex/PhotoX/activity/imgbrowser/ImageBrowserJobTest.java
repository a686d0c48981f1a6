package com.zenmerex.PhotoX.activity.imgbrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.protocol.ImageDisplayProvider;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.view.photoview.PhotoView;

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
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the browser the app opens through its ImageDisplayProvider shows the chosen gallery photo
 * fitted to the page, and a double tap zooms it to twice that size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserJobTest {

    @Test
    public void browserShowsTheChosenPhotoAndZooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] gallery = {photo(app, "a.jpg"), photo(app, "b.jpg"), photo(app, "c.jpg")};
        // Robolectric's native graphics must be loaded on the test thread before the loader's
        // threads decode.
        BitmapFactory.decodeFile(gallery[0]).copyPixelsToBuffer(ByteBuffer.allocate(160 * 120 * 4));

        // A gallery screen in front opens the browser through the router, as the timeline does.
        Activity gallery0 = Robolectric.buildActivity(Activity.class).setup().get();
        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShare(gallery, 1);
        Intent started = shadowOf(gallery0).getNextStartedActivity();
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, started).setup().get();
        PhotoView page = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            page = (PhotoView) browser.getPhotoPager().findViewWithTag("tag_pager_adapter1").findViewById(R.id.imageview);
            if (page.getDrawable() != null && page.getWidth() > 0) {
                break;
            }
            Thread.sleep(100);
        }

        assertEquals(1, browser.getPhotoPager().getCurrentItem());
        assertEquals(gallery[1], browser.getCurrentPhoto().originUrl);
        assertNotNull(page.getDrawable());
        // 4:3 photo, fitted to the page width and centred.
        RectF fitted = page.getDisplayRect();
        assertEquals(page.getWidth(), fitted.width(), 1f);
        assertEquals(page.getWidth() * 3f / 4f, fitted.height(), 1f);
        assertEquals(page.getHeight() / 2f, fitted.centerY(), 1f);
        // The overlays' layer (like and comment bar, share ...) lies over the whole page.
        assertEquals(page.getHeight(), browser.findViewById(R.id.flayout_help_view).getHeight());

        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tap(page, t, x, y);
        tap(page, t + 120, x, y);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2f, page.getScale(), 0.01f);
        assertEquals(2 * fitted.width(), page.getDisplayRect().width(), 1f);
    }

    /** Job 11: a browser with a bottom bar (helperIntent) opened on photo 550 of 600 shows photo 550. */
    @Test
    public void longListWithABarOpensOnTheChosenPhoto() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < 600; i++) {
            photos.add(new PhotoItem("/sdcard/DCIM/p" + i + ".jpg"));
        }
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, withBar(photos, 550, new int[1])).setup().get();
        assertEquals("/sdcard/DCIM/p550.jpg", browser.getCurrentPhoto().originUrl);
    }

    /** Job 11: the bottom bar of a browser opened through helperIntent is bound to the opened photo. */
    @Test
    public void barIsBoundToTheOpenedPhoto() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            photos.add(new PhotoItem("/sdcard/DCIM/p" + i + ".jpg"));
        }
        final int[] bound = {-1};
        Robolectric.buildActivity(ImageBrowserActivity.class, withBar(photos, 2, bound)).setup();
        assertEquals(2, bound[0]);
    }

    /** A helperIntent opening the photos at a position, with a bottom bar that keeps the position it is bound to. */
    private static Intent withBar(ArrayList<PhotoItem> photos, int position, final int[] bound) {
        final View bar = new View(RuntimeEnvironment.getApplication());
        return ImageBrowserActivity.helperIntent(photos, null, position, new ImageBrowserActivity.ImageBrowserHelper() {
            @Override
            public View getHelperView() {
                return bar;
            }

            @Override
            public boolean isHelperVisible() {
                return true;
            }

            @Override
            public void bindPhotos(ArrayList<PhotoItem> shown, int position) {
                bound[0] = position;
            }
        });
    }

    /** Job 11: a browser opened with no photos closes instead of opening. */
    @Test
    public void browserWithoutPhotosCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class).putExtra("key_image_item", new ArrayList<PhotoItem>());
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().destroy().get();
        assertTrue(browser.isFinishing());
    }

    private static void tap(PhotoView view, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A 4:3 JPEG in the app's files. */
    private static String photo(Application app, String name) throws Exception {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(200, 120, 80));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file.getPath();
    }
}
