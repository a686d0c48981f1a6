// Stand-in for the vendor sticker engine (filter.sticker): keeps the sticker packs and face data it is given and passes the frame through; it draws no stickers.
package com.talvetra.camerax.media.filter.sticker;

import android.content.Context;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.b.a_2;

public class StickerAdjustFilter extends a_2 implements FaceDetectInterface {
    public interface IStickLooperStartListener {
        void onLooperStart();
    }

    private final Context context;
    private final List<MaskModel> maskModels = new ArrayList<>();
    private MMCVInfo mmcvInfo;
    private boolean useRandom = true;
    private long timeStamp;
    private project.android.imageprocessing.e.b_2.a_2 playStatusListener;
    private StickerBlendFilter.StickerStateChangeListener stickerStateChangeListener;
    private IStickLooperStartListener looperStartListener;

    public StickerAdjustFilter(Context context) {
        this.context = context;
    }

    public void addMaskModel(MaskModel maskModel) {
        if (maskModel != null) {
            maskModels.add(maskModel);
        }
    }

    public void clearMaskFilters() {
        maskModels.clear();
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }

    public MMCVInfo getMmcvInfo() {
        return mmcvInfo;
    }

    public void setMmcvInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
    }

    public void clearMMCVInfo() {
        mmcvInfo = null;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void resetDelayTime() {
    }

    public void setUseRandom(boolean useRandom) {
        this.useRandom = useRandom;
    }

    public void setPlayStatusListener(project.android.imageprocessing.e.b_2.a_2 listener) {
        playStatusListener = listener;
    }

    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
        stickerStateChangeListener = listener;
    }

    public void setOnStickLooperStartListener(IStickLooperStartListener listener) {
        looperStartListener = listener;
    }
}
