package com.zenmerex.PhotoX.util;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AesEncryptorTest {

    // PhotoLocationPresenter's call: key = the 16-byte param key, IV = its first 16 bytes
    @Test
    public void encryptedGeoParamsDecryptWithTheSameKeyAndIv() throws Exception {
        String key = "0123456789abcdef";
        String param = "lat=39.9&lng=116.4&time=1513500000";
        String sent = AesEncryptor.encrypt(param.getBytes(), key.getBytes(), key.substring(0, 16).getBytes());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                new IvParameterSpec(key.getBytes()));
        assertEquals(param, new String(cipher.doFinal(Base64.decode(sent, Base64.DEFAULT))));
    }
}
