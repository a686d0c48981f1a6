/*
 * Response bean for reading user settings; it makes no request itself. Its data holds two image
 * entries: one read from the JSON key "4" and one from defaultImages. Each is a wrapper whose
 * value carries a normal and a small string. The two variant classes have the same shape but are
 * separate types, so one can't be assigned to the other. Every field is private and reached
 * through getters and setters.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取用户设置的Api bean
 */
public class UserSettingGetApi extends RootApiBean {
    private static final long serialVersionUID = -4084604158359516442L;
    private SettingGetData data;

    public SettingGetData getData() {
        return data;
    }

    public void setData(SettingGetData data) {
        this.data = data;
    }

    public static class SettingGetData implements Serializable {
        /**
         * Gson maps the JSON key "4" to this field, since a Java field name can't be a bare digit.
         */
        @SerializedName("4")
        private FourthImage fourth;
        /**
         * Has no SerializedName, so Gson reads it from a key spelled defaultImages unless the Gson
         * instance sets a naming policy.
         */
        private DefaultImages defaultImages;

        public FourthImage getFourth() {
            return fourth;
        }

        public void setFourth(FourthImage fourth) {
            this.fourth = fourth;
        }


        public DefaultImages getDefaultImages() {
            return defaultImages;
        }

        public void setDefaultImages(DefaultImages defaultImages) {
            this.defaultImages = defaultImages;
        }

        public static class DefaultImages implements Serializable {
            private ImageVariants value;

            public ImageVariants getValue() {
                return value;
            }

            public void setValue(ImageVariants value) {
                this.value = value;
            }

            public static class ImageVariants implements Serializable {
                private String normal;
                private String small;

                public String getSmall() {
                    return small;
                }

                public void setSmall(String small) {
                    this.small = small;
                }

                public String getNormal() {
                    return normal;
                }

                public void setNormal(String normal) {
                    this.normal = normal;
                }
            }
        }

        public static class FourthImage implements Serializable {
            private FourthImage.ImageVariantSet value;

            public FourthImage.ImageVariantSet getValue() {
                return value;
            }

            public void setValue(FourthImage.ImageVariantSet value) {
                this.value = value;
            }


            /**
             * Matches DefaultImages.ImageVariants field for field. A change to one shape must be
             * repeated in the other to keep the two entries alike.
             */
            public static class ImageVariantSet implements Serializable {
                private String normal;
                private String small;

                public String getSmall() {
                    return small;
                }

                public void setSmall(String small) {
                    this.small = small;
                }

                public String getNormal() {
                    return normal;
                }

                public void setNormal(String normal) {
                    this.normal = normal;
                }
            }
        }
    }

}
