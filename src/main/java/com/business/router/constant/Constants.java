/*
 * Defines the string keys used as request parameter names for the app's API calls, in two groups.
 * The Meet group extends the Honey group, so code that uses the Meet names can also reach every
 * Honey key. Several constants share one value. For example, "token", "remoteid", "type",
 * "duration", "text" and "phone" each appear under more than one name, and all of them build the
 * same key.
 */
package com.business.router.constant;

/**
 * The outer class has no members of its own, so callers always go through one of the two nested
 * interfaces, for example Constants.APIParamsForMeet.GROUPID.
 */
public class Constants {
    /**
     * Fields in an interface are implicitly public static final, so each name is a compile-time
     * constant that is inlined at the places that use it.
     */
    public interface APIParamsForHoney {
        String ID = "id";
        String HID = "hid";
        String TAG = "tag";
        String LNG = "lng";
        String LAT = "lat";
        String POI = "poi";
        String POI_ID = "poi_id";
        String INTRO = "intro";
        String MARKS = "marks";
        String COUNT = "count";
        String CODE = "code";
        String NAME = "name";
        String PHONENUM = "phone";
        String EFFECT_ID = "effect_id";
        String FILTER_ID = "filter_id";
        String STICKER_ID = "sticker_id";
        String EFFECT_COUNT = "effect_count";
        String FILTER_COUNT = "filter_count";
        String STICKER_COUNT = "sticker_count";
        String MUSIC_COUNT = "music_count";
        String MUSIC_ID = "music_id";
        String MUSIC_NAME = "music_name";
        String MUSIC_VOLUME = "music_volume";
        String MUSIC_SOURCE = "music_source";
        String MUSIC_ARTIST = "music_artist";
        String MUSIC_LIST = "music_list";
        String VELOCITY = "velocity";
        String TEXT = "text";
        String IS_OPEN = "is_open";

        String ROTATE = "rotate";
        String ALT = "alt";

        String POI_DISPLAY = "poi_display";
        String MUSIC_GUID = "music_guid";
        String LENGTH = "length";

        String LOCTYPE = "loctype";
        String EDIT_DURATION = "edit_duration";
        String REASON = "reason";
        String CHALLENGE = "challenge";
        /**
         * Unlike most keys here, this value is uppercase, and key matching is case-sensitive, so
         * "USER_ID" and "user_id" are different parameters.
         */
        String USER_ID = "USER_ID";
        String SESSION_ID = "SESSION_ID";
        /**
         * ACCESS_TOKEN and ACCESSTOKEN differ in both underscore and case, so they produce two
         * distinct keys, "access_token" and "accessToken".
         */
        String ACCESS_TOKEN = "access_token";
        String ACCESSTOKEN = "accessToken";
        String VALIDATE = "validate";
        String TAG_IDS = "tag_ids";
        String PHONE_NUM = "phone_num";
        String AUDIO_STYLE = "style";
        String AUDIO_TAB = "tab";
        String AUDIO_INFO = "audio_info";
        String VIDEO_SHARE_TYPE = "share_type";
        /**
         * Has the same value as TOKEN, so if both are put into one map, the value written later
         * replaces the earlier one.
         */
        String MI_PUSH_REG_ID = "token";
        String PASSWPRD = "passwd";
        /**
         * REMOTEDID, REMOTE_ID and the Meet group's REMOTEID all resolve to "remoteid".
         */
        String REMOTEDID = "remoteid";
        String SRC = "src";
        /**
         * Has the same key as DURATION.
         */
        String AUDIO_DUTATION = "duration";
        String DEVICEID = "device";
        String IV = "iv";
        String KEY_ABTEST = "item";
        String TMP_ID = "tmp_id";
        String SEX = "sex";
        String FILEBLOCK = "fileblock";
        String REMOTE_ID = "remoteid";
        String NETWORK = "network";
        String SOURCE = "source";
        String NICKNAME = "nickname";
        String PHONE = "phone";
        String PATCH_VERSION = "patch_version";
        String BASE_VERSION = "base_version";
        String MOLIVE_UID = "molive_uid";
        String CONTACTS = "contacts";
        String VIDEEO_INFOS = "videeo_infos";
        String FOLLOW_PROTECT = "follow_protect";
        /**
         * Has the same key as TEXT.
         */
        String VIDEO_TEXT = "text";
        String VERSION = "version";
        String CAMERA_MOVING = "camera_moving";
        String OBJEECT_MOVING = "object_moving";
        String LAST_VIDEO_ID = "last_cid";
        String CONFIG = "config";
        String MULTI_VIDEO = "multi_video";
        String VIDEO_INFOS = "video_infos";
        String VIDEOS_INFO = "videos_info";
        String LOG = "log";
        String IP = "ip";
        String CONFIGITEM = "configItem";
        String ZOOM_CONTROL = "zoom_control";
        String INFO = "info";
        String DURATION = "duration";
        String CHANNEL = "channel";
        String LOG_ID = "logid";
        String ENTIRE = "entire";
        String TYPE = "type";
        String GUID = "guid";
        String ALBUM = "album";
        String ROM = "rom";
        String UUID = "uuid";
        String DEVICENAME = "deviceName";
        /**
         * Has the same key as TYPE, so a resource type and a general type cannot both be sent in
         * one parameter map.
         */
        String RESOURCE_TYPE = "type";
        String SECCODE = "seccode";
        String INDEX = "index";
        String CUSTOM_TITLE = "custom_title";
        String TAGS = "tags";
        String MODEL = "model";
        String ACC = "acc";
        String SAVE = "save";
        String OFFSET = "offset";
        String SESSIONID = "sessionid";
        String GUIDS = "guids";
        String VIDEO_ID = "videoid";
        String ACTION = "action";
        String FROM = "fr";
        String WIDTH = "width";
        String HEIGHT = "height";
        String WORDS = "words";
        String NETWORD = "netword";
        String TASK = "task";
        String AVATAR = "avatar";
        String KEY_WORD = "keyword";
        String TOKEN = "token";
        String CID = "cid";
        String COMMENT_CONTENT = "content";
        String TOTAL = "total";

    }

    /**
     * Extending the Honey group lets Meet code read inherited keys through this type, for example
     * APIParamsForMeet.TOKEN.
     */
    public interface APIParamsForMeet extends  APIParamsForHoney{
        String RID = "rid";
        String GROUPID = "groupid";// 群id
        String CLUSTERID = "clusterid";// 群id
        String TIME = "time";// 时间
        String TITLE = "title";// 简介
        String COVER = "cover";// 群封面
        String FEATURE = "feature";// 人脸特性
        String DATA = "data";// 人脸二进制数据
        String PACKID = "packid";// 资源id
        String FACE_NUM = "face_num";// 人脸数量
        String LAST_NUM = "last_num";// 后续是否有数据
        String HASH = "hash";
        String GROUPIDS = "groupids";
        String HASHES = "hashes";
        String PACKIDS = "packids";
        String CLUSTERIDS = "clusterids";
        String BUNDLEID = "bundleid";
        String BUNDLEIDS = "bundleids";
        String FACEID = "faceid";
        String USERNAME = "username";
        String REMOTEID = "remoteid";
        String DEVICE_NAME = "device_name";
        String SORT_TYPE = "sort_type";
    }
}
