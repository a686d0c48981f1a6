package com.talvetra.camerax.foundation.api.beans;

/**
 * The ext JSON of a style resource in the beauty list: its names and type.
 */
public class ExtBean {

    private FilterExtBean.LanBean lan;
    private String type;

    public FilterExtBean.LanBean getLan() {
        return lan;
    }

    public String getType() {
        return type;
    }
}
