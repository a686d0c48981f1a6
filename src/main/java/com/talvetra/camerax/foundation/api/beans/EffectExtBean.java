package com.talvetra.camerax.foundation.api.beans;

import java.util.List;

/**
 * The ext JSON of an effect resource: names and prompts, plug-ins with their options, whether an
 * overlay filter comes with it, the background gradient (RGB rows) and music.
 */
public class EffectExtBean {

    private FilterExtBean.LanBean lan;
    private List<PlugginsBean> pluggins;
    private boolean has_overlay_filter;
    private List<List<Integer>> graident_colors;
    private String backgroundMusic;

    public FilterExtBean.LanBean getLan() {
        return lan;
    }

    public List<PlugginsBean> getPluggins() {
        return pluggins;
    }

    public boolean isHas_overlay_filter() {
        return has_overlay_filter;
    }

    public List<List<Integer>> getGraident_colors() {
        return graident_colors;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public static class PlugginsBean {
        private String type;
        private List<OptionsBean> options;

        public String getType() {
            return type;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            private String text;
            private String path;

            public String getText() {
                return text;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
