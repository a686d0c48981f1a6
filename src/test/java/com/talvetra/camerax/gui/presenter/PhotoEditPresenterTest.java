package com.talvetra.camerax.gui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.core.glcore.cv.MMCVInfo;
import com.dorviria.mcamera.mask.NormalFilter;
import com.talvetra.camerax.gui.view.photoedit.PhotoEditBean;
import com.talvetra.camerax.media.filter.CXFaceDetectSingleLineGroup;
import com.talvetra.camerax.media.filter.preview.FilterChooser;
import com.talvetra.camerax.media.input.CXImageResourceInput;
import com.talvetra.camerax.media.process.CXImageProcessPipeline;
import com.talvetra.camerax.media.utils.AspectRatio;
import com.talvetra.foundation.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditPresenterTest {

    // Photo edit: the saturation chosen on the detail slider is kept by the filter chain (a later
    // move that is cancelled goes back to it), and the photo run through the chain comes back as
    // a new bitmap.
    @Test
    public void editedPhotoIsRenderedAndTheConfirmedValueIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        CXImageProcessPipeline pipeline = new CXImageProcessPipeline(context);
        FilterChooser chooser = new FilterChooser(context, 0, pipeline.getMomoProcessingPipeline());
        PhotoEditPresenter presenter = new PhotoEditPresenter();
        presenter.setMPipeline(pipeline);
        presenter.setMFilterChooser(chooser);
        presenter.setMCurrentEditBean(new PhotoEditBean("saturation", 7, false, true));

        presenter.dispatchItemClickEvent(presenter.getMCurrentEditBean());
        presenter.onDetailSeekBarProgressChanged(35);
        presenter.onDetailSure();
        presenter.onDetailSeekBarProgressChanged(80);
        presenter.onDetailCancel();
        assertEquals(0.35f, chooser.getMSaturationFilter().getAmount(), 0.001f);

        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        MMCVInfo info = new MMCVInfo();
        info.width = 30;
        info.height = 40;
        List<Bitmap> out = pipeline.renderBitmapWithFilter(photo, info, chooser, AspectRatio.Companion.of(3, 4), false, true);

        assertEquals(1, out.size());
        assertNotSame(photo, out.get(0));
    }

    // Photo edit: with the chain's end swapped for a still filter, an end filter added and taken
    // away again leaves the photo rendered through the chain.
    @Test
    public void endFilterAddedAndRemovedInStillModeKeepsThePhotoRendered() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo.setContext(context);
        CXImageProcessPipeline pipeline = new CXImageProcessPipeline(context);
        FilterChooser chooser = new FilterChooser(context, 0, pipeline.getMomoProcessingPipeline());
        CXFaceDetectSingleLineGroup chain = chooser.getPhotoProcessFilter();
        chain.changeModeToStill(new NormalFilter());
        NormalFilter end = new NormalFilter();
        chain.addEndFilter(end);
        chain.remove(end);

        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        MMCVInfo info = new MMCVInfo();
        info.width = 30;
        info.height = 40;
        List<Bitmap> out = pipeline.renderBitmapWithFilter(photo, info, chooser, AspectRatio.Companion.of(3, 4), false, true);

        assertNotSame(photo, out.get(0));
    }

    // Photo edit: a photo file that can't be read leaves the input on the photo it had.
    @Test
    public void unreadablePhotoFileLeavesTheInputsPhoto() {
        Context context = RuntimeEnvironment.getApplication();
        CXImageResourceInput input = new CXImageResourceInput(context);
        input.setImage(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));

        input.setImage(new File(context.getCacheDir(), "missing.jpg").getPath());

        assertEquals(30, input.getImageWidth());
    }
}
