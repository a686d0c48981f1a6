/*
 * Mixes two 16-bit little-endian PCM byte arrays into one and scales each by a gain and a level,
 * all held on a lazily created singleton. The levels can change at any time through the setters,
 * while the gains stay fixed. The mixed samples are written back into the first array, then copied
 * into a new buffer that is returned rewound.
 */
package com.talvetra.camerax.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioMixHelper {

    /**音频混音**/
    private float mMasterAudioLevel = 0.5f;
    private float mSlaveAudioLevel = 0.5f;
    private float mMasterGain = 1f;
    private float mSlaveGain = 0.7f;

    /**
     * Created on the first getInstance call while holding the class lock.
     */
    private static AudioMixHelper instance;

    public static AudioMixHelper getInstance(){
        if (instance == null){
            synchronized (AudioMixHelper.class){
                if (instance == null){
                    instance = new AudioMixHelper();
                }
            }
        }
        return instance;
    }


    public float getMasterAudioLevel() {
        return mMasterAudioLevel;
    }

    public void setMasterAudioLevel(float audioLevel){
        mMasterAudioLevel = audioLevel;
    }


    public float getSlaveAudioLevel() {
        return mSlaveAudioLevel;
    }

    public void setSlaveAudioLevel(float slaveAudioLevel) {
        mSlaveAudioLevel = slaveAudioLevel;
    }

    /**
     * sampleLength is in bytes, and both arrays must hold at least that many. audioA is
     * overwritten with the mix. The method returns null if either array is null or the length is
     * zero.
     */
    public ByteBuffer normalizeMix(byte[] audioA,
                                          byte[] audioB,
                                          int sampleLength) {
        if (audioA == null || audioB == null ||
                sampleLength == 0) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(sampleLength);
        ((Buffer) byteBuffer).clear();

        for (int ii = 0; ii < sampleLength / 2; ii++) {
            // Builds a signed sample from the low byte and then the high byte, so the data is read
            // as little-endian.
            short audioAShort = (short) ((audioA[ii * 2 + 1] << 8) & 0xFF00 | (audioA[ii * 2] & 0xFF));
            short audioBShort = (short) ((audioB[ii * 2 + 1] << 8) & 0xFF00 | (audioB[ii * 2] & 0xFF));
            float float1 = audioAShort * mMasterGain * mMasterAudioLevel;
            float float2 = audioBShort * mSlaveGain * mSlaveAudioLevel;
            short val;
            // Mix the two samples so that the result stays within the 16-bit range
            if (float1 < 0 && float2 < 0) {
                // The product of two negatives is positive, and dividing it by -32767 adds it
                // back. For example, -20000 and -20000 give -40000 + 12207, about -27793.
                val = (short) (float1 + float2 - float1 * float2 / -32767.0f);
            } else if (float1 > 0 && float2 > 0) {
                // For example, 20000 and 20000 give 40000 - 20000*20000/32767, about 27792, which
                // stays inside the short range.
                val = (short) (float1 + float2 - float1 * float2 / 32767.0f);
            } else {
                // Mixed signs or a zero sample cannot leave the 16-bit range.
                val = (short) (float1 + float2);
            }
            // Writes the mixed sample back into audioA in the same little-endian order.
            audioA[ii * 2 + 1] = (byte) ((val >> 8) & 0xFF);
            audioA[ii * 2] = (byte) (val & 0XFF);
        }

        // Copies all sampleLength bytes, so an odd trailing byte goes out unmixed.
        byteBuffer.put(audioA, 0, sampleLength);
        ((Buffer) byteBuffer).rewind();
        return byteBuffer;
    }
}
