/*
 * Declares the pipeline that codec filters attach to. Record-state, error and info listeners are
 * each registered and removed through a matching pair of methods, and codecs join and leave the
 * pipeline as filters.
 */
package com.dorviria.pipline.a;

import com.dorviria.pipline.PipelineListeners;
import com.dorviria.pipline.RenderPipeline;

/**
 * 流水线接口
 */
public interface Pipeline {

    /**
     * Chooses between hardware and software decoding; no method in this interface takes a
     * DecodeMode.
     */
    public static enum DecodeMode{
        HARD_DECODE,//硬解
        SOFT_DECODE;//软解
    }


    public void addRecordStateListener(PipelineListeners.RecordStateListener listener);
    public void removeOnRecordStateListener(PipelineListeners.RecordStateListener listener);

    public void addOnErrorListener(PipelineListeners.ErrorListener listener);
    public void removeOnErrorListener(PipelineListeners.ErrorListener listener);


    public void addOnInfoListener(PipelineListeners.InfoListener listener);
    public void removeOnInfoListener(PipelineListeners.InfoListener listener);

    /**
     * BaseCodecFilter removes itself here before reconnecting and again in stop(), both while
     * holding the pipeline's monitor.
     */
    public void addFilter(Codec codec);
    /**
     * BaseCodecFilter passes itself here when it stops and when its reconnect thread drops it,
     * after removing its own error and record-state listeners.
     */
    public void removeFilter(Codec codec);


    /**
     * Takes a single listener through a setter rather than through an add/remove pair like the
     * other listeners.
     */
    public void setOnFPSRateListener(RenderPipeline.OnFpsRateListener onFpsRateListener);

}
