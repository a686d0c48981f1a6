package com.talvetra.im;

/**
 * Connection events: 0 connecting, 1 logged in, 2 connection lost, 3 kicked (logged in elsewhere),
 * 4 login refused.
 */
public interface IMJEventListener {
    void onEvent(int eventType, String message);
}
