package com.component.ui.weights;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.zenmerex.PhotoX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewAttrOrderTest {

    // CircleImageView reads MyCircleImageView by index (0 border colour, 1 border width), so the
    // attrs.xml order decides which layout attribute lands where
    @Test
    public void borderAttributesReachTheIndexesTheViewReads() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.civ_border_color, "#ff0000")
                .addAttribute(R.attr.civ_border_width, "3px")
                .build();
        CircleImageView view = new CircleImageView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs);

        assertEquals(0xffff0000, view.getBorderColor());
        assertEquals(3, view.getBorderWidth());
    }
}
