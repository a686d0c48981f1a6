package com.zenmerex.PhotoX.weights;

import com.zenmerex.PhotoX.activity.ChoosePhotosActivity;

/**
 * 选择图片的壳子
 */
public interface ChoosePhotosHost {
    /**
     * Implementers return a ChoosePhotosActivity from hideProgress.
     */
    ChoosePhotosActivity hideProgress();
}
