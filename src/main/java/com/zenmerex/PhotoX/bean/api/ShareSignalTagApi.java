/*
 * Loads the images offered for sharing a tag from /single/comment/share_tag, posting no
 * parameters. The reply's data is a TagData holding a list of TagImage entries. Each entry carries
 * a guid, a tag and an img_url, all reached through getters and setters. Each holder level keeps
 * its own serialVersionUID, so Java serialization of a stored instance stays compatible while
 * those values are kept.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ShareSignalTagApi extends RootApiBean {


    private static final long serialVersionUID = -5550306016590472732L;
    private TagData data;

    public TagData getData() {
        return data;
    }

    public void setData(TagData data) {
        this.data = data;
    }

    public static class TagData implements Serializable {
        private static final long serialVersionUID = 712145288210041003L;
        /**
         * This stays null until it is set, so callers must check it before iterating.
         */
        private List<TagImage> images;

        public List<TagImage> getImages() {
            return images;
        }
        public void setImages(List<TagImage> images) {
            this.images = images;
        }

        public static class TagImage implements Serializable {
            private static final long serialVersionUID = -7367562577272776940L;
            private String guid;
            private String tag;
            private String img_url;

            public String getGuid() {
                return guid;
            }

            public void setGuid(String guid) {
                this.guid = guid;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

        }

    }

    /**
     * An empty HashMap is sent because the request carries no fields.
     */
    public static void getTagImgsData(ResultCallback<Integer, ShareSignalTagApi> success, ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/comment/share_tag"), new HashMap<>(), success, error);
    }

}
