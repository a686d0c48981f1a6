package com.zenmerex.PhotoX.weights;

import com.zenmerex.PhotoX.activity.ChoosePhotosActivity;

/**
 * 选择图片的壳子
 */
public interface ChoosePhotosHost {
    /**
     * Implementers return their ChoosePhotosActivity.
     */
    ChoosePhotosActivity getChoosePhotosActivity();
}
