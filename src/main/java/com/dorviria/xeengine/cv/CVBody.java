/*
 * Converts body pose point lists into native handles and submits them to the native side in one
 * batch, skipping all work when the engine is unavailable.
 */
package com.dorviria.xeengine.cv;

import com.dorviria.xeengine.XEEngine;
import com.dorviria.xeengine.data.BodyPoints;

import java.util.List;

public class CVBody {
    public static void setBodies(List<BodyPoints> bodies) {
        if (!XEEngine.getInstance().isAvailable()) {
            return;
        }
        if (bodies == null || bodies.isEmpty()) {
            nativeSetBodys((long[]) null);
            return;
        }
        int nTouches = bodies.size();
        long[] handles = new long[nTouches];
        for (int idx = 0; idx < handles.length; ++idx) {
            BodyPoints body = bodies.get(idx);
            // A skipped body leaves a zero in its slot, so the handle array always keeps the same
            // length and order as the input list.
            if (body == null || body.points.isEmpty()) {
                continue;
            }
            int nPoints = body.points.size();
            float[] xPoints = new float[nPoints];
            float[] yPoints = new float[nPoints];
            float[] zPoints = new float[nPoints];
            for (int idy = 0; idy < xPoints.length; ++idy) {
                BodyPoints.Point3 point3 = body.points.get(idy);
                // A null point leaves zero in all three coordinate arrays at that index, keeping
                // them aligned with the point list.
                if (point3 == null) {
                    continue;
                }
                xPoints[idy] = point3.x;
                yPoints[idy] = point3.y;
                zPoints[idy] = point3.z;
            }
            // Each body is registered separately and returns a handle; the collected handles are
            // then passed together below.
            handles[idx] = nativeSetBody(xPoints, yPoints, zPoints);
        }
        nativeSetBodys(handles);
    }

    private native static void nativeSetBodys(long[] bodyHandles);
    private native static long nativeSetBody(float[] xPoints, float[] yPoints, float[] zPoints);
}
