package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message carrying an icon URL string, set in the constructor and read through
 * getIconUrl.
 */
public class UserIconSelectEvent extends EventMessage {

    private String mIconUrl;

    public UserIconSelectEvent(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
