package android.databinding;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

// Staged until com.talvetra.camerax.gui.view.LineTabView (Kotlin, camerax-app) leaves the staging list.
@RunWith(RobolectricTestRunner.class)
public class LineTabViewLayoutTest {

    private static Context themed() {
        Context app = RuntimeEnvironment.getApplication();
        return new ContextThemeWrapper(app, android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
    }

    @Test
    public void kotlinTabViewFindsTheViewsItReads() {
        com.talvetra.camerax.gui.view.LineTabView tab = new com.talvetra.camerax.gui.view.LineTabView(themed());
        tab.setTabTitle("滤镜");
        android.widget.TextView title = tab.findViewById(com.talvetra.camerax.R.id.tab_nick_tv);
        assertEquals("滤镜", title.getText().toString());
        tab.setTabTextFocus(false);
        assertEquals(0.5f, title.getAlpha(), 0f);
    }
}
