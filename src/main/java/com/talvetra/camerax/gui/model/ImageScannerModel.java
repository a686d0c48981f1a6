/*
 * Defines the contract for an image scan. startScanImage takes a LoaderManager and delivers an
 * ImageScanResult to the OnScanImageFinish callback, and archiveAlbumInfo derives AlbumViewData
 * from such a result.
 */
package com.talvetra.camerax.gui.model;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.talvetra.camerax.gui.bean.AlbumViewData;
import com.talvetra.camerax.gui.bean.ImageScanResult;

public interface ImageScannerModel {
    interface OnScanImageFinish {
        void onFinish(ImageScanResult imageScanResult);
    }

    void startScanImage(Context context, LoaderManager manager, OnScanImageFinish onScanImageFinish);

    AlbumViewData archiveAlbumInfo(Context context, ImageScanResult imageScanResult);
}
