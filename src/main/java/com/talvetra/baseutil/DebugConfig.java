package com.talvetra.baseutil;

/**
 * The app's debug flag, set once at start (MediaManager.init).
 */
public class DebugConfig {
    public static boolean debuggable;
}
