/*
 * Declares a face scan of a bitmap, answered with a FaceInfoData list and a String.
 */
package com.business.router.protocol;

import android.graphics.Bitmap;

import com.business.router.bean.FaceInfoData;

import java.util.List;

public interface ScanFaceProvider {
    void getScanFaces(String faceImage, String pic_url, String photo_id, Bitmap arr, Result2<List<FaceInfoData>, String> result2);
}
