/*
 * Converts tracked face data into native face handles for each call. For every FaceInfo it creates
 * a handle from the type and track id. It then passes that handle through a chain of native
 * setters, adding only the optional fields that are present and long enough. It also computes an
 * expression state from the landmark points and writes it back into the FaceInfo before sending
 * it. The finished handles go to native code in one array.
 */
package com.dorviria.xeengine.xnative;

import com.dorviria.xeengine.model.FaceInfo;

import java.util.List;

public class XEFace {

    /**
     * These are the landmark indices used by updateExpression. The y value of point i is read at i
     * + 68, so x values fill the first 68 slots and y values the next 68.
     */
    private static int eyeOuterIndex = 0;
    private static int eyeInnerIndex = 16;
    private static int lipTopIndex = 62;
    private static int lipBottomIndex = 66;

    /**
     * Holds the current expression state, starting at 2. It is static, so it carries over between
     * faces and between calls.
     */
    private static int expressionState = 2;

    public static void setFaces(List<FaceInfo> faces) {
        // A null or empty list clears the native faces by passing null.
        if (faces == null || faces.isEmpty()) {
            XEFace.nativeSetFaces(null);
            return;
        }
        int size = faces.size();
        long[] faceHandles = new long[size];
        for (int i = 0; i < size; ++i) {
            // Each native setter takes the current handle and returns the one to keep, so every
            // later call must be given the latest value.
            FaceInfo faceInfo = faces.get(i);
            //base
            long faceHandle = XEFace.nativeSetTrackId(XEFace
                    .nativeSetType(faceInfo.type), faceInfo.trackId);
            //3d
            faceHandle = XEFace.nativeSetEuler(faceHandle, faceInfo.pitch,
                    faceInfo.yaw, faceInfo.roll);
            //bounds
            float[] bounds = faceInfo.bounds;
            if (bounds != null && bounds.length >= 4) {
                faceHandle = XEFace.nativeBounds(faceHandle, bounds[0],
                        bounds[1], bounds[2], bounds[3]);
            }
            //land marks
            if (faceInfo.landmarks != null && faceInfo.landmarks.length > 0) {
                faceHandle = XEFace.nativeLandMarks(faceHandle,
                        faceInfo.landmarks);
            }
            //expression
            faceInfo.expression = XEFace.updateExpression(faceInfo.landmarkPoints);
            // The expression is computed and sent for every face; when landmarkPoints is null the
            // previous state is reused.
            faceHandle = XEFace
                    .nativEexpression(faceHandle, faceInfo.expression);

            //camera matrix
            if (faceInfo.cameraMatrix != null && faceInfo.cameraMatrix.length >= 9) {
                // An array shorter than 9 values is skipped rather than sent.
                faceHandle = XEFace.nativeCameraMatrix(faceHandle,
                        faceInfo.cameraMatrix);
            }
            //rotation_mat
            if (faceInfo.rotationMatrix != null && faceInfo.rotationMatrix.length >= 9) {
                faceHandle = XEFace.nativeRotationMatrix(faceHandle,
                        faceInfo.rotationMatrix);
            }
            //rotation_vector
            float[] rotationVector = faceInfo.rotationVector;
            if (rotationVector != null) {
                faceHandle = XEFace.nativeRotationVector(faceHandle,
                        rotationVector[0], rotationVector[1],
                        rotationVector[2]);
            }
            //translation vector
            float[] translationVector = faceInfo.translationVector;
            if (translationVector != null) {
                faceHandle = XEFace.nativeTranslationVector(faceHandle,
                        translationVector[0], translationVector[1],
                        translationVector[2]);
            }
            //project matrix
            if (faceInfo.projectionMatrix != null && faceInfo.projectionMatrix.length >= 16) {
                // Projection and model-view arrays need at least 16 values.
                faceHandle = XEFace.nativeProjectionMatrix(faceHandle,
                        faceInfo.projectionMatrix);

            }
            //model view matrix
            if (faceInfo.modelViewMatrix != null && faceInfo.modelViewMatrix.length >= 16) {
                faceHandle = XEFace.nativeModelViewMatrix(faceHandle,
                        faceInfo.modelViewMatrix);
            }
            //face_states
            if (faceInfo.facerigStates != null && faceInfo.facerigStates.length >= 36) {
                // Needs at least 36 state values.
                faceHandle = XEFace.nativeFacerigStates(faceHandle,
                        faceInfo.facerigStates);
            }
            faceHandles[i] = faceHandle;
        }
        XEFace.nativeSetFaces(faceHandles);
    }


    /**
     * Compares r1, the distance between landmark points 0 and 16, with r2, the distance between
     * points 62 and 66, using two thresholds so the state does not flicker. From state 1 it drops
     * to 2 only when r2 < r1/14; otherwise it becomes 1 once r2 > r1/10. Example: with r1 = 140,
     * state 2 becomes 1 when r2 exceeds 14, and state 1 returns to 2 only below 10, so r2 = 12
     * keeps the current state. A non-null array needs at least 135 entries.
     */
    private static int updateExpression(float landmarkPoints[]) {
        if (landmarkPoints == null) {
            return XEFace.expressionState;
        }
        float x1, y1, x2, y2, r1, r2, r3, r4;
        x1 = landmarkPoints[XEFace.eyeOuterIndex];
        y1 = landmarkPoints[XEFace.eyeOuterIndex + 68];
        x2 = landmarkPoints[XEFace.eyeInnerIndex];
        y2 = landmarkPoints[XEFace.eyeInnerIndex + 68];
        r1 = (float) Math.hypot(x1 - x2, y1 - y2);
        x1 = landmarkPoints[XEFace.lipBottomIndex];
        y1 = landmarkPoints[XEFace.lipBottomIndex + 68];
        x2 = landmarkPoints[XEFace.lipTopIndex];
        y2 = landmarkPoints[XEFace.lipTopIndex + 68];
        r2 = (float) Math.hypot(x1 - x2, y1 - y2);

        if (XEFace.expressionState == 1) {
            if (r2 < (r1 * 1.0 / 14f)) {
                XEFace.expressionState = 2;
            }
        } else {
            if (r2 > (r1 * 1.0f / 10f)) {
                XEFace.expressionState = 1;
            } else {
                XEFace.expressionState = 2;
            }
        }
        return XEFace.expressionState;
    }

    //native
    private native static void nativeSetFaces(long[] faces);

    private native static long nativeSetTrackId(long faces, int id);

    private native static long nativeSetType(int type);

    private native static long nativeSetEuler(long faces, float pitch,
                                              float yaw, float roll);

    private native static long nativeBounds(long faces, float x, float y,
                                            float w, float h);

    private native static long nativeLandMarks(long faces, float[] landMarks);

    private native static long nativEexpression(long faces, int expression);

    private native static long nativeCameraMatrix(long faces, float[] matrix);

    private native static long nativeRotationMatrix(long faces, float[] matrix);

    private native static long nativeRotationVector(long faces, float X,
                                                    float Y, float Z);

    private native static long nativeTranslationVector(long faces, float X,
                                                       float Y, float Z);

    private native static long nativeProjectionMatrix(long faces, float[] matrix);

    private native static long nativeModelViewMatrix(long faces, float[] matrix);

    private native static long nativeFacerigStates(long faces, float[] states);
}
