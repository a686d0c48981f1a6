package com.talvetra.camerax.foundation.api.beans;

import java.util.List;

/**
 * The ext JSON of a filter resource: its names, categories, favourite flag and default intensities.
 */
public class FilterExtBean {

    private LanBean lan;
    private List<String> categories;
    private boolean favorite;
    private float defaultFaceIlluminationAmount;
    private DefaultMakeupLayerConfigurationOverridesBean defaultMakeupLayerConfigurationOverrides;

    public LanBean getLan() {
        return lan;
    }

    public List<String> getCategories() {
        return categories;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public float getDefaultFaceIlluminationAmount() {
        return defaultFaceIlluminationAmount;
    }

    public DefaultMakeupLayerConfigurationOverridesBean getDefaultMakeupLayerConfigurationOverrides() {
        return defaultMakeupLayerConfigurationOverrides;
    }

    public static class LanBean {
        private NameBean zhHans;
        private NameBean en;

        public NameBean getZhHans() {
            return zhHans;
        }

        public NameBean getEn() {
            return en;
        }
    }

    public static class NameBean {
        private String name;
        private String prompt;

        public String getName() {
            return name;
        }

        public String getPrompt() {
            return prompt;
        }
    }

    /**
     * -1 leaves the makeup program's own maximum.
     */
    public static class DefaultMakeupLayerConfigurationOverridesBean {
        public float cXPresetMoistenLipDefault = -1f;
        public float cXPresetFaceBlushDefault = -1f;
        public float cXPresetLipsOR01 = -1f;
    }
}
