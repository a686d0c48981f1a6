/*
 * Builds packet ids from an optional caller prefix, then an 8-character random part fixed at class
 * load followed by a dash, then a counter shared by all callers.
 */
package com.talvetra.momomessage.imjson.client.a;

import android.text.TextUtils;

import java.util.Random;

public abstract class IdGenerator {

    private static Random random = new Random();

    private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static long counter = 0L;
    /**
     * This field must stay below random and alphabet, because static fields initialise in textual
     * order and randomString needs both of them.
     */
    private static String prefix = (new StringBuilder()).append(randomString(8)).append("-").toString();

    public synchronized static String generateId() {
        return generateId(null);
    }

    public synchronized static String generateId(String idprefix) {
        // Prefix "m" with counter 0 gives "m", the random part, "-" and "0". Being synchronized
        // keeps counter values unique across threads.
        return (new StringBuilder()).append(TextUtils.isEmpty(idprefix) ? "" : idprefix).append(prefix).append(Long.toString(counter++)).toString();
    }

    public static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            // 62 matches the alphabet length: 10 digits plus 26 lowercase and 26 uppercase
            // letters.
            randBuffer[i] = alphabet[random.nextInt(62)];
        }
        return new String(randBuffer);
    }
}
