package com.component.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // TakePhotoAc writes the location of its own photos; PhotoPoiFetchServer and the share
    // presenter convert only coordinates not marked as converted.
    @Test
    public void locationWrittenByTheAppIsNotConvertedAgain() throws Exception {
        File own = folder.newFile("own.jpg");
        File other = folder.newFile("other.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ImageUtil.saveBitmap(bitmap, own.getPath(), Bitmap.CompressFormat.JPEG);
        ImageUtil.saveBitmap(bitmap, other, Bitmap.CompressFormat.JPEG);

        ImageUtil.writeLocation(own.getPath(), 39.9, 116.4);

        assertTrue(ImageUtil.isLocationConverted(own.getPath()));
        assertFalse(ImageUtil.isLocationConverted(other.getPath()));
        assertArrayEquals(new int[]{8, 6}, ImageUtil.getImageSize(own.getPath()));
    }

    // A photo taken west and south (Santiago) keeps its signs when its place is read for the
    // upload and the place screens.
    @Test
    public void placeWestAndSouthIsReadWithItsSign() throws Exception {
        File photo = folder.newFile("santiago.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ImageUtil.saveBitmap(bitmap, photo.getPath(), Bitmap.CompressFormat.JPEG);
        ImageUtil.writeLocation(photo.getPath(), -33.45, -70.66);

        double[] gps = com.component.ui.webview.ImageUtils2.getExifGps(photo.getPath());
        assertEquals(-70.66, gps[0], 1e-4);
        assertEquals(-33.45, gps[1], 1e-4);
    }
}
