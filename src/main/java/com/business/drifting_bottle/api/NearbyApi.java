/*
 * Builds request parameter maps for two nearby-user queries and models their response. getParams
 * covers a location-based query with filters, and getNearbyParamsOfImg covers a query tied to one
 * image guid. Both return plain maps of strings for the caller to post. The response's data holds
 * a NearbyData with a more value and a list of NearbyUser profiles.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyApi extends RootApiBean {

    private static final long serialVersionUID = 80110945620342070L;
    /**
     * Null until setData is called.
     */
    private NearbyData data;

    public NearbyData getData() {
        return data;
    }

    public void setData(NearbyData data) {
        this.data = data;
    }

    /**
     * Every argument is converted to its decimal string. Example: index 0, count 20, genderType 1,
     * lat 39.9 gives "0", "20", "1", "39.9".
     */
    public static Map<String, String> getParams(int index, int count, int genderType, int had_feed, int avatar_verify, double lat, double lng) {
        Map<String, String> params = new HashMap();
        params.put("index", index + "");
        params.put("count", count + "");
        params.put("gender_type", genderType + "");
        params.put("had_feed", had_feed + "");
        params.put("avatar_verify", avatar_verify + "");
        // lat and lng use Java's double-to-string conversion, so very small magnitudes come out in
        // exponent form, such as 1.0E-4 for 0.0001.
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        return params;
    }

    /**
     * Builds the parameter map for paging nearby users of one image, keyed by that image's guid.
     */
    public static Map<String, String> getNearbyParamsOfImg(int index, int count, String guid) {
        Map<String, String> params = new HashMap<>();
        params.put("index", index + "");
        params.put("count", count + "");
        // guid goes in as given, and HashMap accepts a null value, so a null guid puts a null
        // entry in the map.
        params.put("guid", guid);
        return params;

    }

    /**
     * Page of nearby users plus the more value returned with it.
     */
    public static class NearbyData implements Serializable {

        private static final long serialVersionUID = 8316455932068197399L;
        /**
         * An int rather than a boolean; its meaning is whatever the server sends.
         */
        private int more;
        private List<NearbyUser> users;

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }

        public List<NearbyUser> getUsers() {
            return users;
        }

        public void setUsers(List<NearbyUser> users) {
            this.users = users;
        }

        /**
         * Minimal public profile of a nearby user: gender, uid, name and avatar URL.
         */
        public static class NearbyUser implements Serializable {
            private static final long serialVersionUID = -6351237409610496335L;
            private String gender;
            private String uid;
            private String name;
            private String avatar;

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }

}
