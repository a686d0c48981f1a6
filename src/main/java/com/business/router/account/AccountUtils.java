/*
 * Keeps the signed-in user's profile and the values derived from it in two layers: a static
 * in-memory map and persistent preferences, both under the same keys. Writers store to both
 * layers. Each getter reads the map first, falls back to preferences, and puts only a non-empty
 * result back into the map. A profile-change listener registered at class load rewrites the cache
 * from a new Profile, and a changed avatar URL starts an asynchronous request whose GUID result is
 * cached as well. clearCache drops the user keys from both layers.
 */
package com.business.router.account;

import com.business.router.bean.GuidByUrlApi;
import com.business.router.bean.Profile;
import com.business.router.eventdispatch.ProfileEditEvent;
import com.component.network.callback.ResultCallback;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;

public class AccountUtils {

    /**
     * The in-memory layer uses the same key strings as preferences. It holds a Profile under
     * "user_profile" and strings under the other keys, so each getter casts according to its key.
     */
    private static HashMap<String, Object> accountMap;

    /**
     * For a non-null Profile the listener rewrites both layers and then empties the map, so the
     * next getters reload their values from preferences.
     */
    private static ProfileEditEvent profileChangeEvent = new ProfileEditEvent() {

        @Override
        public void profileChanged(Profile user) {
            if(user == null){
                return;
            }
            cacheAllUserProfile(user);
            accountMap.clear();
        }
    };

    static {
        // The map must exist before the listener is registered, because the callback writes to the
        // map and clears it.
        accountMap = new HashMap<>();
        ObserverFacade.register(profileChangeEvent);
    }

    /**
     * 缓存所有用户信息
     */
    public static void cacheAllUserProfile(Profile user) {
        if (user == null) {
            return;
        }
        // Serializing and parsing back gives the map its own Profile instance, so later changes to
        // the caller's object do not reach the cached one. The same JSON string is what
        // getProfileFromSp parses later.
        String profileStr = new Gson().toJson(user);
        Profile cacheResult = new Gson().fromJson(profileStr, Profile.class);
        accountMap.put("user_profile", cacheResult);

        PreferenceHelper.getInstance().put("user_profile", profileStr);
        PreferenceHelper.getInstance().put("USER_ID", user.uid);
        accountMap.put("USER_ID", user.uid);
        PreferenceHelper.getInstance().put("user_nickname", user.name);
        accountMap.put("user_nickname", user.name);
        // An empty gender leaves the previously stored gender in place rather than clearing it.
        if (!StringUtils.isEmpty(user.gender)) {
            cacheGender(user.gender);
        }
        // This call may start a network request for the avatar GUID.
        cacheAvatar(user.avatar);
    }

    /**
     * The age is computed from the birthday by StringUtils.getAge. It is 0 when no profile is
     * cached or the profile has no birthday.
     */
    public static int getUserAge() {
        Profile profile = (Profile) accountMap.get("user_profile");
        if (profile == null) {
            profile = getProfileFromSp();
        }
        if (profile != null && !StringUtils.isEmpty(profile.birthday)) {
            return StringUtils.getAge(profile.birthday);
        }
        return 0;
    }

    /**
     * Only a non-null parse result goes into the map, so a missing profile is read from
     * preferences again on every call.
     */
    private static Profile getProfileFromSp() {
        String profileStr = PreferenceHelper.getInstance().getString("user_profile");
        Profile profile = new Gson().fromJson(profileStr, Profile.class);
        if (profile != null) {
            accountMap.put("user_profile", profile);
        }
        return profile;
    }

    public static boolean isAvatarVerify() {
        Profile profile = (Profile) accountMap.get("user_profile");
        if (profile == null) {
            profile = getProfileFromSp();
        }
        if (profile != null) {
            // Only avatarVerified equal to 1 counts as verified. A value of 0 or any other number
            // gives false, and so does a missing profile.
            return profile.avatarVerified == 1 ? true : false;
        }
        return false;
    }

    public static String getUserGender() {
        // Lookup order is memory, then preferences, then the map is refilled only with a non-empty
        // value. The result can still be null or empty.
        String gender = (String) accountMap.get("user_gender");
        if (StringUtils.isEmpty(gender))
            gender = PreferenceHelper.getInstance().getString("user_gender");
        if (!StringUtils.isEmpty(gender)) {
            accountMap.put("user_gender", gender);
        }
        return gender;
    }

    public static String getUserId() {
        String uId = (String) accountMap.get("USER_ID");
        if (StringUtils.isEmpty(uId))
            uId = PreferenceHelper.getInstance().getString("USER_ID");
        if (!StringUtils.isEmpty(uId)) {
            accountMap.put("USER_ID", uId);
        }
        return uId;
    }

    /**
     * 获取用户头像
     */
    public static String getAvatar() {
        String avatar = (String) accountMap.get("user_avatar");
        if (StringUtils.isEmpty(avatar)) {
            avatar = PreferenceHelper.getInstance().getString("user_avatar");
        }
        if (!StringUtils.isEmpty(avatar)) {
            accountMap.put("user_avatar", avatar);
        }
        return avatar;
    }

    /**
     * 获取用户昵称
     */
    public static String getUserName() {
        String nickName = (String) accountMap.get("user_nickname");
        if (StringUtils.isEmpty(nickName)) {
            nickName = PreferenceHelper.getInstance().getString("user_nickname");
        }
        if (!StringUtils.isEmpty(nickName)) {
            accountMap.put("user_nickname", nickName);

        }
        return nickName;
    }

    public static String getAvatarGuid() {
        String avatarGuid = (String) accountMap.get("avatar_guid");
        if (StringUtils.isEmpty(avatarGuid)) {
            avatarGuid = PreferenceHelper.getInstance().getString("avatar_guid");
        }
        if (!StringUtils.isEmpty(avatarGuid)) {
            accountMap.put("avatar_guid", avatarGuid);
        }
        return avatarGuid;
    }

    public static void cacheGender(String gender) {
        // Empty input is ignored, so this method cannot erase a stored gender.
        if (StringUtils.isEmpty(gender)) {
            return;
        }
        PreferenceHelper.getInstance().put("user_gender", gender);
        accountMap.put("user_gender", gender);
    }

    public static void cacheAvatarGuid(String avatarGuid) {
        if (StringUtils.isEmpty(avatarGuid))
            return;
        PreferenceHelper.getInstance().put("avatar_guid", avatarGuid);
        accountMap.put("avatar_guid", avatarGuid);
    }

    public static void cacheAvatar(final String avatar) {
        if (StringUtils.isEmpty(avatar))
            return;
        // The new URL is compared with the persisted one, ignoring case. An unchanged avatar skips
        // both the write and the GUID request, so "A.jpg" arriving after "a.jpg" does nothing.
        if (avatar.equalsIgnoreCase(PreferenceHelper.getInstance().getString("user_avatar"))) { //如果直接从服务器拿到的头像和之前保存的一样就不用再转guid了
            return;
        }
        PreferenceHelper.getInstance().put("user_avatar", avatar);
        accountMap.put("user_avatar", avatar);
        // The URL is stored before the request is sent, so until the response arrives avatar_guid
        // still holds the value cached earlier. Only a response with a non-empty data.guid gets
        // cached, and the error callback does nothing.
        GuidByUrlApi.fetchNetData(avatar, new ResultCallback<Integer, GuidByUrlApi>() {
            @Override
            public void result(Integer aInteger, GuidByUrlApi guidApi) {
                if (guidApi != null && guidApi.data != null && !StringUtils.isEmpty(guidApi.data.guid)) {
                    PreferenceHelper.getInstance().put("avatar_guid", guidApi.data.guid);
                    accountMap.put("avatar_guid", guidApi.data.guid);
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer aInteger, String aString) {

            }
        });
    }


    public static boolean isNewUserRegister() {
        // This flag lives only in preferences, never in the map, and clearCache does not remove
        // it.
        return PreferenceHelper.getInstance().getBoolean("key_new_user_register");
    }

    public static void setIsNewUserRegister(boolean isNewUser) {
        PreferenceHelper.getInstance().putBoolean("key_new_user_register", isNewUser);
    }

    /**
     * Removes the six user keys from preferences and empties the map. key_new_user_register is
     * kept.
     */
    public static void clearCache() {
        PreferenceHelper.getInstance().remove("USER_ID");
        PreferenceHelper.getInstance().remove("user_avatar");
        PreferenceHelper.getInstance().remove("user_nickname");
        PreferenceHelper.getInstance().remove("avatar_guid");
        PreferenceHelper.getInstance().remove("user_gender");
        PreferenceHelper.getInstance().remove("user_profile");
        accountMap.clear();
    }
}
