/*
 * Like CropPhotoListener, but also gets the caller's request code.
 */
package com.component.localwork;

public interface CropPhotoListener2 {
    void complete(int requestCode, String sorucePath, String resultPath);
}
