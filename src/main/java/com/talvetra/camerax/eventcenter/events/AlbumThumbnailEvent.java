/*
 * EventBus message carrying one thumbnail URL string, fixed at construction and read through
 * getUrl.
 */
package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

public class AlbumThumbnailEvent extends EventMessage {
    private String url;

    public AlbumThumbnailEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
