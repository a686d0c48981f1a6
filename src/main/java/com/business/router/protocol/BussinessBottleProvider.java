/*
 * Declares two ways to view an original picture, one with a uuid, float array location and two
 * Views, plus miniOfUniverse and a signal string getter.
 */
package com.business.router.protocol;

import android.app.Activity;
import android.view.View;

import com.business.router.bean.ImgBrowserSignalBean;

public interface BussinessBottleProvider {
    void seeOriginPicWithBottle(String path, String uuid, float[] locationPoke, View iv, View root);

    void miniOfUniverse();

    String getSelectPhotoIntentUriSignal();

    void seeOriginPicSignal(Activity context, ImgBrowserSignalBean data, View currentTransitionView);

}
