package com.zenmerex.PhotoX.debug;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.business.chat.activity.ImTestActivity;
import com.business.chat.fragment.ImFragment;
import com.component.localwork.DbTableHelper;
import com.component.localwork.LocalTestAc;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.test.ClusterMonitor;
import com.zenmerex.PhotoX.AppStart;
import com.zenmerex.PhotoX.BindingTestActivity;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.activity.TestUsedAc;
import com.zenmerex.PhotoX.activity.TextureTestActivity;
import com.business.user.activity.UserFeatureCheckActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: the debug screens open on the started app, each showing or doing its one thing.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServers();
    }

    @Test
    public void debugScreensOpenAndAct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle();

        Activity clear = open(DebugActivity.class);
        clear.findViewById(R.id.tv_clear_glide).performClick();
        idle();
        assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());

        PreferenceHelper.getInstance().put("USER_ID", "777");
        Activity user = open(com.business.user.activity.DebugActivity.class);
        assertEquals("UID: 777", ((TextView) user.findViewById(R.id.tv_uid)).getText().toString());
        ((TextView) user.findViewById(R.id.edit_uid)).setText(" 555 ");
        user.findViewById(R.id.btn_search_uid).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("555", profile.getStringExtra(OtherInfoActivity.remoteIdKey));

        open(TestUsedAc.class);
        assertEquals(UserFeatureCheckActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertTrue(open(BindingTestActivity.class).findViewById(R.id.click_view).performClick());
        assertTrue(open(TextureTestActivity.class).findViewById(R.id.test_opengl) instanceof GLSurfaceView);

        ImTestActivity imTest = (ImTestActivity) open(ImTestActivity.class);
        assertTrue(imTest.getSupportFragmentManager().findFragmentById(R.id.flayout_fragment) instanceof ImFragment);

        ScanInfo.editScanCount();
        Activity monitor = open(ClusterMonitor.class);
        assertEquals("扫描的次数：1\n\n以前的聚类(主动)：0\n\n",
                ((TextView) monitor.findViewById(R.id.cluster_state)).getText().toString());
        // Its start button runs the quick scan, which reports from the scan thread to the end; the
        // window is drawn first, as on a device, so a view changed off the main thread throws.
        monitor.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        monitor.findViewById(R.id.cluster_start).performClick();
        TextView lines = monitor.findViewById(R.id.cluster_content);
        long scanEnd = System.currentTimeMillis() + 20000;
        while (!lines.getText().toString().contains("快扫结束") && System.currentTimeMillis() < scanEnd) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(lines.getText().toString(), lines.getText().toString().contains("快扫结束"));
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.cluster_pause).getVisibility());

        // Six producer threads each save rows name_0 to name_999; the last row of each is name_999.
        open(LocalTestAc.class);
        Class<?> keepDb = Class.forName(LocalTestAc.class.getName() + "$KeepDB");
        long end = System.currentTimeMillis() + 120000;
        int saved = 0;
        while (saved < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            saved = DbTableHelper.query(keepDb, new String[]{"name="}, new String[]{"name_999"}).size();
        }
        assertEquals(6, saved);
        assertEquals(6000, DbTableHelper.query(keepDb).size());
    }

    // A closed cluster monitor (rotated or left) no longer hears the scan's events.
    @Test
    public void closedClusterMonitorNoLongerShowsScans() {
        ClusterMonitor monitor = Robolectric.buildActivity(ClusterMonitor.class).setup().destroy().get();
        ObserverFacade.get(ScanHandler.ScanPhotoListener.class).startScan(true);
        idle();
        assertEquals("", ((TextView) monitor.findViewById(R.id.cluster_content)).getText().toString());
    }

    private static Activity open(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
