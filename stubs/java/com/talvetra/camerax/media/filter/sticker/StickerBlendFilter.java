// Stand-in for the vendor sticker engine (filter.sticker): the sticker state callbacks.
package com.talvetra.camerax.media.filter.sticker;

public class StickerBlendFilter {
    public interface StickerStateChangeListener {
        void stickerGestureTypeChanged(String type, boolean isMatchGesture);

        void faceDetected(boolean isDetected);

        void stickerStateChanged(int who, int lastState);

        void playStateChanged(int who, boolean isPlayed);
    }
}
