// Stand-in for the vendor media SDK (com.dorviria.pipline): a separate audio recorder over android.media.AudioRecord; reports a failure to its listener.
package com.dorviria.pipline.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioMediaRecord {
    public interface OnAudioRecordExpListener {
        void onAudioRecordExp(Exception e);
    }

    private OnAudioRecordExpListener callback;
    private AudioRecord audioRecord;

    public void setCallback(OnAudioRecordExpListener callback) {
        this.callback = callback;
    }

    public boolean prepare(String path, int sampleRate, int bits, int channelConfig, int frameSize) {
        try {
            int format = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, format), frameSize * 2);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, format, size);
            return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            audioRecord = null;
            if (callback != null) {
                callback.onAudioRecordExp(e);
            }
            return false;
        }
    }

    public void start() {
        try {
            if (audioRecord != null) {
                audioRecord.startRecording();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onAudioRecordExp(e);
            }
        }
    }

    public void stop() {
        try {
            if (audioRecord != null) {
                audioRecord.stop();
            }
        } catch (Exception ignored) {
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
