package com.talvetra.camerax.foundation.api.beans;

import java.util.List;

/**
 * A resource list, from the server or from the bundled networkApi/*.json. ext is a JSON string read
 * by the bean of each resource type (FilterExtBean, EffectExtBean ...).
 */
public class LocalResourceBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String zipurl;
        private int version;
        private String ext;
        private String icon_2;
        private int index;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getZipurl() {
            return zipurl;
        }

        public void setZipurl(String zipurl) {
            this.zipurl = zipurl;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getIcon_2() {
            return icon_2;
        }

        public void setIcon_2(String icon_2) {
            this.icon_2 = icon_2;
        }

        /**
         * The place in the list the effect bar shows it at.
         */
        public int getIndex() {
            return index;
        }
    }
}
