/*
 * Holds one global, mutable debug switch that defaults to true.
 */
package com.talvetra.camerax.foundation.util;

public class CXDebugger {
    public static boolean DEBUGABLE = true;
}
