/*
 * Declares a callback receiving a result code and a photo path.
 */
package com.business.router.protocol;

public interface TakePhotoCallBack {
    void takePhotoResult(int resultCode, String path);
}
