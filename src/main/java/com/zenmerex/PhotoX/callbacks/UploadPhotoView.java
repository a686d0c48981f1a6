/*
 * Upload screen contract: exposes the selected photos as an insertion-ordered LinkedHashSet, the
 * adapter and an upload key; sets title, loading, edit mode and empty view; and receives start,
 * success, failure, done and reset calls around an upload.
 */
package com.zenmerex.PhotoX.callbacks;

import android.support.v7.widget.RecyclerView;

import com.business.router.eventdispatch.upload.UploadPhotoBean;

import java.util.LinkedHashSet;

public interface UploadPhotoView {
    void setTitle(String title);

    LinkedHashSet<UploadPhotoBean> getSelectedPhotos();

    RecyclerView.Adapter getUploadAdapter();

    String getUploadKey();

    void setLoading(boolean loading, boolean cancelable);

    void setEditMode(boolean isEdit);

    boolean isEditing();

    void showEmptyView();

    void clearSelection();

    void onUploadSuccess();

    void onUploadFailed();

    void onUploadStart();

    void onUploadDone();

    void resetUpload();

    boolean isUploading();
}
