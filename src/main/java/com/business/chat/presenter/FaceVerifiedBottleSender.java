/*
 * Decides whether a drifting bottle's photo goes out with a face region, then serializes the
 * bottle and passes it to the inherited show. The face path runs only when a cluster id and
 * bottle.imageURL are both present: it loads the bitmap, scans it, and either stores a normalized
 * face rectangle or falls back to skipFaceCheck, which clears the image and face fields. Both
 * paths end in uploadThenSend. That method resolves the sender's own photo guid if it is missing,
 * writes the bottle JSON into the inherited message, and calls the parent show.
 */
package com.business.chat.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.router.MeetRouter;
import com.business.router.bean.FaceInfoData;
import com.business.router.protocol.Result2;
import com.business.router.protocol.ScanFaceProvider;
import com.business.router.protocol.UploadPhotoProvider;
import com.component.network.ImageLoader;

import java.util.List;

public class FaceVerifiedBottleSender extends DriftingBottleTips {
    /**
     * Cluster id that the first scanned face must match; when empty, show skips the face check.
     */
    private String clusterId;

    public FaceVerifiedBottleSender(String remoteId, DriftingBottleMesIM bottle, String clusterId) {
        super(remoteId, bottle);
        this.clusterId = clusterId;
    }

    @Override
    public void show(Activity activity) {
        if (TextUtils.isEmpty(clusterId) || TextUtils.isEmpty(bottle.imageURL)) {
            skipFaceCheck(activity);
        } else {
            detectFace(activity, clusterId);
        }
    }

    private void detectFace(final Activity activity, final String clusterId) {
        ImageLoader.loadBitmap(activity, bottle.imageURL, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
                ScanFaceProvider scanFaceProvider = MeetRouter.fetchRouter(ScanFaceProvider.class);
                scanFaceProvider.getScanFaces(clusterId, "", bottle.imageURL, bitmap, new Result2<List<FaceInfoData>, String>() {
                    @Override
                    public void result(List<FaceInfoData> infoList, String imageURL) {
                        // If the activity is gone, or the scan refers to an image other than the
                        // one the bottle now holds, the result is dropped and nothing is sent.
                        if (activity.isDestroyed() || !TextUtils.equals(imageURL, bottle.imageURL)) {
                            return;
                        }
                        if (infoList == null || infoList.size() == 0) {
                            skipFaceCheck(activity);
                        } else {
                            // Only the first detected face is considered.
                            FaceInfoData scanInfo = infoList.get(0);
                            if (!TextUtils.equals(scanInfo.clusterId, clusterId)) {//检测到的人脸 与自己不匹配 暂时不验证
                                skipFaceCheck(activity);
                            } else {//人脸区域换算成相对图片宽高的比例
                                float[] faceRect = scanInfo.faceRect;
                                if (faceRect != null && faceRect.length >= 4) {
                                    // Pixel coordinates become fractions of the bitmap size and
                                    // are written back into the scan's own array. On a 400x500
                                    // bitmap, [100, 50, 300, 250] becomes [0.25, 0.1, 0.75, 0.5].
                                    // A null or shorter array is passed on unchanged.
                                    float width = 1.0f * bitmap.getWidth();
                                    float height = 1.0f * bitmap.getHeight();
                                    faceRect[0] = faceRect[0] / width;
                                    faceRect[1] = faceRect[1] / height;
                                    faceRect[2] = faceRect[2] / width;
                                    faceRect[3] = faceRect[3] / height;
                                }
                                useFaceRect(activity, faceRect);
                            }
                        }
                    }
                });
            }
        });
    }

    private void useFaceRect(final Activity activity, float[] rect) {
        bottle.faceRect = rect;
        uploadThenSend(activity);
    }

    /**
     * 不用裁剪图片
     */
    private void skipFaceCheck(Activity activity) {
        // Both fields are nulled before uploadThenSend serializes the bottle.
        bottle.imageURL = null;
        bottle.faceRect = null;
        uploadThenSend(activity);
    }

    private void uploadThenSend(final Activity activity) {
        if (TextUtils.isEmpty(bottle.myGuid)) {
            UploadPhotoProvider up = MeetRouter.fetchRouter(UploadPhotoProvider.class);
            // The bottle is sent only when this lookup returns a non-empty second value; otherwise
            // nothing happens.
            up.getGuidByPath(bottle.myImageURL, new Result2<String, String>() {
                @Override
                public void result(String myGuid, String pri) {
                    if (!TextUtils.isEmpty(pri)) {
                        bottle.myGuid = myGuid;
                        bottle.myImageURL = pri;
                        message.message = bottle.toJson();
                        // The qualified super call reaches the parent's show. A plain
                        // show(activity) here would resolve to this class's override and restart
                        // the face check.
                        FaceVerifiedBottleSender.super.show(activity);
                    }
                }
            });
        } else {
            // toJson runs after every field update, so the message reflects them.
            message.message = bottle.toJson();
            super.show(activity);
        }
    }
}
