/*
 * EventBus message with two strings set at construction, an avatar and a nickname. It also holds a
 * boxed Boolean notify-web flag, which stays null until setNotifyWeb is called, so callers
 * unboxing getNotifyWeb must handle null.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

public class LogInSuccessEvent extends EventMessage {

    private String mAvatar;
    private String mNickkName;
    private Boolean isNotifyWeb;

    public Boolean getNotifyWeb() {
        return isNotifyWeb;
    }

    public void setNotifyWeb(Boolean notifyWeb) {
        isNotifyWeb = notifyWeb;
    }

    public LogInSuccessEvent(String avatar, String nickkName) {
        mAvatar = avatar;
        mNickkName = nickkName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getNickkName() {
        return mNickkName;
    }
}
