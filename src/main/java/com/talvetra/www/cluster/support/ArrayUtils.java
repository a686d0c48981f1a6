/*
 * Small static helpers for closing resources, Base64 encoding, and converting numeric arrays to
 * and from the bracketed text that Arrays.toString produces.
 */
package com.talvetra.www.cluster.support;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 数组转换工具类
 */
public class ArrayUtils {

    /**
     * Exceptions from close are swallowed, and a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Base64编码.
     *
     * @param bytes byte[] 要编码的字节数组
     * @return Base64编码后字符串
     */
    public static String encodeBase64(byte[] bytes) {
        // Null or empty input gives an empty string; Base64.DEFAULT output can contain line
        // breaks.
        if (bytes != null && bytes.length > 0) {
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } else {
            return "";
        }
    }

    public static String floatArrayToString(float[] array) {
        return Arrays.toString(array);
    }

    public static String intArrayToString(int[] array) {
        return Arrays.toString(array);
    }

    /**
     * Strips brackets, splits on commas and trims each piece, so "[1, 2, 3]" gives [1, 2, 3]. An
     * empty string, or "null" in any letter case, gives null.
     */
    public static int[] parseIntArray(String strData) {
        if (TextUtils.isEmpty(strData) || "null".equalsIgnoreCase(strData)) {
            return null;
        }
        strData = strData.replace("[", "");
        strData = strData.replace("]", "");
        if (TextUtils.isEmpty(strData)) {
            return null;
        }
        // String.split drops trailing empty pieces, so "1,2," yields two elements, while "1,,3"
        // keeps the empty middle slot as 0.
        String[] data = strData.split(",");
        if (data != null && data.length > 0) {
            int size = data.length;
            int[] array = new int[size];
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(data[i])) {
                    // A piece that is not a whole number, including one made only of spaces,
                    // throws NumberFormatException.
                    array[i] = Integer.valueOf(data[i].trim());
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Inverse of floatArrayToString under the same rules, so "[0.5, 1.25]" parses back to {0.5,
     * 1.25}.
     */
    public static float[] parseFloatArray(String strData) {
        if (TextUtils.isEmpty(strData) || "null".equalsIgnoreCase(strData)) {
            return null;
        }
        strData = strData.replace("[", "");
        strData = strData.replace("]", "");
        if (TextUtils.isEmpty(strData)) {
            return null;
        }
        String[] data = strData.split(",");
        if (data != null && data.length > 0) {
            int size = data.length;
            float[] array = new float[size];
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(data[i])) {
                    array[i] = Float.valueOf(data[i].trim());
                }
            }
            return array;
        }
        return null;
    }

    /**
     * int[]转换为List<Integer>
     *
     * @param array    int[]
     * @return List<Integer>
     */
    public static List<Integer> toIntegerList(int[] array) {
        // Null or empty input yields a new empty list rather than null.
        if (array != null && array.length > 0) {
            int size = array.length;
            List<Integer> list = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                list.add(array[i]);
            }
            return list;
        }
        return new ArrayList<Integer>();
    }
}
