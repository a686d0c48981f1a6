/*
 * Wraps one lazily created face feature engine that extracts and compares feature vectors, loading
 * its model on first use and freeing it on release.
 */
package com.talvetra.www.cluster.fun;

import com.talvetra.www.cluster.support.FileUtils;
import com.welnotec.facefeatures.FaceFeatures;

public class FeatureParser {

    private static final String TAG = "a";
    private FaceFeatures features;
    private String modelDir;
    /**
     * Set only after the model bytes load; when reading them returns null it stays false, and the
     * next call tries again.
     */
    private volatile boolean modelLoaded;

    protected FeatureParser() {
    }

    /**
     * After release, the next extract or compare call builds a new engine and reloads the model.
     */
    public void release() {
        if (features != null) {
            features.Release();
            features = null;
        }
        modelDir = null;
        modelLoaded = false;
    }

    public float[] extractFeatures(byte[] data) {
        if (data == null) {
            return null;
        }
        if (features == null) {
            features = new FaceFeatures();
        }
        loadModelIfNeeded(features);
        if (features == null) {
            return null;
        }
        return features.ExtractFeatures(data);
    }


    /**
     * Null input returns 0.0F, the same value as a zero similarity.
     */
    public float compareFeatures(float[] feature1, float[] feature2) {
        if (feature1 == null || feature2 == null) {
            return 0.0F;
        }
        if (features == null) {
            features = new FaceFeatures();
        }
        loadModelIfNeeded(features);
        if (features == null) {
            return 0.0F;
        }
        return features.CompareFeatures(feature1, feature2);
    }

    /**
     * 加载模型
     *
     * @param features FaceFeatures
     */
    private void loadModelIfNeeded(FaceFeatures features) {
        if (!modelLoaded) {
            byte[] featureModelData = FileUtils.readBytesFromPathOrAsset(modelDir, ScanFactory.PATH_MODEL_FEATURE_DEFAULT);
            if (featureModelData == null) {
                return;
            }
            features.LoadModel(featureModelData);
            modelLoaded = true;
        }
    }
}
