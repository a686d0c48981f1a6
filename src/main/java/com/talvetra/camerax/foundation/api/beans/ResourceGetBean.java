package com.talvetra.camerax.foundation.api.beans;

import com.talvetra.foundation.api.base.RefreshListener;

/**
 * The answer of /resource/list/get: the resource list of one type.
 */
public class ResourceGetBean extends RefreshListener {

    private LocalResourceBean data;

    public LocalResourceBean getData() {
        return data;
    }

    public void setData(LocalResourceBean data) {
        this.data = data;
    }
}
