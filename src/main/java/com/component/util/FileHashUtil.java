package com.component.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class FileHashUtil {

    /** Hex MD5 of the file's bytes, lower case; "" when it can't be read. */
    public static String getFileHash(String path) {
        return digest(path, "MD5");
    }

    /** Hex SHA-1 of the file's bytes, lower case; "" when it can't be read. */
    public static String getSha1(String path) {
        return digest(path, "SHA-1");
    }

    private static String digest(String path, String algorithm) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
