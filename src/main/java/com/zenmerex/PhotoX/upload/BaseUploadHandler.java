/*
 * Base for upload handlers: upload sends a model's file to the shard image endpoint through
 * FileUploader and relays the outcome to an UploadListener. The success and error callbacks map to
 * onSuccess and onFailed, while progress is only logged.
 */
package com.zenmerex.PhotoX.upload;

import android.text.TextUtils;
import android.util.Log;

import com.component.network.FileUploader;
import com.component.network.callback.ResultCallback;
import com.zenmerex.PhotoX.api.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseUploadHandler {
    private static final String TAG="BaseUploadHandler";

    private void uploadImg(UploadModel uploadMode,final UploadListener uploadListener) {
        Map<String, String> params = new HashMap<>();
        // bundleid is put into params even when it is null, but packid only when it is non-empty.
        params.put("bundleid", uploadMode.bundleId);
        if (!TextUtils.isEmpty(uploadMode.packId)) {
            params.put("packid", uploadMode.packId);
        }
        // The file is sent in blocks of 500 * 1024 = 512000 bytes.
        FileUploader.with(ApiUrls.getUrl("/upload/image/shard")).blockLength(500 * 1024).onProgress(new ResultCallback<String, Float>() {
            @Override
            public void result(String integer, Float s) {
                Log.e(TAG, "result: "+integer);

            }
        }).onSuccess(new ResultCallback<String, UploadPhotoResultBean>() {
            @Override
            public void result(String integer, UploadPhotoResultBean bean) {
                Log.e(TAG, "result: "+bean.data.filename);
                uploadListener.onSuccess();
            }
        }).onError(new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                // The failing file's name is logged with the error code and message so that
                // failures can be matched to files.
                Log.e(TAG, "result: "+integer+"  "+s+" "+uploadMode.targetFile.getName());
                uploadListener.onFailed();
            }
        }).params(params).file(uploadMode.targetFile);
    }

    public void upload(UploadModel uploadModel, UploadListener uploadListener) {
        uploadImg(uploadModel,uploadListener);
    }

    protected abstract void doUpload(ByteArrayOutputStream outputStream, long blockLength, UploadModel uploadModel, UploadListener uploadListener);

    /**
     * Returns the same 512000-byte block size that uploadImg passes; subclasses may override it.
     */
    protected long getBlockLength() {
        return 500 * 1024;
    }
}
