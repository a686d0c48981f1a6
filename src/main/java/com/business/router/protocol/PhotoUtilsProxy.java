/*
 * Declares photo helpers: a path's shoot time, the system photo list, a qualification check and a
 * change check.
 */
package com.business.router.protocol;

import android.content.Context;

import com.business.router.bean.PhotoNode;

import java.util.List;

public interface PhotoUtilsProxy {

    long getShootTime(String path);

    List<PhotoNode> getSystemPhotoList(Context context);

    boolean isQualified(String path);

    boolean hasPhotoChange();
}
