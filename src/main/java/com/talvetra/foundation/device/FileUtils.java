package com.talvetra.foundation.device;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File, asset and zip helpers of the camera resources. */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** The app's private files directory. */
    public static File getFileDirectory(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Empties the directory, or deletes the file. */
    public static void clear(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Deletes the directory with its content and makes it again, empty; a file (a cached download
     * the next download writes again) is deleted, and where no directory stood none is made.
     */
    public static boolean recreate(File dir) {
        boolean wasDirectory = dir.isDirectory();
        delete(dir);
        return wasDirectory && dir.mkdirs();
    }

    public static boolean recreate(String path) {
        return recreate(new File(path));
    }

    public static boolean createDirectory(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return createDirectory(new File(path));
    }

    /** True when the directory exists and holds something. */
    public static boolean isReady(File dir) {
        String[] names = dir == null ? null : dir.list();
        return names != null && names.length > 0;
    }

    /** The file's bytes; null when it can't be read. */
    public static byte[] getBytesFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file as UTF-8 text; null when it can't be read. */
    public static String readFileText(File file) {
        byte[] bytes = getBytesFromFile(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String readFileText(String path) {
        return path == null ? null : readFileText(new File(path));
    }

    /** An asset as UTF-8 text; null when it is missing. */
    public static String readAssetText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** An asset of the app; null when it is missing. */
    public static InputStream openAssetStream(String assetPath) {
        try {
            return DeviceInfo.getContext().getAssets().open(assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies an asset to the target path; the copy, or null when it fails. */
    public static File copyAssetFile(String assetPath, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = DeviceInfo.getContext().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static class ZipUtils {

        public static void unzip(File zip, File targetDir) throws IOException {
            try (InputStream in = new FileInputStream(zip)) {
                unzip(in, targetDir);
            }
        }

        /** Writes each entry under targetDir. */
        public static void unzip(InputStream in, File targetDir) throws IOException {
            targetDir.mkdirs();
            String dirPath = targetDir.getCanonicalPath();
            try (ZipInputStream zip = new ZipInputStream(in)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(targetDir, entry.getName());
                    String outPath = out.getCanonicalPath();
                    if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
                        throw new IOException("Zip entry outside target directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zip, os);
                    }
                }
            }
        }
    }

    public static class Unzipper {

        public static void unzip(InputStream in, File targetDir) throws IOException {
            ZipUtils.unzip(in, targetDir);
        }
    }
}
