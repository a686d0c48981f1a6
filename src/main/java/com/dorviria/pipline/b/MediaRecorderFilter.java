/*
 * Records video and audio to an MP4 file with Android's MediaRecorder, taking video from the
 * recorder's input Surface. start prepares a recorder if needed, starts it and stamps a start time
 * 100 ms ahead. Each later drawFrame then reports the elapsed microseconds to the record listener.
 * stop stops and releases the recorder and resets the timing. Orientation and location are only
 * stored by their setters and take effect at the next prepare.
 */
package com.dorviria.pipline.b;

import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

import com.dorviria.pipline.config.EncodeConfig;
import com.dorviria.pipline.f.MuxerConfig;
import com.dorviria.pipline.f.StreamInfo;

import java.nio.ByteBuffer;

public class MediaRecorderFilter extends BaseFilter{

    /**
     * This becomes true only after the recorder has started and onRecord(0) has been called;
     * stopRecording calls recorder.stop only when it is true.
     */
    private boolean recording;

    /**
     * The path is handed to setOutputFile on every prepare, so it must be set before start.
     */
    String outputPath;
    /**
     * Wall-clock milliseconds plus a 100 ms offset; 0 means not recording, and drawFrame reports
     * nothing while it is 0.
     */
    private long recordStartTime;
    /**
     * If either coordinate is exactly 0, no location is written to the file.
     */
    private float latitude;
    private float longitude;

    /**
     * Defaults to 0 and is passed to setOrientationHint at prepare time.
     */
    private int orientation;
    /**
     * This is non-null only between a successful prepare and stopRecording or a failed later
     * prepare.
     */
    MediaRecorder recorder;

    /**
     * 异常类型
     */
    public static class RecordException extends Exception {

        /**
         * 错误类型
         */
        public static enum RecordErrorType {
            /**
             * Records which recorder phase failed; prepareRecorder raises PREPARE.
             */
            STOP, RECORD, PREPARE
        }

        private RecordErrorType exceptionType;

        public RecordException(Exception e, RecordErrorType errorType) {
            super(e);
            this.exceptionType = errorType;
        }

        public RecordErrorType getExceptionType() {
            return exceptionType;
        }

        public void setExceptionType(RecordErrorType exceptionType) {
            this.exceptionType = exceptionType;
        }
    }



    /**
     * Uses the stored orientation, so setOrientation must come before this call to affect the
     * file.
     */
    public void prepare(EncodeConfig config) {
        prepareRecorder(config,orientation);
    }

    /**
     * A fresh recorder is built on every call. The setters follow MediaRecorder's required order:
     * sources, then output format, then file, encoders and sizes, then prepare.
     */
    private void prepareRecorder(EncodeConfig config, int orientation) {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputPath);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(config.videoBitrate);
        recorder.setVideoSize(config.encodeWidth, config.encodeHeight);
        // Frame rate is fixed at 30 and audio at one channel, whatever the config holds.
        recorder.setVideoFrameRate(30);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(config.audioBitrate);
        recorder.setAudioSamplingRate(config.audioRecoderSampleRate);
        recorder.setAudioChannels(1);
        recorder.setOrientationHint(orientation);
        // For example, latitude 0 and longitude 120 skip setLocation, since both values must be
        // non-zero.
        if (latitude != 0 && longitude != 0) {
            recorder.setLocation(latitude, longitude);
        }
        try {
            recorder.prepare();
            Log.e("OBSERVER", "event PREPARE" + ", time " +
                    System.currentTimeMillis());
            // The field is assigned only after prepare succeeds. On failure the previous recorder
            // is released and the field is cleared.
            if (this.recorder != null) {
                this.recorder.release();
            }
            this.recorder = recorder;
        } catch (Exception exception) {
            // Both the new recorder and any older one are released and the field is nulled, so
            // start sees null and returns.
            Log.e("MediaRecorderFilter", "MediaRecorder failed on prepare() " +
                    exception.getMessage());
            recorder.release();
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            if (recordListener != null) {
                recordListener.onError(new RecordException(exception,
                        RecordException.RecordErrorType.PREPARE));
            }
        }
    }

    /**
     * config is ignored; this returns whatever prepare last stored.
     */
    private MediaRecorder getRecorder(EncodeConfig config) {
        return recorder;
    }

    private void stopRecording() {
        // With no recorder or no active recording, only the start time is reset, so a later
        // drawFrame reports nothing.
        if (this.recorder == null || !this.recording) {
            this.recordStartTime = 0L;
        }else {
            try {
                this.recorder.stop();
                recordListener.onRecordStop();
            } catch (Exception exception) {
                // A failed stop clears the state and returns early; the finally block below still
                // releases the recorder.
                this.recording = false;
                this.recording = false;
                this.recordStartTime = 0L;
                recordListener.onRecordStopFail(exception);
                return;
            } finally {
                // The recorder is released whether stop succeeded or failed, so the next recording
                // needs a new one from prepare.
                this.recorder.release();
                this.recorder = null;
            }
            this.recording = false;
        }
        recordStartTime = 0L;
    }


    protected MediaRecorderFilter() {
        super(null);
    }

    @Override
    public boolean isAvailable() {
        // Always reports the filter as usable.
        return true;
    }

    @Override
    public void start(EncodeConfig config, EGLContext sharedContext) {
        try {
            // prepare runs only when prepared is false; otherwise the recorder field is started as
            // it is.
            if (!prepared) {
                prepare(config);
                if (recorder == null) {
                    return;
                }
            }
            // A failed prepare has already been reported through onError, and start returned.
            getRecorder(config).start();

            //开始时间向后偏移100毫秒
            this.recordStartTime = System.currentTimeMillis() + 100L;
            // recordStartTime now lies 100 ms in the future, so frames drawn in that window report
            // 0.
            Log.e("OBSERVER", " start " + System.currentTimeMillis());
            // Here onRecord gets 0 elapsed microseconds; drawFrame later passes elapsed
            // microseconds.
            recordListener.onRecord(0L);
            // If start or onRecord throws, the catch below leaves recording false and
            // recordStartTime 0.
            recording = true;
        } catch (Exception exception) {
            // Unlike prepare failures, the raw exception is reported here rather than wrapped in a
            // RecordException.
            recording = false;
            this.recordStartTime = 0L;
            recordListener.onError(exception);
        }
    }

    @Override
    public void stop() {
        stopRecording();
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Surface getSurface() {
        // The result is null until a successful prepare and again after stopRecording;
        // MediaRecorder offers a Surface only after prepare with a SURFACE video source.
        if (recorder != null) {
            return recorder.getSurface();
        }
        return null;
    }

    @Override
    public MuxerConfig createConfig() {
        // An empty MuxerConfig is enough because MediaRecorder does its own muxing.
        return new MuxerConfig();
    }

    @Override
    public boolean inputBuffer(ByteBuffer buffer) {
        // Buffers are accepted and dropped; audio comes straight from the camcorder microphone
        // that the recorder captures.
        return true;
    }

    @Override
    public StreamInfo getExtraInfo() {
        // No extra stream info is provided for this recorder.
        return null;
    }


    @Override
    public void drawFrame() {
        super.drawFrame();
        // Nothing is reported before start or after stop, since recordStartTime is 0 then.
        if (recordListener != null && this.recordStartTime > 0) {
            // pts = (now − recordStartTime) × 1000, floored at 0. A frame 40 ms after start gives
            // (40 − 100) × 1000 = −60000 → 0, and one 250 ms after start gives 150000 µs.
            long pts;
            //相对开始时间的时间戳(微秒)
            pts = Math.max((System.currentTimeMillis()-this.recordStartTime) * 1000, 0L);
            recordListener.onRecord(pts);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // This only takes effect at the next prepare; a recording already in progress keeps its
        // hint.
        this.orientation = orientation;
    }

    @Override
    public void setLocation(float latitude, float longitude) {
        // Like orientation, the location applies only when the next recorder is prepared.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
