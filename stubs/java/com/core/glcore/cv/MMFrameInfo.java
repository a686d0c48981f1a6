// Stand-in for the vendor GL/CV core (com.core.glcore): an RGBA image in memory (dataPtr, width, height).
package com.core.glcore.cv;

public class MMFrameInfo {
    public byte[] dataPtr;
    public int width;
    public int height;
    public int previewWidth;
    public int previewHeight;
    public int restoreDegree;

    public void recycle() {
        dataPtr = null;
        width = 0;
        height = 0;
    }
}
