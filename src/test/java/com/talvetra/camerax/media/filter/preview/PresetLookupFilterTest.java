package com.talvetra.camerax.media.filter.preview;

import android.content.Context;
import android.graphics.Bitmap;

import com.core.glcore.cv.MMCVInfo;
import com.dorviria.mcamera.mask.NormalFilter;
import com.talvetra.camerax.media.filter.CXBitmapOutput;
import com.talvetra.camerax.media.filter.CXLookupFilter;
import com.talvetra.camerax.media.filter.MMPresetFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.b.a_2;
import project.android.imageprocessing.b.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresetLookupFilterTest {

    /**
     * Photo edit with a chosen filter: the preset packs unpacked under the filters folder become
     * the filter list (the unchanged photo first), the chosen pack's chain is its lookup filter, and
     * a photo drawn through it comes out as a Bitmap.
     */
    @Test
    public void chosenPresetDrawsThePhotoThroughItsLookup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File filters = new File(context.getFilesDir(), "light_room_filters");
        File pack = new File(filters, "warm/1");
        assertTrue(pack.mkdirs());
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(pack, "lookup.png"))) {
            table.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<MMPresetFilter> presets = MMPresetFilterStore.generateProcessFilters(context, filters.getPath(), null, true);
        assertEquals(2, presets.size());
        assertEquals("warm", presets.get(1).getFilterId());

        List<a_2> chain = MMPresetFilter.Companion.getFilterGroupByUnits(presets.get(1).getProcessUnits(), context);
        assertEquals(1, chain.size());
        assertTrue(chain.get(0) instanceof CXLookupFilter);

        final List<Bitmap> bitmaps = new ArrayList<>();
        CXBitmapOutput output = new CXBitmapOutput();
        output.setCallback((bitmap, mmcvinfo) -> bitmaps.add(bitmap));
        output.setMMCVInfo(new MMCVInfo());
        h group = new h(chain);
        group.addTarget(output);
        NormalFilter photo = new NormalFilter();
        photo.setRenderSize(4, 3);
        photo.addTarget(group);
        photo.newTextureReady(1, null, true);

        assertEquals(1, bitmaps.size());
        assertEquals(4, bitmaps.get(0).getWidth());
        assertEquals(3, bitmaps.get(0).getHeight());
    }
}
