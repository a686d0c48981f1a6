// Stand-in face finder for the native face SDK (device-free): a "face" is a rectangle outlined in magenta (#FF00FF, with room for JPEG loss) in an RGBA frame, or in an NV21 camera frame (format 0x11); its feature is the 16x16 brightness pattern inside the outline, and its eyes are closed when the outline's centre is dark.
package com.welnotec.facescanner;

import com.welnotec.MMFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FaceMarkers {
    public static final int MIN_SIZE = 8;
    public static final int FEATURE_SIZE = 16;
    public static final int FORMAT_NV21 = 0x11;

    /**
     * Bounding boxes {left, top, right, bottom} of the magenta outlines in an RGBA frame (format 4,
     * four bytes a pixel); outlines smaller than MIN_SIZE are not faces.
     */
    public static float[][] find(MMFrame frame) {
        if (frame == null || frame.data_ptr_ == null || frame.width_ <= 0 || frame.height_ <= 0) {
            return new float[0][];
        }
        int w = frame.width_;
        int h = frame.height_;
        int step = frame.step_ > 0 ? frame.step_ : w * 4;
        if (frame.format_ == FORMAT_NV21 && frame.data_ptr_.length < w * h * 3 / 2) {
            return new float[0][];
        }
        boolean[] seen = new boolean[w * h];
        List<float[]> found = new ArrayList<>();
        int[] stack = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (seen[y * w + x] || !isMarker(frame, step, x, y)) {
                    continue;
                }
                int left = x, right = x, top = y, bottom = y, size = 0;
                stack[size++] = y * w + x;
                seen[y * w + x] = true;
                while (size > 0) {
                    int p = stack[--size];
                    int px = p % w, py = p / w;
                    left = Math.min(left, px);
                    right = Math.max(right, px);
                    top = Math.min(top, py);
                    bottom = Math.max(bottom, py);
                    int[][] next = {{px + 1, py}, {px - 1, py}, {px, py + 1}, {px, py - 1}};
                    for (int[] n : next) {
                        if (n[0] < 0 || n[1] < 0 || n[0] >= w || n[1] >= h) continue;
                        int q = n[1] * w + n[0];
                        if (!seen[q] && isMarker(frame, step, n[0], n[1])) {
                            seen[q] = true;
                            stack[size++] = q;
                        }
                    }
                }
                if (right - left + 1 >= MIN_SIZE && bottom - top + 1 >= MIN_SIZE) {
                    found.add(new float[]{left, top, right + 1, bottom + 1});
                }
            }
        }
        return found.toArray(new float[0][]);
    }

    /**
     * The face's feature: brightness of a 16x16 grid inside the outline, less its mean, as
     * little-endian floats.
     */
    public static byte[] feature(MMFrame frame, float[] rect) {
        int step = frame.step_ > 0 ? frame.step_ : frame.width_ * 4;
        int left = (int) rect[0] + 2, top = (int) rect[1] + 2;
        int width = Math.max(1, (int) rect[2] - 2 - left), height = Math.max(1, (int) rect[3] - 2 - top);
        float[] values = new float[FEATURE_SIZE * FEATURE_SIZE];
        float mean = 0;
        for (int gy = 0; gy < FEATURE_SIZE; gy++) {
            for (int gx = 0; gx < FEATURE_SIZE; gx++) {
                int x = left + (gx * 2 + 1) * width / (FEATURE_SIZE * 2);
                int y = top + (gy * 2 + 1) * height / (FEATURE_SIZE * 2);
                float v = brightness(frame, step, x, y);
                values[gy * FEATURE_SIZE + gx] = v;
                mean += v;
            }
        }
        mean /= values.length;
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) {
            buffer.putFloat(v - mean);
        }
        return buffer.array();
    }

    /**
     * Reads back the floats of a feature made by feature(); null for anything else.
     */
    public static float[] toVector(byte[] feature) {
        if (feature == null || feature.length != FEATURE_SIZE * FEATURE_SIZE * 4) {
            return null;
        }
        float[] values = new float[FEATURE_SIZE * FEATURE_SIZE];
        ByteBuffer.wrap(feature).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(values);
        return values;
    }

    /**
     * True when the pixel at the centre of the face's outline is dark (the stand-in's closed eyes).
     */
    public static boolean eyesClosed(MMFrame frame, float[] rect) {
        int step = frame.step_ > 0 ? frame.step_ : frame.width_ * 4;
        return brightness(frame, step, (int) (rect[0] + rect[2]) / 2, (int) (rect[1] + rect[3]) / 2) < 60;
    }

    private static float brightness(MMFrame frame, int step, int x, int y) {
        byte[] data = frame.data_ptr_;
        if (frame.format_ == FORMAT_NV21) {
            return data[y * step + x] & 0xff;
        }
        int i = y * step + x * 4;
        return ((data[i] & 0xff) + (data[i + 1] & 0xff) + (data[i + 2] & 0xff)) / 3f;
    }

    private static boolean isMarker(MMFrame frame, int step, int x, int y) {
        byte[] data = frame.data_ptr_;
        if (frame.format_ == FORMAT_NV21) {
            // magenta in YUV: Cr (V) about 235 and Cb (U) about 212; NV21 keeps V then U per 2x2 block
            int vu = frame.width_ * frame.height_ + (y / 2) * step + (x & ~1);
            return (data[vu] & 0xff) > 200 && (data[vu + 1] & 0xff) > 180;
        }
        int i = y * step + x * 4;
        return i + 2 < data.length && (data[i] & 0xff) > 200 && (data[i + 1] & 0xff) < 60 && (data[i + 2] & 0xff) > 200;
    }
}
