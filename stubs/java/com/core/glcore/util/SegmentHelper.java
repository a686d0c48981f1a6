// Stand-in for the vendor GL/CV core (com.core.glcore): where the segmentation model lives.
package com.core.glcore.util;

public class SegmentHelper {
    private static String modelPath;

    public static void setModelPath(String path) {
        modelPath = path;
    }

    public static String getModelPath() {
        return modelPath;
    }
}
