/*
 * Declares launching a photo screen from a picture's ids, path, album type, creation time and
 * flags, plus restartTime.
 */
package com.business.router.protocol;

public interface IImageBrowserImProvider {

    void launchMyPhotoActivity(String uuid, String uid, String picturepath,
                               int albumType,long createTime,
                               boolean isGroup,
                               boolean isUnRead);

    void restartTime();

}
