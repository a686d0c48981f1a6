package com.component.network.bean;

import com.talvetra.foundation.api.base.RefreshListener;

/**
 * The envelope of every album/social API answer: {"ec":0,"em":"","timesec":..,"data":{..}}.
 * Subclasses add the endpoint's public data field.
 */
public class RootApiBean extends RefreshListener {

    public long timesec;

    public int getEc() {
        return ec;
    }

    public String getEm() {
        return em;
    }

    public long getTimesec() {
        return timesec;
    }
}
