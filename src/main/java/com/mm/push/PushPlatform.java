/*
 * Operations each push backend implements, called by PushManager on the platform it picked.
 */
package com.mm.push;

public interface PushPlatform {

    void register();

    void unregister();

    void pause();

    void setNotifyEnabled(boolean enabled);
}
