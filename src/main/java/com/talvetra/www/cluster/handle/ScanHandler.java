/*
 * Declares a scan handler as a source of a start/pause/stop Controller, together with listener
 * interfaces for scan progress, cancellation, completion and newly found faces.
 */
package com.talvetra.www.cluster.handle;

import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;

import java.util.List;

public interface ScanHandler {

    Controller fetchController();

    interface Controller {
        void start();

        void pause();

        void stop();
    }


    public interface ScanTxtPhotoListener {
        void onScanFinish();
    }


    public interface ScanPhotoListener {
        /**
         * @param progress 当前的进度
         * @param total    总共需要处理的图片数
         * @param hasFace  这个图片中是否包含有人脸
         */
        void onProcess(int progress, int total, Image image, boolean hasFace);

        void startScan(boolean full);

        /**
         * @param iscancel 如果为true则为用户主动取消，false是被动取消的
         */
        void onCancel(boolean iscancel);

        void onProcessFinish(boolean haveData, boolean isChange);
    }
    public interface ScanPhotoFaceListener {
        /**
         * Receives both the faces new to this scan and the full face list.
         */
        public void scanPhotoFace(List<FaceNode> incrementFaceNodes, List<FaceNode> allFaceNodes);
    }


}
