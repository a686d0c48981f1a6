package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class UserInfoApi extends RootApiBean {

    public UserBean data;

    public UserBean getData() {
        return data;
    }

    public static class UserBean implements Serializable {
        private String uid;
        private String name;
        private String avatar;
        private String small;
        private String gender;
        private int age;
        private String city;
        private String sig;
        private int distance;
        private int avatarVerified;
        /**
         * 0: no relation yet (greet); the chat and the profile read other values as friends.
         */
        private int status;
        private String greet_id;
        private String rid;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSmall() {
            return small;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSig() {
            return sig;
        }

        public int getDistance() {
            return distance;
        }

        public int getAvatarVerified() {
            return avatarVerified;
        }

        public int getStatus() {
            return status;
        }

        public String getGreet_id() {
            return greet_id;
        }

        public String getRid() {
            return rid;
        }
    }

    /**
     * The other user's profile by uid, as /user/profile/remote answers it in data.
     */
    public static void fetchNetData(String remoteId, final ResultCallback<Integer, UserInfoApi> success, final ResultCallback<Integer, String> error) {
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("remoteid", remoteId);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/profile/remote"), mParamsMap, success, error);
    }
}
