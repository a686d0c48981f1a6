package com.talvetra.www.cluster.binder;

import android.graphics.Bitmap;

import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ByteArrayAidlBean;
import com.talvetra.www.cluster.bean.ScanAidlResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The gardener's operators called from another process: what the server answers reaches the
 * client through the parcels unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorTransactTest {

    @Test
    public void scanResultsCrossTheProcessBoundary() throws Exception {
        ScanOperator.ScanOperatorStub server = new ScanOperator.ScanOperatorStub() {
            @Override
            public String recognizeBitmap(BitmapAidlBean bitmap, int maxSize) {
                return bitmap == null ? null : bitmap.getBitmap().getWidth() + "x" + bitmap.getBitmap().getHeight() + "@" + maxSize;
            }

            @Override
            public ScanAidlResultBean[] scanBitmap(BitmapAidlBean bitmap, int maxSize) {
                return new ScanAidlResultBean[]{
                        new ScanAidlResultBean(0, 2, 0.5f, 30, new float[]{0.1f, 0.2f, 0.3f, 0.4f}),
                        new ScanAidlResultBean(1, 0, 0.9f, maxSize, new float[]{0, 0, 1, 1})};
            }
        };
        ScanOperator client = new ScanOperator.ScanOperatorStub.Proxy(server);
        BitmapAidlBean photo = new BitmapAidlBean(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

        assertEquals("40x30@90", client.recognizeBitmap(photo, 90));
        assertNull(client.recognizeBitmap(null, 0));
        ScanAidlResultBean[] faces = client.scanBitmap(photo, 25);
        assertEquals(2, faces.length);
        // The server-side gender (0 female) travels with its network value (gender + 1).
        assertEquals(0, faces[0].gender);
        assertEquals(1, faces[0].netUsedGender);
        assertEquals(2, faces[0].express);
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.3f, 0.4f}, faces[0].faceRange, 0f);
        assertEquals(25, faces[1].age);
        assertEquals(0.9f, faces[1].beautyScore, 0f);
    }

    @Test
    public void featuresAndClustersCrossTheProcessBoundary() throws Exception {
        FeatureOperator features = new FeatureOperator.FeatureOperatorStub.Proxy(new FeatureOperator.FeatureOperatorStub() {
            @Override
            public String extractFeatures(ByteArrayAidlBean bytes) {
                return "[" + bytes.getData().length + ".0]";
            }

            @Override
            public float compareFeatures(String a, String b) {
                return a.equals(b) ? 1f : 0.25f;
            }
        });
        assertEquals("[3.0]", features.extractFeatures(new ByteArrayAidlBean(new byte[]{1, 2, 3})));
        assertEquals(1f, features.compareFeatures("[1.0]", "[1.0]"), 0f);
        assertEquals(0.25f, features.compareFeatures("[1.0]", "[2.0]"), 0f);

        final StringBuilder stored = new StringBuilder();
        ClusterOperator clusters = new ClusterOperator.ClusterOperatorStub.Proxy(new ClusterOperator.ClusterOperatorStub() {
            @Override
            public String getClusterInfo() {
                return stored.toString();
            }

            @Override
            public String saveCluster(String clusterJson) {
                stored.append(clusterJson);
                return "saved";
            }

            @Override
            public String removeCluster(String clusterId) {
                stored.setLength(0);
                return clusterId;
            }
        });
        assertEquals("saved", clusters.saveCluster("{\"cluster_id\":\"7\"}"));
        assertEquals("{\"cluster_id\":\"7\"}", clusters.getClusterInfo());
        assertEquals("7", clusters.removeCluster("7"));
        assertEquals("", clusters.getClusterInfo());
    }
}
