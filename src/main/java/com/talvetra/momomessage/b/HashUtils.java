/*
 * Hashes strings to lowercase hex. sha1 encodes the text as UTF-8 but md5 uses the platform
 * default charset, so the two can see different bytes for non-ASCII input.
 */
package com.talvetra.momomessage.b;

import com.talvetra.mdlog.MDLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class HashUtils {

    /**
     * sha1散列
     */
    public static String sha1(String text) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

            sha1.reset();
            sha1.update(text.getBytes("UTF-8"));

            return toHex(sha1.digest());

        } catch (NoSuchAlgorithmException e) {
            MDLog.printErrStackTrace("global_tag", e);
        } catch (UnsupportedEncodingException e) {
            MDLog.printErrStackTrace("global_tag", e);
        }
        // Reached only when SHA-1 or UTF-8 is unavailable; the error is logged and an empty string
        // is returned.
        return "";
    }

    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // For a byte argument, %02x formats the unsigned value, so -1 becomes "ff" and 10
            // becomes "0a"; a 20-byte SHA-1 digest gives 40 characters.
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * md5散列
     */
    public static String md5(String password) {
        // 生成一个MD5加密计算摘要
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(password.getBytes());
            byte[] res = md.digest();
            StringBuffer sb = null;
            sb = new StringBuffer();
            for (int i = 0; i < res.length; i++) {
                // Masking with 0xFF drops the sign, so byte -86 becomes 170 and prints as "aa".
                String hex = Integer.toHexString(res[i] & 0xFF);
                // Pads single-digit values, so 0x0A yields "0a" and each of the 16 bytes adds
                // exactly two characters.
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        // If MD5 is unavailable, the input string itself is returned unhashed.
        return password;
    }


}
