package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.List;

/**
 * The images of a shared bundle picked by guid (/bundle/index/ids), each in its three sizes.
 */
public class IMBundlePic extends RootApiBean {

    public IMBundlePicData data;

    public static class IMBundlePicData implements Serializable {
        public List<ImageItem> image;
    }

    public static class ImageItem implements Serializable {
        private String guid;
        private String small;
        private String middle;
        private String origin;

        public String getGuid() {
            return guid;
        }

        public String getSmall() {
            return small;
        }

        public String getMiddle() {
            return middle;
        }

        public String getOrigin() {
            return origin;
        }
    }
}
