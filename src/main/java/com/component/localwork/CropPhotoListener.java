/*
 * Receives the source path and the cropped result path after success.
 */
package com.component.localwork;

public interface CropPhotoListener {
    void complete(String sorucePath, String resultPath);
}
