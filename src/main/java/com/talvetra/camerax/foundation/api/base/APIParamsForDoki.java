/*
 * Defines string key constants; as interface fields they are implicitly public, static and final,
 * and a class that implements the interface can use them unqualified. Several constants share one
 * value, so two names can yield the identical key, while others with similar names hold different
 * values. Changing a value changes the key for every name that uses it.
 */
package com.talvetra.camerax.foundation.api.base;

public interface APIParamsForDoki {
    String ALBUM = "album";
    String LNG = "lng";
    String LAT = "lat";
    String DEVICEID = "device";
    String DEVICENAME = "deviceName";
    /**
     * NETWORD holds "netword", a different key from NETWORK's "network" further down; choose by
     * value, not by name.
     */
    String NETWORD = "netword";
    String ROM = "rom";
    String MODEL = "model";
    String EFFECT_ID = "effect_id";
    String LOG = "log";
    String EVENT_ID = "eventId";
    String ZOOM_CONTROL = "zoom_control";
    String MULTI_VIDEO = "multi_video";
    String MUSIC_SOURCE = "music_source";
    String EDIT_DURATION = "edit_duration";
    String VELOCITY = "velocity";
    String ROTATE = "rotate";
    String CAMERA_MOVING = "camera_moving";
    String OBJEECT_MOVING = "object_moving";
    String MUSIC_LIST = "music_list";

    /**
     * The key value is "style_v2" and does not follow the constant's name.
     */
    String AUDIO_STYLE = "style_v2";
    /**
     * Holds "duration", the same value as DURATION, so either constant yields the identical key.
     */
    String AUDIO_DUTATION = "duration";
    String VIDEO_INFOS = "video_infos";
    String MUSIC_ID = "music_id";
    String MUSIC_GUID = "music_guid";
    String MUSIC_VOLUME = "music_volume";
    String CUSTOM_TITLE = "custom_title";


    String IS_OPEN = "is_open";
    /**
     * The key value is "last_cid", so the name does not predict the value here.
     */
    String LAST_VIDEO_ID = "last_cid";
    String POI = "poi";
    String POI_DISPLAY = "poi_display";
    String POI_ID = "poi_id";
    String VIDEO_TEXT = "text";
    String TAG = "tag";
    String MOLIVE_UID = "molive_uid";


    String MUSIC_COUNT = "music_count";
    String EFFECT_COUNT = "effect_count";
    String FILTER_ID = "filter_id";
    String STICKER_ID = "sticker_id";
    String FILTER_COUNT = "filter_count";
    String STICKER_COUNT = "sticker_count";


    String VIDEOS_INFO = "videos_info";
    /**
     * VIDEOS_INFO, VIDEEO_INFOS and VIDEO_INFOS hold three different values, "videos_info",
     * "videeo_infos" and "video_infos"; swapping one for another changes the key.
     */
    String VIDEEO_INFOS = "videeo_infos";
    String VIDEO_SHARE_TYPE = "share_type";
    /**
     * Equal to REMOTEDID further down; both hold "remoteid".
     */
    String REMOTE_ID = "remoteid";
    String VIDEO_ID = "videoid";


    String USER_ID = "user_id";
    String MUSIC_NAME = "music_name";
    String MUSIC_ARTIST = "music_artist";

    String AUDIO_INFO = "audio_info";
    String AUDIO_TAB = "tab";

    /**
     * These puzzle constants use the plain keys "title", "position" and "template", with no puzzle
     * prefix in the value.
     */
    String PUZZLE_TITLE = "title";
    String PUZZLE_POSITION = "position";
    String PUZZLE_TEMPLATE = "template";

    String ID = "id";
    String TMP_ID = "tmp_id";
    String DURATION = "duration";
    /**
     * Holds "token", the same value as TOKEN, so the two cannot be told apart once used as a key.
     */
    String MI_PUSH_REG_ID = "token";

    String CODE = "code";
    String HID = "hid";
    String TOKEN = "token";
    /**
     * "accessToken" in camel case is a different key from ACCESS_TOKEN's "access_token" further
     * down.
     */
    String ACCESSTOKEN = "accessToken";
    /**
     * SESSIONID is "sessionid" and SESSION_ID is "SessionId"; string keys compare
     * case-sensitively, so these are two distinct keys.
     */
    String SESSIONID = "sessionid";
    String SESSION_ID = "SessionId";
    String REMOTEDID = "remoteid";
    String PHONE = "phone";
    String KEY_NONCE_STR = "nonce_str";
    String KEY_SLOTS = "slots";

    String NAME = "name";
    String IP = "ip";
    String LOG_ID = "logid";
    String VERSION = "version";
    String BASE_VERSION = "base_version";
    String PATCH_VERSION = "patch_version";
    String CHANNEL = "channel";
    String GUID = "guid";
    String FOLLOW_PROTECT = "follow_protect";
    String IV = "iv";

    String ACCESS_TOKEN = "access_token";   // 第三方用户授权凭证
    String OFFSET = "offset";
    String VALIDATE = "validate";
    String CHALLENGE = "challenge";
    String SECCODE = "seccode";
    String ACC = "acc";
    String CID = "cid";


    String NETWORK = "network";
    String ALT = "alt";
    String SRC = "src";
    String LOCTYPE = "loctype";
    String REASON = "reason";


    /**
     * Same "phone" value as PHONE above; PHONE_NUM on the next line is the separate key
     * "phone_num".
     */
    String PHONENUM = "phone";         // 手机
    String PHONE_NUM = "phone_num";
    String CONFIG = "config";
    String CONFIGITEM = "configItem";

    String SOURCE = "source";


    String COUNT = "count";
    String UUID = "uuid";   // uuid字段



    String FILEBLOCK = "fileblock";             // file
    String SEX = "sex";
    String NICKNAME = "nickname";
    String AVATAR = "avatar";
    String INTRO = "intro";
    String NOTE = "note";
    String INFO = "info";
    /**
     * RESOURCE_TYPE further down also holds "type", so both map to one key.
     */
    String TYPE = "type";
    String SAVE = "save";
    String COMMENT_CONTENT = "content";


    String ITEM_ID = "itemId";
    String PASSWPRD = "passwd";
    String CALLBACK = "callback";
    String CONTACTS = "contacts";
    String MARKS = "marks";
    String KEY_FACE_DESC = "desc";

    String KEY_WORD = "keyword";

    String LENGTH = "length";           //长度
    String HEIGHT = "height";           //高度
    String WIDTH = "width";             //宽度
    String TOTAL = "total";             //总量
    String INDEX = "index";
    /**
     * Same "text" value as VIDEO_TEXT.
     */
    String TEXT = "text";
    String TAGS = "tags";
    String KEY_HUMAN = "human";
    String KEY_PET = "pet";
    String KEY_BABY = "baby";
    /**
     * The key value is "item".
     */
    String KEY_ABTEST = "item";
    String KEY_PUZZLE_REQUESTID = "requestId";
    String RESOURCE_TYPE = "type";
    String TAG_IDS = "tag_ids";

    String ACTION = "action";
    String ENTIRE = "entire";
    /**
     * The key value is "fr", not "from".
     */
    String FROM = "fr";
    String TASK = "task";
    String WORDS = "words";


}
