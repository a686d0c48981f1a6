/*
 * Sends the similar-photo request and models its reply. post builds a form map and hands it, with
 * the two callbacks, to NetworkHelper.postAsync for the "/single/index/similar" path resolved by
 * APIConfigForMeet. The reply's data holds a long lasttime, a status, a list of SignalImage items,
 * an optional MoreInfo and an optional Rank. Each SignalImage pairs an OriginInfo with a
 * SignalDetail and may carry a highlight, from which getDisplayType derives a cached DisplayType.
 * Most nested types implement Serializable and fix their own serialVersionUID.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.drifting_bottle.api.SignalBubbleApi;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.bean.RootApiBean;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * data stays null until it is set by setData or by deserialization, and getData never creates one.
 */
public class HighMatchSignalApi extends RootApiBean {

    /**
     * Java serialization compares this value when it reads an object back. Keep it when fields
     * change in a compatible way, so that stored instances still load.
     */
    private static final long serialVersionUID = 7792990112416177685L;
    private SignalData data;

    public SignalData getData() {
        return data;
    }

    public void setData(SignalData data) {
        this.data = data;
    }

    /**
     * remoteid, lasttime and uuid are always sent. new_guid is added only when newGuid is
     * non-empty. lasttime is sent as its decimal text, so 1500 becomes "1500". The result or the
     * failure is delivered through the two given callbacks.
     */
    public static void post(final String remoteid, final long lasttime, String uid, String newGuid, final ResultCallback<Integer, HighMatchSignalApi> successCallback, final ResultCallback<Integer, String> failCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("remoteid", remoteid);
        map.put("lasttime", lasttime + "");
        // The parameter uid is sent under the key "uuid". remoteid and uid go in as given, with no
        // empty check, unlike newGuid.
        map.put("uuid", uid);
        if (!StringUtils.isEmpty(newGuid)) {
            map.put("new_guid", newGuid);
        }
        // The path is turned into a full address by APIConfigForMeet.getUrl on every call; nothing
        // is cached here.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/similar"), map, successCallback, failCallback);
    }

    /**
     * A page of images with its own lasttime and status. Unlike SignalData, it keeps lasttime as
     * an int, so values outside the int range can't be held here.
     */
    public static class SignalPage implements Serializable {
        private static final long serialVersionUID = -5695320643095345611L;
        private int lasttime;
        private int status;
        private List<SignalImage> images;

        public int getLasttime() {
            return lasttime;
        }

        public void setLasttime(int lasttime) {
            this.lasttime = lasttime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller that changes it changes this
         * page.
         */
        public List<SignalImage> getImages() {
            return images;
        }

        public void setImages(List<SignalImage> images) {
            this.images = images;
        }

        /**
         * One result item: origin and signal data, a feed_type number, an optional highlight, and
         * a display type worked out on demand.
         */
        public static class SignalImage implements Serializable {
            private static final long serialVersionUID = -3049667465425060306L;
            private int feed_type;
            private OriginInfo origin;
            private SignalDetail signal;
            @SerializedName("hi-light")
            private Highlight hilight;

            /**
             * The type is worked out once and cached in displayType. A null or empty highlight
             * gives normal, star 1 gives hi_light, and any other star gives hi_light_dark.
             * Example: guid empty, score 0.7 and star 0 is not empty, and star is not 1, so the
             * result is hi_light_dark. Calls to setHilight after the first call don't change the
             * cached result, and more is never returned here.
             */
            public DisplayType getDisplayType() {
                if (displayType != null) {
                    return displayType;
                }
                if (hilight == null || hilight.isEmpty()) {
                    displayType = DisplayType.normal;
                } else if (getHilight().getStar() == 1) {
                    displayType = DisplayType.hi_light;
                } else {
                    displayType = DisplayType.hi_light_dark;
                }
                return displayType;

            }

            /**
             * null means not yet worked out. The field is neither static nor transient, so Java
             * serialization writes the cached value along with the item.
             */
            private DisplayType displayType;


            public int getFeed_type() {
                return feed_type;
            }

            public void setFeed_type(int feed_type) {
                this.feed_type = feed_type;
            }

            public OriginInfo getOrigin() {
                return origin;
            }

            public void setOrigin(OriginInfo origin) {
                this.origin = origin;
            }

            public SignalDetail getSignal() {
                return signal;
            }

            public void setSignal(SignalDetail signal) {
                this.signal = signal;
            }

            public Highlight getHilight() {
                return hilight;
            }

            public void setHilight(Highlight hilight) {
                this.hilight = hilight;
            }

            /**
             * Apart from the emptiness test, star is the only Highlight field that getDisplayType
             * reads.
             */
            public static class Highlight implements Serializable {
                private static final long serialVersionUID = -6090770837733095251L;
                private String guid;
                private double score;
                private int star;

                public String getGuid() {
                    return guid;
                }

                public void setGuid(String guid) {
                    this.guid = guid;
                }

                public double getScore() {
                    return score;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }

                /**
                 * True only when guid is empty and both score and star are exactly 0. Any
                 * non-zero score, such as 0.1, makes the highlight non-empty.
                 */
                public boolean isEmpty() {
                    // The comparison uses 0f against a double field, so a score of 0.0 counts as
                    // zero.
                    return StringUtils.isEmpty(guid) && score == 0f && star == 0;
                }
            }

            /**
             * Image and user fields for the item's origin. They are plain accessors with no
             * checks, so any of the reference fields may be null.
             */
            public static class OriginInfo implements Serializable {
                private static final long serialVersionUID = -4073868495506840973L;
                private String uid;
                private String guid;
                private String img_url;
                private String avatar;
                /**
                 * setScore takes an int and widens it to this float, so only whole numbers can be
                 * stored through that setter. getScore returns the full float.
                 */
                private float score;
                private long take_time;
                private long pub_time;
                private int liked;
                private String user_name;
                private double lat;
                private double lng;
                private int is_meet;
                private String content;
                private String poi;

                public String getPoi() {
                    return poi;
                }

                public void setPoi(String poi) {
                    this.poi = poi;
                }

                private String imageCountry;
                private String imageCity;

                private List<String> labels;
                private List<String> alllabel;

                /**
                 * No length is checked on these arrays, here or in their setters.
                 */
                private float[] face_rect;
                private float[] face_position;

                /**
                 * Returns the stored array itself, not a copy, so writing into it changes this
                 * object.
                 */
                public float[] getFace_rect() {
                    return face_rect;
                }

                /**
                 * Stores the caller's array reference, so the caller's later writes show up here.
                 */
                public void setFace_rect(float[] face_rect) {
                    this.face_rect = face_rect;
                }

                public float[] getFace_position() {
                    return face_position;
                }

                public void setFace_position(float[] face_position) {
                    this.face_position = face_position;
                }

                public String getImageCountry() {
                    return imageCountry;
                }

                public void setImageCountry(String imageCountry) {
                    this.imageCountry = imageCountry;
                }

                public String getImageCity() {
                    return imageCity;
                }

                public void setImageCity(String imageCity) {
                    this.imageCity = imageCity;
                }

                /**
                 * Returns the stored list reference, the same as every list getter in this file.
                 */
                public List<String> getLabels() {
                    return labels;
                }

                public void setLabels(List<String> labels) {
                    this.labels = labels;
                }

                public List<String> getAlllabel() {
                    return alllabel;
                }

                public void setAlllabel(List<String> alllabel) {
                    this.alllabel = alllabel;
                }

                public int getIs_meet() {
                    return is_meet;
                }

                public void setIs_meet(int is_meet) {
                    this.is_meet = is_meet;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getGuid() {
                    return guid;
                }

                public void setGuid(String guid) {
                    this.guid = guid;
                }

                public String getImg_url() {
                    return img_url;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }

                public float getScore() {
                    return score;
                }

                /**
                 * The int argument is widened to float on assignment.
                 */
                public void setScore(int score) {
                    this.score = score;
                }

                public long getTake_time() {
                    return take_time;
                }

                public void setTake_time(long take_time) {
                    this.take_time = take_time;
                }

                public long getPub_time() {
                    return pub_time;
                }

                public void setPub_time(long pub_time) {
                    this.pub_time = pub_time;
                }

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public int getLiked() {
                    return liked;
                }

                public void setLiked(int liked) {
                    this.liked = liked;
                }

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }

            /**
             * Adds location, label and face fields to SignalBubble. Names such as imageCountry,
             * labels, face_rect, alllabel and poi also appear in OriginInfo, but these are
             * separate fields on a separate object, so setting one does not change the other.
             */
            public static class SignalDetail extends SignalBubbleApi.SignalBubbleData.SignalBubble {


                private static final long serialVersionUID = -8547021071284292594L;
                private double lat;
                private double lng;
                private double distance;
                private double user_distance;
                private String poi;
                private String userCountry;
                private String userCity;
                private String imageCountry;
                private String imageCity;
                private String image_location_label;
                private String image_time_label;
                private String user_location_label;
                private List<String> labels;
                /**
                 * Like the OriginInfo arrays, these have no length check, and the accessors hand
                 * over the same array reference.
                 */
                private float[] face_rect;
                private float[] face_position;
                /**
                 * matchedlabel exists only here, not in OriginInfo.
                 */
                private List<String> matchedlabel;
                private List<String> alllabel;

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }

                public double getDistance() {
                    return distance;
                }

                public void setDistance(double distance) {
                    this.distance = distance;
                }

                public double getUser_distance() {
                    return user_distance;
                }

                public void setUser_distance(double user_distance) {
                    this.user_distance = user_distance;
                }

                public String getPoi() {
                    return poi;
                }

                public void setPoi(String poi) {
                    this.poi = poi;
                }

                public String getUserCountry() {
                    return userCountry;
                }

                public void setUserCountry(String userCountry) {
                    this.userCountry = userCountry;
                }

                public String getUserCity() {
                    return userCity;
                }

                public void setUserCity(String userCity) {
                    this.userCity = userCity;
                }

                public String getImageCountry() {
                    return imageCountry;
                }

                public void setImageCountry(String imageCountry) {
                    this.imageCountry = imageCountry;
                }

                public String getImageCity() {
                    return imageCity;
                }

                public void setImageCity(String imageCity) {
                    this.imageCity = imageCity;
                }

                public String getImage_location_label() {
                    return image_location_label;
                }

                public void setImage_location_label(String image_location_label) {
                    this.image_location_label = image_location_label;
                }

                public String getImage_time_label() {
                    return image_time_label;
                }

                public void setImage_time_label(String image_time_label) {
                    this.image_time_label = image_time_label;
                }

                public String getUser_location_label() {
                    return user_location_label;
                }

                public void setUser_location_label(String user_location_label) {
                    this.user_location_label = user_location_label;
                }

                public List<String> getLabels() {
                    return labels;
                }

                public void setLabels(List<String> labels) {
                    this.labels = labels;
                }

                public float[] getFace_rect() {
                    return face_rect;
                }

                public void setFace_rect(float[] face_rect) {
                    this.face_rect = face_rect;
                }

                public float[] getFace_position() {
                    return face_position;
                }

                public void setFace_position(float[] face_position) {
                    this.face_position = face_position;
                }

                public List<String> getMatchedlabel() {
                    return matchedlabel;
                }

                public void setMatchedlabel(List<String> matchedlabel) {
                    this.matchedlabel = matchedlabel;
                }

                public List<String> getAlllabel() {
                    return alllabel;
                }

                public void setAlllabel(List<String> alllabel) {
                    this.alllabel = alllabel;
                }
            }


        }
    }

    /**
     * The reply's data payload. Here lasttime is a long, the same type that post takes for its
     * lasttime parameter.
     */
    public static class SignalData implements Serializable {
        private static final long serialVersionUID = 7210809079040986317L;
        private long lasttime;
        private int status;
        /**
         * The items reuse SignalPage.SignalImage, so getDisplayType and its caching apply to them
         * too.
         */
        private List<SignalPage.SignalImage> images;
        /**
         * more and rank start as null and stay null unless set, so check for null before using
         * either. For more, isLegalData also tells whether its two fields are both usable.
         */
        private MoreInfo more;

        private Rank rank;

        public Rank getRank() {
            return rank;
        }

        public void setRank(Rank rank) {
            this.rank = rank;
        }

        public long getLasttime() {
            return lasttime;
        }

        public void setLasttime(long lasttime) {
            this.lasttime = lasttime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<SignalPage.SignalImage> getImages() {
            return images;
        }

        public void setImages(List<SignalPage.SignalImage> images) {
            this.images = images;
        }

        public MoreInfo getMore() {
            return more;
        }

        public void setMore(MoreInfo more) {
            this.more = more;
        }

        /**
         * Holds a count and one image URL, and isLegalData requires both.
         */
        public static class MoreInfo implements Serializable {
            private static final long serialVersionUID = 240489050744478863L;
            private int num;
            private String img_url_s;

            /**
             * Requires both parts: num must be above 0 and img_url_s must be non-empty. With num
             * 0 the result is false whatever the URL holds.
             */
            public boolean isLegalData() {
                return num > 0 && !StringUtils.isEmpty(img_url_s);
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getImg_url_s() {
                return img_url_s;
            }

            public void setImg_url_s(String img_url_s) {
                this.img_url_s = img_url_s;
            }
        }
    }

    /**
     * Three numbers: total and count are ints and rank is a double. No relation between them is
     * checked here.
     */
    public static class Rank implements Serializable {
        private static final long serialVersionUID = -4389558710053162636L;
        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getRank() {
            return rank;
        }

        public void setRank(double rank) {
            this.rank = rank;
        }

        private int count;
        private double rank;
    }

    /**
     * getDisplayType chooses only among the first three values.
     */
    public enum DisplayType {
        normal, hi_light, hi_light_dark, more
    }
}
