/*
 * Lazily created singleton that passes an NV21 frame with its width and height to native code and
 * returns the ARGB byte array it produces.
 */
package com.talvetra.moment.mediautils;

public class YuvEditor extends MediaEditorBase {

    private static YuvEditor instance;

    public static YuvEditor getInstance() {
        if (instance == null) {
            instance = new YuvEditor();
        }
        return instance;
    }

    public byte[] convertNV21toARGB(byte[] nv21, int width, int height) {
        return nativeNV21toARGB(nv21, width, height);
    }

    private native byte[] nativeNV21toARGB(byte[] nv21, int width, int height);
}
