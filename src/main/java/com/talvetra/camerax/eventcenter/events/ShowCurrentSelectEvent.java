package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message pairing a show flag with a selected id, both set at construction. Its static
 * mThumbUrl field is one value shared by every instance.
 */
public class ShowCurrentSelectEvent extends EventMessage {
    private boolean isShow;
    private String selectedID;
    private static String mThumbUrl;

    public boolean isShow() {
        return isShow;
    }

    public String getSelectedID() {
        return selectedID;
    }

    public ShowCurrentSelectEvent(boolean show,String id) {
        isShow = show;
        selectedID=id;
    }
}
