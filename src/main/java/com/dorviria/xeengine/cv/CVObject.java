/*
 * Passes a list of detected objects to native code once the engine is ready. It builds one native
 * handle per object and hands the whole array over in a single call.
 */
package com.dorviria.xeengine.cv;

import com.dorviria.xeengine.model.DetectedObject;
import com.dorviria.xeengine.XEngine;

import java.util.List;

public class CVObject {

    public static void setObjects(List<DetectedObject> objects) {
        // Before the engine is ready the objects are dropped, not queued.
        if (!XEngine.getInstance().isReady()) {
            return;
        }
        // A null or empty list is sent as a null array.
        if (objects == null || objects.isEmpty()) {
            CVObject.nativeSetObjects(null);
            return;
        }
        int size = objects.size();
        long[] objectHandles = new long[size];
        for (int i = 0; i < size; ++i) {
            DetectedObject detected = objects.get(i);
            // A null entry leaves its slot at 0, the default long value.
            if (detected != null) {
                objectHandles[i] = CVObject.nativeSetObject(detected
                        .getType(), detected.getBounds(), detected.getScore());
            }
        }
        CVObject.nativeSetObjects(objectHandles);
    }

    /****************************************************************************
     * native interface
     ****************************************************************************/
    private static native long nativeSetObject(String type, float[] bounds,
                                               float score);

    private static native void nativeSetObjects(long[] objects);
}
