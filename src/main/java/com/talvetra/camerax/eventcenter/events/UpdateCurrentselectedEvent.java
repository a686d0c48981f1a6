package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message carrying a selected id string from its constructor. Its static mThumbUrl is a
 * single value shared by every instance.
 */
public class UpdateCurrentselectedEvent extends EventMessage {
    private String selectedID;
    private static String mThumbUrl;

    public String getSelectedID() {
        return selectedID;
    }

    public UpdateCurrentselectedEvent(String id) {
        selectedID=id;
    }
}
