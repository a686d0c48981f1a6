package com.talvetra.www.cluster.callback;

import com.talvetra.www.cluster.bean.Image;

/**
 * ClusterScanWorker passes null as nowImg, and isNew is its reclustering result.
 */
public abstract interface ImageCallback {

    /**
     * @param total 总共数
     * @param finished 完成数
     * @param nowImg 当前处理的图片
     */
    abstract void onProgress(int total, int finished, Image nowImg);

    /**
     * 全部完成
     */
    abstract void onFinished(boolean isNew);
}
