package com.talvetra.foundation.device;

/**
 * Development-build switch read by DeviceInfo (user agent prefix) and ChannelReader (fixed
 * channel "1"); off in a normal build.
 */
public class UniverseFeedView {
    public static boolean enabled = false;
}
