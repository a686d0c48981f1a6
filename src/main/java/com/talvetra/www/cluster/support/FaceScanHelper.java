/*
 * Bridges bitmaps to the face engines. toFrame and createQueueNode turn a Bitmap into a frame with
 * detection parameters. On tablets, scanFaces detects faces through the scan operator from
 * MultiProgressScanTransfer and parses its JSON reply; otherwise it uses the shared video
 * processor locally. hasMatchingFace then compares each detected face's features with the feature
 * file from MeetConfigs and stops at the first match.
 */
package com.talvetra.www.cluster.support;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.business.router.constant.MeetConfigs;
import com.component.util.AppUtils;
import com.google.gson.Gson;
import com.talvetra.mmutil.FileUtils;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.BitmapAidlBean;
import com.talvetra.www.cluster.bean.ByteArrayAidlBean;
import com.talvetra.www.cluster.bean.QueueNode;
import com.talvetra.www.cluster.fun.ScanFactory;
import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.facescanner.ScannerInfo;
import com.welnotec.videoprocessor.VideoParams;

import java.util.Arrays;

/**
 * @Description 人脸识别帮助类
 */
public class FaceScanHelper {

    /**
     * 图片转成MMFrame
     *
     * @param bitmap      图片
     * @return MMFrame
     */
    public static MMFrame toFrame(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        MMFrame frame = new MMFrame();
        frame.width_ = bitmap.getWidth();
        frame.height_ = bitmap.getHeight();
        // Four bytes per pixel, so a 100-pixel-wide bitmap gives a 400-byte row step; if
        // BitmapEncoder returns null, the frame has no data set.
        frame.format_ = 4;
        frame.step_ = bitmap.getWidth() * 4;
        byte[] b = BitmapEncoder.toBytes(bitmap);
        if (b != null) {
            frame.data_ptr_ = b;
            frame.data_len_ = b.length;
        }
        return frame;
    }

    /**
     * 创建处理参数
     *
     * @param degree 旋转角度
     * @return VideoParams
     */
    public static VideoParams createParams(int degree) {
        VideoParams params = new VideoParams();
        params.max_faces_ = 200;
        params.rotate_degree_ = 0;
        params.restore_degree_ = 0;
        params.expression_switch_ = true;
        params.fliped_show_ = false;
        params.detect_single_frame_ = true;
        params.save_features_ = true;
        params.use_npd_ = true;
        params.debug_on_ = false;
        params.feature_strict_ = false;
        params.pose_estimation_type_ = 1;
        params.save_features_version_ = 1597463022;
        params.do_facedect_corp_center_ = false;
        // Sets rotation again after the default of 0, so the caller's degree is what the engine
        // sees.
        params.rotate_degree_ = degree;
        return params;
    }

    /**
     * 队列节点
     *
     * @param frame  图像帧
     * @param degree 旋转角度
     * @return QueueNode
     */
    public static QueueNode createQueueNode(MMFrame frame, int degree) {
        QueueNode queueNode = new QueueNode();
        // A null frame yields a node flagged isNull, with neither frame nor params set.
        if (frame == null) {
            queueNode.isNull = true;
            return queueNode;
        }
        queueNode.frame = frame;
        queueNode.params = createParams(degree);
        return queueNode;
    }

    public static SingleFaceInfo[] scanFaces(Bitmap bitmap, int degree) {
        if (AppUtils.isTablet()) {
            try {
                Gson gson = new Gson();
                // The operator returns the face list as JSON, which Gson maps straight back to
                // SingleFaceInfo objects.
                String facesInfoStr = MultiProgressScanTransfer.fetchScanOperator().recognizeBitmap(new BitmapAidlBean(bitmap), degree);
                return gson.fromJson(facesInfoStr, SingleFaceInfo[].class);
            } catch (Exception e) {
                // Any failure on the tablet path falls through to local detection below.
                e.printStackTrace();
            }
        }

        QueueNode node = createQueueNode(toFrame(bitmap), degree);
        ScannerInfo info = new ScannerInfo();
        // Local scanning overrides the use_npd_ default set by createParams.
        node.params.use_npd_ = false;
        ScanFactory.fetchVideoProcessor().ProcessFrame(node.frame, node.params, info);
        return info.facesinfo_;
    }

    public static boolean hasMatchingFace(Bitmap bitmap, int degree, float sameScore) {
        SingleFaceInfo[] facesInfo = scanFaces(bitmap, degree);
        float[] refFeatrue = null;
        if (facesInfo == null || facesInfo.length == 0) {
            return false;
        }
        // The stored reference is raw feature bytes. The feature operator turns it into a float
        // vector, replying with text that parseFloatArray reads.
        byte[] featureData = FileUtils.readBytes(MeetConfigs.getFaceFeatrueFile());
        if (featureData == null || featureData.length == 0) {
            return false;
        }
        try {
            refFeatrue = ArrayUtils.parseFloatArray(MultiProgressScanTransfer.fetchFeatureOperator().extractFeatures(new ByteArrayAidlBean(featureData)));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (refFeatrue == null) {
            return false;
        }

        float[] inFeatrue = null;
        for (SingleFaceInfo face : facesInfo) {
            try {
                inFeatrue = ArrayUtils.parseFloatArray(MultiProgressScanTransfer.fetchFeatureOperator().extractFeatures(new ByteArrayAidlBean(face.features_)));
                // Both vectors go to compareFeatures as Arrays.toString text; the first face
                // scoring at least sameScore returns true.
                float similarity = MultiProgressScanTransfer.fetchFeatureOperator().compareFeatures(Arrays.toString(inFeatrue), Arrays.toString(refFeatrue));
                if (similarity >= sameScore) {
                    return true;
                }
            } catch (RemoteException e) {
                // A RemoteException for one face skips only that face, and the loop goes on with
                // the rest.
                e.printStackTrace();
            }
        }
        return false;
    }
}
