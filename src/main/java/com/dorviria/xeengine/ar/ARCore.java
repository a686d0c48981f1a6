/*
 * Exposes a static accessor that returns a long handle obtained from a JNI method.
 */
package com.dorviria.xeengine.ar;

import java.util.ArrayList;
import java.util.List;

public class ARCore {
    private static List<Object> instances = new ArrayList<>();

    public static long getInstance() {
        return nGetInstance();
    }

    private native static long nGetInstance();
}
