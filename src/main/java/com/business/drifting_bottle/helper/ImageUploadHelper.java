/*
 * Turns an image reference into a server guid and url, delivered through a Result2 callback, with
 * nulls on failure. Remote http urls are looked up with GuidByUrlApi. Local paths are hashed and
 * looked up with GuidCheckApi, and only files the server does not know are compressed into a
 * temporary thumbnail and uploaded to /upload/single/img. Compression runs on the io scheduler and
 * the upload starts from the main thread.
 */
package com.business.drifting_bottle.helper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.business.drifting_bottle.api.GuidCheckApi;
import com.business.drifting_bottle.api.SignalUploadPhotoResultBean;
import com.business.router.bean.GuidByUrlApi;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.business.router.protocol.Result2;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.util.FileHashUtil;
import com.component.util.ImageUtil;
import com.component.util.SchedulerUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class ImageUploadHelper {

    /**
     * The "http" prefix also matches https. For urls the callback gets the guid and the original
     * url, or null and the url. For local paths it gets the server's guid and url, and null, null
     * on a request error.
     */
    public static void resolveGuid(String url, Result2<String, String> callback) {
        if (url.startsWith("http")) {
            GuidByUrlApi.fetchNetData(url, (code, response) -> callback.result(((GuidByUrlApi) response).data.guid, url), (code, message) -> callback.result(null, url));
        } else {
            // The file hash lets an image the server already has skip compression and upload.
            String md5 = FileHashUtil.getFileHash(url);
            GuidCheckApi.fetchNetData(md5, (code, data) -> {
                GuidCheckApi response = (GuidCheckApi) data;
                if (response.data == null || TextUtils.isEmpty(response.data.guid)) {
                    compressAndUpload(url, callback);
                } else {
                    callback.result(response.data.guid, response.data.url);
                }
            }, (code, message) -> callback.result(null, null));
        }
    }


    /**
     * Gives up with null, null when the path is not an image or the file is missing; otherwise it
     * compresses the image into a thumbnail and uploads that.
     */
    @SuppressLint("CheckResult")
    private static void compressAndUpload(final String path, Result2<String, String> result) {
        boolean isImage = ImageUtil.isImageFile(path);
        if (isImage && new File(path).exists()) {
            // A random name in the pic download directory; the file is deleted after the upload
            // attempt or on error.
            final File thumb = new File(MeetConfigs.getPicDownloadDir(), UUID.randomUUID().toString().hashCode() + "singalthumb.jpg");
            io.reactivex.Flowable.just("")
                    .map((io.reactivex.functions.Function) s -> {
                        // 压缩成缩略图
                        File t = thumb;
                        Bitmap bitmap = ImageUtil.decodeFile(path);
                        int[] imgSize = ImageUtil.getImageSize(path);
                        // Scales so the shorter side is at most 1080; for example, 4000x3000 gives
                        // a factor of 0.36 and a size of 1440x1080.
                        float minSide = Math.min(imgSize[0], imgSize[1]);
                        if (minSide > 1080f) {
                            float match = 1080f / minSide;
                            bitmap = ImageUtil.scaleBitmap(bitmap, match, match);
                        }
                        // 1048576 is 1 MiB, the target passed to compressBitmap.
                        bitmap = ImageUtil.compressBitmap(bitmap, 1048576L);
                        int angle = ImageUtil.readRotation(path);
                        // The EXIF rotation is applied after scaling, around the bitmap's centre.
                        if (angle != 0) {
                            bitmap = ImageUtil.rotateBitmap(bitmap, angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        }
                        saveBitmap(bitmap, t);
                        // A saved file over 2 MiB is downsampled by 2 and written over.
                        if (exceedsLimit(t, 2 * 1024 * 1024L)) {
                            bitmap = ImageUtil.downsampleBitmap(bitmap, 2);
                            saveBitmap(bitmap, t);
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        return t;
                    })
                    .compose(SchedulerUtils.ioToMainTransformer())
                    .subscribe((io.reactivex.functions.Consumer) o -> {
                        File t = (File) o;
                        // 请求上传缩略图
                        if (t.length() == 0) {
                            t.delete();
                            result.result(null, null);
                            return;
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("entire", "1");
                        // Hashes the original path, not the thumbnail, so a later GuidCheckApi
                        // lookup of the same file can find this upload.
                        params.put("hash", FileHashUtil.getFileHash(path));
                        int[] size = ImageUtil.getImageSize(t.getPath());
                        if (size != null && size.length == 2) {
                            params.put("width", "" + size[0]);
                            params.put("height", "" + size[1]);
                        }
                        RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/single/img"))
                                .maxSize(sizeLimit)
                                .params(params)
                                .onSuccess(new ResultCallback<String, SignalUploadPhotoResultBean>() {
                                    @Override
                                    public void result(String guid, SignalUploadPhotoResultBean data) {
                                        SignalUploadPhotoResultBean bean = (SignalUploadPhotoResultBean) data;
                                        t.delete();
                                        result.result(bean.data.guid, bean.data.url);
                                    }
                                })
                                .onFailure((integer, s) -> {
                                    t.delete();
                                    result.result(null, null);
                                })
                                .upload(t);
                    }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                        thumb.delete();
                        result.result(null, null);
                    });
        } else {

            result.result(null, null);
        }
    }

    private static void saveBitmap(Bitmap bitmap, File temp) {
        ImageUtil.saveBitmap(bitmap, temp, Bitmap.CompressFormat.JPEG);
    }

    private static boolean exceedsLimit(File temp, long limit) {
        return temp.length() > limit;
    }


    /**
     * 5 * 2 * 1024 * 1024 = 10485760 bytes, 10 MiB, used as the upload request's maxSize.
     */
    private static final int sizeLimit = 5 * 2 * 1024 * 1024;
}
