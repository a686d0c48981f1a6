package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

import java.util.List;

/**
 * EventBus message carrying a list of strings. The constructor stores the reference it is given,
 * and getPhotoLists returns that same list.
 */
public class UpdatePhotoEvent extends EventMessage {

    private List<String> mPhotoLists;

    public UpdatePhotoEvent(List<String> photoLists) {
        mPhotoLists = photoLists;
    }

    public List<String> getPhotoLists() {
        return mPhotoLists;
    }
}
