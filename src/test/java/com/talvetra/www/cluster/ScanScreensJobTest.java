package com.talvetra.www.cluster;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanFindingActivity;
import com.zenmerex.PhotoX.activity.ScanFoundNewPersonsAc;
import com.zenmerex.PhotoX.adaptermodel.ScanNewPersonsModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8, the screens: after the gallery scan, the found-persons screen lists the people the scan
 * grouped, and the face-finding screen opened for one of them shows that person's face. One scan per
 * JVM (see ScanJobTest): run it on its own, or fold it into ScanJobTest's scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanScreensJobTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void scanScreensShowThePeopleTheScanFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanJobTest.scanGallery(app);
        Set<Integer> found = new HashSet<>();
        for (ClusterDB cluster : ClusterDB.query()) {
            found.add(cluster.parse().getClusterId());
        }
        assertEquals(2, found.size());
        // Frames only as the clock moves on (idleFor), so the screens' endless scanning
        // animations can't keep an idle main looper busy.
        ShadowChoreographer.setPaused(true);

        ScanFoundNewPersonsAc persons = Robolectric.buildActivity(ScanFoundNewPersonsAc.class, ScanFoundNewPersonsAc.onClose()).setup().get();
        SimpleCementAdapter adapter = (SimpleCementAdapter) ((RecyclerView) persons.findViewById(R.id.rv_new_persons)).getAdapter();
        Set<Integer> listed = new HashSet<>();
        for (int i = 0; i < 50 && listed.size() < found.size(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            listed.clear();
            for (CementModel<?> model : adapter.getDataList()) {
                if (model instanceof ScanNewPersonsModel) {
                    listed.add(((ScanNewPersonsModel) model).getNode().getClusterId());
                }
            }
        }
        assertEquals(found, listed);
        assertEquals("已发现2人", ((TextView) persons.findViewById(R.id.tv_title)).getText().toString());

        String clusterId = String.valueOf(found.iterator().next());
        ScanFindingActivity finding = Robolectric.buildActivity(ScanFindingActivity.class,
                ScanFindingActivity.buildIntent(clusterId, null, null, null, null)).setup().get();
        ImageView face = finding.findViewById(R.id.iv_head_scanning);
        for (int i = 0; i < 50 && !(face.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The crop about the person's face holds the dark squares of their pattern, which the
        // photos' background lacks.
        Bitmap shown = ((BitmapDrawable) face.getDrawable()).getBitmap();
        boolean dark = false;
        for (int y = 0; y < shown.getHeight() && !dark; y++) {
            for (int x = 0; x < shown.getWidth() && !dark; x++) {
                int pixel = shown.getPixel(x, y);
                dark = Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
            }
        }
        assertTrue(dark);
    }
}
