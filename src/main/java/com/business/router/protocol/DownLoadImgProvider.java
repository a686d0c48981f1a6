/*
 * Declares one bulk download taking a Context, a PhotoNode list and a boolean flag.
 */
package com.business.router.protocol;

import android.content.Context;

import com.business.router.bean.PhotoNode;

import java.util.List;

public interface DownLoadImgProvider {
    void downloadImgs(Context context, List<PhotoNode> list, boolean b);
}
