/*
 * Declares callbacks for a face found in an image and for a finished image scan.
 */
package com.talvetra.www.cluster.callback;

import com.talvetra.www.cluster.bean.FaceNode;

public abstract interface FaceCallback {

    abstract void onFaceFound(String imgPath, FaceNode faceImage);

    abstract void onImageScanned(String imgPath);
}
