/*
 * Declares callbacks for a scan start, per-frame features, JPEG data and progress counts.
 */
package com.talvetra.www.cluster.callback;

public interface FrameCallback {

    void onStart();

    void onFeatures(float[] feature, float[] age);

    void onData(byte[] jpeg);

    void onCount(int total, int count);
}
