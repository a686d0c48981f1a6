package com.talvetra.camerax.foundation.api.beans;

import java.util.List;

/**
 * The ext JSON of a style (v2) resource: its names, the makeup layers it applies and the genders it
 * is for (0 for any).
 */
public class StyleV2ExtBean {

    private FilterExtBean.LanBean lan;
    private List<MakeupLayersBean> makeup_layers;
    private int exclusiveGender;
    private int prefersGender;

    public FilterExtBean.LanBean getLan() {
        return lan;
    }

    public List<MakeupLayersBean> getMakeup_layers() {
        return makeup_layers;
    }

    public int getExclusiveGender() {
        return exclusiveGender;
    }

    public int getPrefersGender() {
        return prefersGender;
    }

    public static class MakeupLayersBean {
        private String id;
        private float intensity;

        public String getId() {
            return id;
        }

        public float getIntensity() {
            return intensity;
        }
    }
}
