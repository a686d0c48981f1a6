/*
 * Encrypts bytes with AES in CBC mode with PKCS5 padding, using the caller's key and IV, and
 * returns the ciphertext as Base64 text.
 */
package com.zenmerex.PhotoX.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public static String encrypt(byte[] content, byte[] keyBytes, byte[] ivBytes) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");//设置key
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//AES的CBC模式，填充模式为PKCS5Padding
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));//加密模式，设置IV
        byte[] cipherTextBytes = cipher.doFinal(content);
        // The DEFAULT flag wraps the output into lines and ends it with a newline.
        return Base64.encodeToString(cipherTextBytes, Base64.DEFAULT);//Base64编码后输出
    }
}
