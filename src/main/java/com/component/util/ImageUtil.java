package com.component.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Bitmap, image file and EXIF helpers. */
public class ImageUtil {

    /** GPS datum written with the location of the app's own photos, which is WGS-84 already. */
    private static final String CONVERTED_DATUM = "WGS-84";

    /** {width, height} of the image file, read without decoding it; {0, 0} when unreadable. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(File file) {
        return file == null ? null : decodeFile(file.getPath());
    }

    /** Writes the bitmap to the path in the format; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, file.getPath(), format);
    }

    public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /** The bitmap as JPEG at the highest quality that fits in maxBytes, decoded again. */
    public static Bitmap compressBitmap(Bitmap bitmap, long maxBytes) {
        return compressBitmap(bitmap, maxBytes, false);
    }

    public static Bitmap compressBitmap(Bitmap bitmap, long maxBytes, boolean recycle) {
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** Every sample-th pixel in each direction. */
    public static Bitmap downsampleBitmap(Bitmap bitmap, int sample) {
        int n = Math.max(1, sample);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / n), Math.max(1, bitmap.getHeight() / n), true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, float pivotX, float pivotY) {
        return rotateBitmap(bitmap, degrees, pivotX, pivotY, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, float pivotX, float pivotY, boolean filter) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, pivotX, pivotY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
    }

    /** The clockwise rotation the image file's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Writes the location into the file's EXIF, marked as already in WGS-84. */
    public static void writeLocation(String path, double latitude, double longitude) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setLatLong(latitude, longitude);
            exif.setAttribute(ExifInterface.TAG_GPS_MAP_DATUM, CONVERTED_DATUM);
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** True when the file's location was written by writeLocation, so it needs no conversion. */
    public static boolean isLocationConverted(String path) {
        try {
            return CONVERTED_DATUM.equals(new ExifInterface(path).getAttribute(ExifInterface.TAG_GPS_MAP_DATUM));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** "JPEG", "PNG", "GIF", "WEBP" ... from the file's header (PhotoUtils.isValidPhotoFile keeps only "JPEG"); "" when it is no image. */
    public static String getImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        return mime == null ? "" : mime.substring(mime.indexOf('/') + 1).toUpperCase(Locale.ROOT);
    }

    public static boolean isImageFile(String path) {
        return !getImageType(path).isEmpty();
    }

    /** A copy with all four corners rounded by radius. */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The view as drawn now. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy with the text drawn at (x, y) in the size and colour; antiAlias smooths it. */
    public static Bitmap drawTextWatermark(Bitmap bitmap, String text, int textSize, int color, float x, float y, boolean antiAlias) {
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setTextSize(textSize);
        paint.setColor(color);
        new Canvas(output).drawText(text, x, y, paint);
        return output;
    }

    /** A new file path in the camera folder, named by the time. */
    public static String newCameraFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name).getPath();
    }

    /** A new file path in the app's cache. */
    public static String getTempPath() {
        return new File(UiUtils.getContext().getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * True when the photo carries the certification mark the certification camera writes into
     * its XMP (ClientHelper.configure: meet:info {"1":true,...}).
     */
    public static boolean hasCertification(String path) {
        String xmp = ClientHelper.readXmp(path);
        if (xmp == null) {
            return false;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("meet:info=\"([^\"]*)\"").matcher(xmp);
        if (!matcher.find()) {
            return false;
        }
        try {
            return new org.json.JSONObject(ClientHelper.unescape(matcher.group(1))).optBoolean("1");
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /** Tells the media store about the file. */
    public static void refreshMedia(String path) {
        Context context = UiUtils.getContext();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** The bitmap scaled by the two factors. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap shrunk, keeping its proportions, to fit in maxWidth x maxHeight; never enlarged. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return scaleBitmap(bitmap, scale, scale);
    }

    /** The width x height part of the bitmap starting at (x, y), kept inside the bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        int left = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        int w = Math.max(1, Math.min(width, bitmap.getWidth() - left));
        int h = Math.max(1, Math.min(height, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    /**
     * A blurred copy: the bitmap is scaled by scale first (a smaller copy blurs faster and
     * wider), then three box-blur passes of the given radius approximate a gaussian blur.
     */
    public static Bitmap blur(Bitmap bitmap, float scale, float radius) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius / 3f));
        int[] pixels = new int[width * height];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
            }
            int size = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / size) << 24) | ((red / size) << 16) | ((green / size) << 8) | (blue / size);
                int gone = in[index(line, clamp(i - r, length), width, horizontal)];
                int come = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (come >>> 24) - (gone >>> 24);
                red += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
                green += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
                blue += (come & 0xff) - (gone & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
