package com.talvetra.foundation.device;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IdUtil {

    /** A stable id for the text: the same text always gives the same id. */
    public static String createId(String text) {
        return UUID.nameUUIDFromBytes(String.valueOf(text).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
