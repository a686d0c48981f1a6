// Stand-in for the vendor media SDK (com.dorviria.pipline): the base of a recording codec filter; keeps the render size, orientation, location and record-state listener.
package com.dorviria.pipline.b;

import android.content.Context;

import com.dorviria.pipline.f.MuxerConfig;
import com.dorviria.pipline.f.StreamInfo;

public abstract class BaseFilter extends BaseCodecFilter {
    public interface RecordStateListener {
        void onRecordStart(long startTime);

        void onRecord(long recordTime);

        void onRecordStop();

        void onRecordStopFail(Exception e);

        void onError(Exception e);
    }

    protected RecordStateListener recordListener;
    protected boolean prepared;
    protected int renderWidth;
    protected int renderHeight;

    public BaseFilter(Context context) {
        super(context);
    }

    public void setOnRecordStateListener(RecordStateListener listener) {
        recordListener = listener;
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
        renderWidth = width;
        renderHeight = height;
    }

    /**
     * Where a MediaRecorderFilter writes its file.
     */
    public void setOutputPath(String path) {
        if (this instanceof MediaRecorderFilter) {
            ((MediaRecorderFilter) this).outputPath = path;
        }
    }

    public boolean isAvailable() {
        return false;
    }

    public abstract void setOrientation(int orientation);

    public abstract void setLocation(float latitude, float longitude);

    public abstract MuxerConfig createConfig();

    public abstract StreamInfo getExtraInfo();

    @Override
    public void destroy() {
        super.destroy();
    }
}
