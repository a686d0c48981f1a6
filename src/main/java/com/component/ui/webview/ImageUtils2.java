/*
 * Decodes images from content URIs and files into bitmaps that fit a maximum width and height. It
 * also rotates file images by their EXIF orientation and reads or copies EXIF metadata. Both
 * decoders read only the bounds first, subsample by one step less than needed to fit, then scale
 * the result down to the box while keeping the aspect ratio. loadBitmap picks the file or URI
 * decoder. While the decoder returns null, it retries with a box 200 px smaller on each side until
 * it reaches a 480×480 floor.
 */
package com.component.ui.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.camerax.foundation.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片工具类
 * <p>
 */

public class ImageUtils2 {
    /**
     * 根据Uri进行Bitmap获取
     *
     * @param maxWidth        需要缩放到最大宽度
     * @param maxHeight       在那么宽高内进行缩放
     */
    public static Bitmap decodeBitmapFromUri(Context context, ContentResolver contentResolver, Uri uri, int maxWidth, int maxHeight) {
        InputStream in = null;
        Bitmap bm = null; //initiallize the null bitmap
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            in = contentResolver.openInputStream(uri);//then get image stream
            BitmapFactory.decodeStream(in, null, o); // get it's bounds
            int origWidth = o.outWidth;
            int origHeight = o.outHeight;

            // The bounds pass consumes the stream, so it is closed and the URI is reopened for the
            // real decode.
            in.close();

            if (origWidth > maxWidth || origHeight > maxHeight) {
                // only if image is bigger than wanted size;
                int scalex = 1;
                // Finds the first divisor that fits, then backs off by one so the sampled image
                // still exceeds the box in one dimension and the last step only shrinks. For
                // example, 4000×3000 in a 1080×1920 box: 4 fits, 3 is used, and the result is
                // scaled to 1080×810.
                while (origWidth / scalex > maxWidth || origHeight / scalex > maxHeight) {
                    scalex++;
                }
                // find an inSampleSize that fits;
                scalex--;
                o.inSampleSize = scalex;
                o.inJustDecodeBounds = false;
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                o.inPurgeable = true;

                in = contentResolver.openInputStream(uri);
                Bitmap scaledBitmap = BitmapFactory.decodeStream(in, null, o);
                if (scaledBitmap == null) {
                    bm = null;
                } else {
                    int scaledWidth = scaledBitmap.getWidth();
                    int scaledHeight = scaledBitmap.getHeight(); //here we are finding dimensions of new scaled bitmap;
                    double nwidth = maxWidth;
                    double nheight = maxHeight;
                    // The side with the larger ratio to its limit is set to that limit, and the
                    // other side follows the aspect ratio.
                    if (scaledWidth / (double) maxWidth < scaledHeight / (double) maxHeight) {
                        //horizontally smaller
                        nwidth = maxHeight / (double) scaledHeight * scaledWidth;
                    } else {
                        nheight = maxWidth / (double) scaledWidth * scaledHeight;
                    }

                    bm = Bitmap.createScaledBitmap(scaledBitmap, Math.round((float) nwidth), Math.round((float) nheight), true);
                    scaledBitmap.recycle();
                    //finally scale the scaled bitmap;
                }
            } else {
                // Already within the box, so the image is decoded at full size with no scaling.
                o.inJustDecodeBounds = false;
                o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                in = contentResolver.openInputStream(uri);
                bm = BitmapFactory.decodeStream(in, null, o);
                in.close();
            }
        } catch (Throwable e) {
            // 解码失败时返回已得到的结果
        } finally {
            IOUtils.closeQuietly(in);
        }
        // Null on any failure, including OutOfMemoryError, which loadBitmap takes as the signal to
        // retry with a smaller box.
        return bm;
    }

    /**
     * 根据图片文件经过内存缩放后返回图片
     *
     * @param maxWidth  需要缩放到最大宽度
     * @param maxHeight 在那么宽高内进行缩放
     */
    public static Bitmap decodeBitmapFromFile(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int scaleX = 1;
        // An unreadable file leaves outWidth and outHeight at -1, so scaleX stays 1 and the full
        // decode below returns null.
        while (opts.outWidth / scaleX > maxWidth || opts.outHeight / scaleX > maxHeight) {
            scaleX++;
        }
        //当原图大于需要的大小时，来处理图片
        Bitmap newBitmap = null;
        if (scaleX > 1) {
            scaleX--;

            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inSampleSize = scaleX;
            opts2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts2.inPurgeable = true;

            Bitmap scaledBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                    opts2);

            if (scaledBitmap == null) {
                return null;
            }
            int scaledWidth = scaledBitmap.getWidth();
            int scaledHeight = scaledBitmap.getHeight();
            double nWidth = maxWidth;
            double nHeight = maxHeight;
            if (scaledWidth / (double) maxWidth < scaledHeight / (double) maxHeight) {
                //horizontally smaller
                nWidth = maxHeight / (double) scaledHeight * scaledWidth;
            } else {
                nHeight = maxWidth / (double) scaledWidth * scaledHeight;
            }

            newBitmap = Bitmap.createScaledBitmap(scaledBitmap, Math.round((float) nWidth), Math.round((float) nHeight), true);
            scaledBitmap.recycle();

            // Only a hint to the runtime to reclaim the recycled intermediate bitmap.
            System.gc();
        } else {
            newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        // Rotation happens after fitting, so a 90 or 270 degree turn swaps the fitted sides, e.g.
        // 1080×810 becomes 810×1080.
        newBitmap = rotateBitmapByExif(newBitmap, file);
        return newBitmap;
    }

    /**
     * 根据图片文件中保存的EXIF角度信息进行角度转变
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }

        Bitmap b1 = null;

        try {
            int rotate = getExifRotation(file.getAbsolutePath());
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                b1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The input bitmap is recycled when a rotation is applied, so callers must use
                // only the returned bitmap.
                bitmap.recycle();
                bitmap = b1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    /**
     * 从图片文件返回旋转角度
     *
     * @return 90, 180, 270, 0: 不需要纠正
     */
    private static int getExifRotation(String path) throws IOException {
        // Mirrored or transposed orientations fall to the default case and give 0, leaving the
        // image as decoded.
        ExifInterface exifInterface = new ExifInterface(path);
        // We only recognize a subset of orientation tag values
        switch (exifInterface
                .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;

            default:
                return 0;
        }
    }

    /**
     * 按文件路径或内容Uri解码图片，失败时缩小目标尺寸后重试
     */
    public static Bitmap loadBitmap(Uri uri, Context context, int maxWidth, int maxHeight) {
        // first trial
        if (uri.getPath().startsWith("file://") || new File(uri.getPath()).exists()) {
            Bitmap bitmap = decodeBitmapFromFile(new File(uri.getPath()), maxWidth, maxHeight);
            if (bitmap != null) {
                return bitmap;
            }
        } else {
            Bitmap bitmap = decodeBitmapFromUri(context, context.getContentResolver(), uri, maxWidth, maxHeight);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // second trial
        if (maxWidth * maxHeight > 1024 * 225) {
            // The threshold 1024 × 225 = 230400 equals the 480 × 480 floor, so shrinking always
            // ends. For example, 1080×1920 steps to 880×1720, then 680×1520, then 480 wide, and on
            // down to 480×480, where the area is no longer above the threshold and null is
            // returned.
            maxWidth -= 200;
            maxHeight -= 200;
            if (maxWidth < 480) {
                maxWidth = 480;
            }
            if (maxHeight < 480) {
                maxHeight = 480;
            }
            System.gc();
            return loadBitmap(uri, context, maxWidth, maxHeight);
        }


        return null;
    }



    /**
     * 获取图片文件中的EXIF信息，此处只获取拍摄日期DateTime
     */
    public static long getExifDateTime(String path) {
        // Milliseconds since the epoch, parsed in the device's default time zone. It is 0 when the
        // tag is missing, unparseable or the file can't be read, and negative results are clamped
        // to 0.
        long time = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String exifTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            if (!TextUtils.isEmpty(exifTime)) {
                Date date = simpleDateFormat.parse(exifTime);
                if (date != null) {
                    time = date.getTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time >= 0 ? time : 0;
    }

    /**
     * 获取图片文件中的EXIF信息，此处只获取经度Longitude和纬度Latitude
     */
    public static double[] getExifGps(String path) {
        // Index 0 holds longitude and index 1 latitude, in signed decimal degrees. Missing tags
        // give 0, and a failure partway keeps whatever was already set.
        double[] gps = new double[2];
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            gps[0] = parseGpsCoordinate(longitude) * ("W".equals(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)) ? -1 : 1);
            gps[1] = parseGpsCoordinate(latitude) * ("S".equals(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)) ? -1 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gps;
    }

    private static double parseGpsCoordinate(String coord) {
        if (coord == null) {
            return 0;
        }
        double value = 0;
        String[] arr = coord.split(",");
        for (int i = 0; i < arr.length; i++) {
            String[] sp = arr[i].split("/");
            // Each rational is numerator over denominator, divided by 60 to the power of its
            // position: 40/1,26/1,4644/100 gives 40 + 26/60 + 46.44/3600 ≈ 40.4462.
            value += Double.parseDouble(sp[0]) / Double.parseDouble(sp[1]) / Math.pow(60, i);
        }
        return value;
    }

    /**
     * 从源文件中导出EXIF信息至目标文件中
     *
     * @param filter EXIF Filter
     */
    public static void copyExifAttributes(String src, String dest, ExifTagFilter filter) throws Exception {
        ExifInterface oldExif = new ExifInterface(src);
        ExifInterface newExif = new ExifInterface(dest);
        // Walks every public ExifInterface field whose name starts with TAG and uses the value
        // read from it as the tag key. Only non-null source values that the filter accepts are
        // written, and a null filter accepts every tag. Nothing reaches dest until saveAttributes.
        Field[] fields = ExifInterface.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                String value = oldExif.getAttribute(fields[i].get(ExifInterface.class).toString());
                boolean accept = true;
                if (filter != null) {
                    accept = filter.accept(fields[i].get(ExifInterface.class).toString());
                }
                if (accept) {
                    if (value != null) {
                        newExif.setAttribute(fields[i].get(ExifInterface.class).toString(), value);
                    }
                }
            }
        }
        newExif.saveAttributes();
    }

    /**
     * ExifTagFilter，用于在导出时进行过滤使用
     */
    public interface ExifTagFilter {
        /**
         * 是否进行导入
         *
         * @param tag TAG_xxx 格式的Key
         */
        boolean accept(String tag);
    }
}
