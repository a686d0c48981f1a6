/*
 * Offers a one-option popup that, when chosen, downloads a picture from a URL into the app's
 * download folder and adds it to the system gallery. setPicInfo must supply both the URL and the
 * file name first, unless an OnSaveListener is set, which takes over the save entirely. After the
 * download, an unrotated file is inserted as it is. A rotated one is re-encoded upright through
 * MediaStore, gets its date and GPS EXIF tags copied over, and triggers a media scan of the
 * downloaded file.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.business.router.constant.MeetConfigs;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.ui.popup.OptionPopup;
import com.component.ui.webview.ImageUtils2;
import com.component.util.ImageUtil;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.camerax.foundation.util.album.AlbumHelper;
import com.zenmerex.PhotoX.util.PhotoUtils;

import java.io.File;

/**
 * describe：保存图片功能
 */
public class ImageSaver {
    private final OptionPopup popupWindow;
    private String picUrl, fileName;
    private ImageSaver.OnSaveListener saveListener;

    public ImageSaver(Context context) {
        // The context must be an Activity; any other Context makes this cast throw.
        popupWindow = new OptionPopup((Activity) context);
        popupWindow.setOptions("保存到本地");
        popupWindow.setOnPopListener(new OptionPopup.OptionPopupCallback() {
            @Override
            public void onOptionSelected(int position) {
                // Only position 1 starts a save; other positions and cancel do nothing.
                if (position == 1) {
                    saveImage();
                }
            }

            @Override
            public void onCancel() {
            }

        });
    }

    private void saveImage() {
        // A registered listener replaces the built-in download, so picUrl and fileName are ignored
        // in that case.
        if (saveListener != null) {
            saveListener.onSaveClick();
            return;
        }
        // Without both values nothing happens and no feedback is shown.
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(fileName))
            return;
        final File file = new File(MeetConfigs.getPicDownloadDir(), fileName);

        RequestBuilderFactory.newBuilder(picUrl).

                setCallback(new ResultCallback<String, Object>() {
                    @Override
                    public void result(String status, Object data) {
                        handleDownload(status, data);
                    }

                    private void handleDownload(String path, Object data) {
                        // The success toast is shown before gallery insertion, so it appears even
                        // if the steps below throw.
                        Toast toast = Toast.makeText(popupWindow.activity, "保存成功", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        try {
                            // A rotation of 0 lets the file go to the gallery unchanged; any other
                            // value requires decoding and rotating the pixels first.
                            int rotation = ImageUtil.readRotation(file.getAbsolutePath());
                            if (rotation == 0) {
                                //未旋转时直接插入相册
                                AlbumHelper.Companion.getInstance().insertCommonPhotoToGallery(file.getAbsolutePath());
                            } else {
                                Bitmap b = ImageUtil.decodeFile(file);
                                b = ImageUtil.rotateBitmap(b, rotation, b.getWidth(), b.getHeight(), true);
                                // The downloaded file's EXIF timestamp becomes the description of
                                // the new MediaStore entry.
                                String uri = MediaStore.Images.Media.insertImage(
                                        popupWindow.activity.getContentResolver(),
                                        b, fileName, PhotoUtils.getExifTimestamp(file.getAbsolutePath()) + "");
                                // The rotated bitmap is recycled once MediaStore has written it.
                                // The new image does not carry the source metadata, so the next
                                // step copies the date and GPS tags onto the path resolved from
                                // the returned URI.
                                if (b != null && !b.isRecycled()) {
                                    b.recycle();
                                }
                                //保存完后复制拍摄时间和位置
                                ImageUtils2.copyExifAttributes(file.getPath(), getRealPathFromUri(Uri.parse(uri)), new ImageUtils2.ExifTagFilter() {
                                    @Override
                                    public boolean accept(String tag) {
                                        return tag.equals(ExifInterface.TAG_DATETIME) || tag.equals(ExifInterface.TAG_GPS_LONGITUDE) || tag.equals(ExifInterface.TAG_GPS_LATITUDE)
                                                || tag.equals(ExifInterface.TAG_GPS_LONGITUDE_REF) || tag.equals(ExifInterface.TAG_GPS_LATITUDE_REF);
                                    }
                                });
                                popupWindow.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                        } catch (Exception e) {
                            // Failures here are only logged, after the user has already seen the
                            // success toast.
                            e.printStackTrace();
                        }
                    }
                }).

                download(file);
    }


    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of its first
     * row, and returns null when the query yields no cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = UiUtils.getContext().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String res = cursor.getString(column_index);
        cursor.close();
        return res;
    }

    public void setPicInfo(String picUrl, String fileName) {
        this.picUrl = picUrl;
        this.fileName = fileName;
    }

    public void show() {
        if (popupWindow != null) {
            popupWindow.show();
        }
    }

    public void setPopupTitle(String title) {
        if (popupWindow != null) {
            // Replaces the popup's option text, using the same call as the constructor, rather
            // than setting a separate title.
            popupWindow.setOptions(title);
        }
    }

    public void setOnSaveListener(ImageSaver.OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface OnSaveListener {
        void onSaveClick();
    }
}
