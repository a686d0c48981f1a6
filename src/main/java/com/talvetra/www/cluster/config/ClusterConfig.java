/*
 * Holds scan and image settings as public mutable fields. The private constructor means instances
 * come only from createDefault(), and callers then change whichever fields they need.
 */
package com.talvetra.www.cluster.config;

import android.graphics.Bitmap;

/**
 * 配置项统一类
 */
public class ClusterConfig {

    public boolean useCache;
    public float[] scaleFactors;
    public boolean forceRescan;
    public int sampleRate;
    public int batchSize;
    public boolean saveCrops;
    public int threadCount;
    public boolean notifyProgress;
    public boolean recycleBitmap;
    public boolean debugEnabled;
    public boolean verbose;
    public boolean autoSave;
    public int sampleSize;
    public boolean useGpu;
    public int detectMode;
    public int maxWidth;
    public int maxHeight;
    public boolean keepAspect;
    public int jpegQuality;
    public int rotation;
    public boolean skipText;
    public boolean skipFaces;
    public boolean skipExpression;
    public int minFaceSize;
    public float brightness;
    public float contrast;
    public int startOffset;
    public Bitmap.Config bitmapConfig;

    /**
     * Private, so createDefault() is the only way to get an instance.
     */
    private ClusterConfig() {

    }

    /**
     * 创建默认配置
     * @return 默认配置实例
     */
    public static ClusterConfig createDefault() {
        // scaleFactors, sampleSize, useGpu and detectMode are not set here, so they keep the Java
        // defaults null, 0, false and 0.
        ClusterConfig config = new ClusterConfig();
        config.maxWidth = 960;
        config.maxHeight = 540;
        config.jpegQuality = 90;
        config.rotation = 0;
        config.useCache = true;
        config.sampleRate = 1;
        config.batchSize = 1;
        config.bitmapConfig = Bitmap.Config.ARGB_8888;
        config.recycleBitmap = true;
        config.debugEnabled = false;
        config.forceRescan = false;
        config.saveCrops = false;
        config.keepAspect = true;
        config.skipText = false;
        config.skipFaces = false;
        config.notifyProgress = true;
        config.autoSave = true;
        config.skipExpression = false;
        config.minFaceSize = 0;
        config.brightness = 0;
        config.contrast = 0;
        config.verbose = false;
        config.startOffset = 0;
        // ClusterScanWorker sizes its pool from its own threadNum constant (3), not from this
        // field.
        config.threadCount = 2;
        return config;
    }
}
