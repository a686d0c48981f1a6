package com.talvetra.foundation.api.http.utils;

public class HttpErrors {

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
