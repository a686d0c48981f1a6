/*
 * EventBus message carrying a list of BasePhotoBean entries. The constructor stores the reference
 * it is given, and getPhotoLists returns that same list.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.camerax.gui.db.BasePhotoBean;
import com.talvetra.foundation.eventbus.EventMessage;

import java.util.List;

public class DeletePreviewPhotoEvent extends EventMessage {

    private List<BasePhotoBean> mPhotoLists;

    public DeletePreviewPhotoEvent(List<BasePhotoBean> photoLists) {
        mPhotoLists = photoLists;
    }

    public List<BasePhotoBean> getPhotoLists() {
        return mPhotoLists;
    }
}
