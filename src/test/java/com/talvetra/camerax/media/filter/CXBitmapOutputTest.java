package com.talvetra.camerax.media.filter;

import android.graphics.Bitmap;

import com.core.glcore.cv.MMCVInfo;
import com.dorviria.mcamera.mask.NormalFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CXBitmapOutputTest {

    /**
     * The capture path: the frame that reaches the capture output comes back as a Bitmap of the
     * frame's size, with the face data of that frame.
     */
    @Test
    public void capturedFrameComesBackAsBitmapWithItsFaceData() {
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<MMCVInfo> infos = new ArrayList<>();
        CXBitmapOutput output = new CXBitmapOutput();
        output.setCallback((bitmap, mmcvinfo) -> {
            bitmaps.add(bitmap);
            infos.add(mmcvinfo);
        });
        MMCVInfo frameInfo = new MMCVInfo();
        output.setMMCVInfo(frameInfo);

        NormalFilter preview = new NormalFilter();
        preview.setRenderSize(4, 3);
        preview.addTarget(output);
        preview.newTextureReady(1, null, true);

        assertEquals(1, bitmaps.size());
        assertEquals(4, bitmaps.get(0).getWidth());
        assertEquals(3, bitmaps.get(0).getHeight());
        assertSame(frameInfo, infos.get(0));
    }
}
