/*
 * Creates and caches the native analysis engines, each loaded with a model file read through
 * FileUtils. Every engine has a fetch method that builds it once and then returns the same static
 * instance. Each also has a fetchNew method that always builds a separate one. FaceRegister and
 * FaceScanHelper share the cached video processor, which alone has a release method; that method
 * clears the cache so the next fetch rebuilds it.
 */
package com.talvetra.www.cluster.fun;

import com.talvetra.www.cluster.support.FileUtils;
import com.welnotec.aesthetics.Aesthetics;
import com.welnotec.beautyscore.BeautyScore;
import com.welnotec.faceattributes.FaceAge;
import com.welnotec.faceattributes.FaceGender;
import com.welnotec.videoprocessor.VideoProcessor;

public class ScanFactory {

    public static final String PATH_MODEL_SCAN_DEFAULT = "meet_18_11_20.fd-model";
    private static final String PATH_GENDER_MODEL_SCAN_DEFAULT = "10.20181129.142610.3.gender-model";
    private static final String PATH_MODEL_AGE_DEFAULT = "10.20180705.131806.3.age-model";
    private static final String PATH_EXPRESS_MODEL_SCAN_DEFAULT = "mmcv_20180301.fa-model";
    /**
     * Public so FeatureParser can load the same feature model name.
     */
    public static final String PATH_MODEL_FEATURE_DEFAULT = "meet_18_11_20.fc-model";

    private static final String PATH_MODEL_BEAUTY_DEFAULT = "beautyscore-model";
    private static final String PATH_MODEL_TEXT_DEFAULT = "text_scan.aesthetics-model";
    
    private static FaceAge faceAge;
    private static FaceGender faceGender;
    private static BeautyScore beautyScore;
    private static Aesthetics aesthetics;

    /**
     * Protected static, so code in the same package can reach these shared instances directly.
     */
    protected static VideoProcessor videoProcessor;
    protected static FeatureParser featureParser;

    public static Aesthetics fetchAesthetics() {
        if (aesthetics == null) {
            aesthetics = fetchNewAesthetics();
        }
        return aesthetics;
    }

    /**
     * Each call reads the model file again, so fetchAesthetics is the cheaper choice unless a
     * separate instance is needed.
     */
    public static Aesthetics fetchNewAesthetics() {
        Aesthetics beauty = new Aesthetics();
        byte[] beautyData = FileUtils.readBytesFromPathOrAsset("", PATH_MODEL_TEXT_DEFAULT);
        beauty.LoadModel(beautyData);
        return beauty;
    }

    public static FaceGender fetchFaceGender() {
        if (faceGender == null) {
            faceGender = fetchNewFaceGender();
        }
        return faceGender;
    }

    public static FaceGender fetchNewFaceGender() {
        FaceGender beauty = new FaceGender();
        byte[] beautyData = FileUtils.readBytesFromPathOrAsset("", PATH_GENDER_MODEL_SCAN_DEFAULT);
        // Missing gender model bytes leave the engine without a model instead of passing null to
        // LoadModel.
        if (beautyData != null) {
            beauty.LoadModel(beautyData);
        }
        return beauty;
    }

    public static VideoProcessor fetchVideoProcessor() {
        if (videoProcessor == null) {
            videoProcessor = fetchNewVideoProcessor();
        }
        return videoProcessor;
    }

    /**
     * Releases the native engine and nulls the field; callers still holding the old reference keep
     * a released engine.
     */
    public static void releaseVideoProcessor() {
        if (videoProcessor != null) {
            videoProcessor.Release();
            videoProcessor = null;
        }
    }

    public static VideoProcessor fetchNewVideoProcessor() {
        VideoProcessor processor = new VideoProcessor();
        byte[] expressData = FileUtils.readBytesFromPathOrAsset("", PATH_EXPRESS_MODEL_SCAN_DEFAULT);
        byte[] scanData = FileUtils.readBytesFromPathOrAsset("", PATH_MODEL_SCAN_DEFAULT);
        // Only the expression model bytes are checked; when they are missing, the processor is
        // returned without any model loaded.
        if (expressData != null) {
            processor.LoadModel(scanData, expressData);
        }
        return processor;
    }

    /**
     * The cached parser starts without a model, which loads on its first extract or compare call.
     */
    public static FeatureParser fetchFeatureParser() {
        if (featureParser == null) {
            featureParser = new FeatureParser();
        }
        return featureParser;
    }

    public static FeatureParser fetchNewFeatureParser() {
        return new FeatureParser();
    }

    public static BeautyScore fetchBeautyScore() {
        if (beautyScore == null) {
            beautyScore = fetchNewBeautyScore();
        }
        return beautyScore;
    }

    public static BeautyScore fetchNewBeautyScore() {
        BeautyScore beauty = new BeautyScore();
        byte[] beautyData = FileUtils.readBytesFromPathOrAsset("", PATH_MODEL_BEAUTY_DEFAULT);
        beauty.LoadModel(beautyData);
        return beauty;
    }

    public static FaceAge fetchFaceAge() {
        if (faceAge == null) {
            faceAge = fetchNewFaceAge();
        }
        return faceAge;
    }

    public static FaceAge fetchNewFaceAge() {
        FaceAge age = new FaceAge();
        byte[] ageDeta = FileUtils.readBytesFromPathOrAsset("", PATH_MODEL_AGE_DEFAULT);
        age.LoadModel(ageDeta);
        return age;
    }
}
