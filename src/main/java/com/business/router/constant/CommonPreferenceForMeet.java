/*
 * Defines string keys for preference entries: the session, the logged-in user's profile and
 * settings, IM connection data, location, one-time guide flags and clustering options. USER_ID is
 * read by APIConfigForMeet.getUrl to fill the fr parameter. OUT_CLEAR_KEYS groups a subset of
 * these keys into one array.
 */
package com.business.router.constant;

/**
 *  SharePreference的keys
 */

public class CommonPreferenceForMeet {
    /**
     * SESSION_ID and USER_ID use upper-case values, while the other keys are lower-case. The
     * strings themselves are the stored keys, so they must stay exactly as written for data saved
     * earlier to be found.
     */
    public static final String SESSION_ID = "SESSION_ID";
    /**
     * APIConfigForMeet.getUrl reads this key with an empty default and appends any non-empty value
     * as ?fr=. Removing or emptying the stored value stops the parameter from being sent.
     */
    public static final String USER_ID = "USER_ID";

    public static final String SP_DEFAULT_IMG_ADD_GUIDE = "sp_default_img_add_guide";

    /**
     * 设置
     */
    public static final String USER_PROFILE = "user_profile";

    public static final String USER_NICKNAME = "user_nickname"; // 用户昵称
    public static final String USER_AVATAR = "user_avatar";     // 用户头像
    public static final String USER_CITY = "user_city";        // 用户城市
    public static final String USER_GENDER = "user_gender";     // 用户性别
    public static final String USER_TIPS = "user_tips";        // 用户tips

    public static final String SETTING_PUSH = "setting_push";  // 推送设置
    public static final String SETTING_COUPLE = "setting_couple"; // 情侣相册配对设置

    public static final String SETTING_LOST_PHOTO = "setting_lost_photo"; // 允许陌生人扫描照片


    /**
     * IM相关
     */
    public static final String IM_HOST = "im_host";
    public static final String IM_PORT = "im_port";
    public static final String IM_TOKEN = "im_token"; //单聊IM的通道token

    /**
     * face 人脸是否上传
     */
    public static final String FACE_SCAN = "face_scan";

    /**
     * nearby
     */
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";

    /**
     * avatar
     */
    public static final String AVATAR_IS_AUTH = "avatar_is_auth";
    public static final String AVATAR_GUID = "avatar_guid";
    public static final String KEY_SELF_REAL_HEADER_PATH = "key_self_real_header_path";

    // 首次扫描作指引
    public static final String KEY_GUIDE_FIRST_SCANNING_MASK = "key_guide_first_scanning_mask";
    public static final String KEY_FIRST_SHOW_HOME_FIGURE_BTN = "key_first_show_home_figure_btn";
    public static final String KEY_FIRST_SHOW_HOME_CIRCLE_BTN = "key_first_show_home_circle_btn";
    public static final String KEY_FIRST_SHOW_CAPTURE_PHOTO_TIP = "key_first_show_capture_photo_tip";  // capture 界面上的tip，告诉用户可以建群或分享了
    public static final String KEY_FIRST_SHOW_SCAN_DETAIL_TIP = "key_first_show_scan_detail_tip";

    public static final String KEY_PHOTO_COUNT = "key_photo_count";         // 照片数量
    /**
     * Name and value differ: the constant is KEY_PHOTO_DAYS, but the stored key is key_photo_time.
     * Only the value matters for lookups, so the constant can be renamed freely, while changing
     * the string would leave data written under the old key out of reach.
     */
    public static final String KEY_PHOTO_DAYS = "key_photo_time";           // 照片天数

    public static final String KEY_IS_FIRST_SCAN_PHOTO = "key_is_first_scan_photo";

    public static final String KEY_UNIVERSE_IS_UNREAD = "key_universe_is_unread";

    public static final String KEY_FEED_MASK_GUIDE = "key_feed_mask_guide";

    public static final String KEY_IS_REQUEST_MAIN_PERMISSION = "key_is_request_main_permission";

    public static final String KEY_FIRST_POKE_POINT = "key_first_poke_point";
    public static final String KEY_OF_AVATAR_PATH_AUTH_RESULT = "key_of_avatar_path_auth_result";

    public static final String KEY_COMPLETE_PROFILE = "key_complete_profile";

    public static final String KEY_COMPLETE_PROFILE_CHANGE_HEAD = "key_complete_profile_change_head";

    public static final String KEY_NEW_USER_REGISTER = "key_new_user_register";

    public static final String KEY_CREATE_TIME = "key_create_time";

    public static final String KEY_FACE_FIRST_UPLOAD = "key_face_first_upload";


    public static final String KEY_FIRST_ENERGY = "key_first_energy"; //首次点亮照片，微光

    public static final String KEY_FIRST_UNIVERSE = "key_first_universe"; //首次点亮照片，星云

    public static final String KEY_NEARBY_PEOPLE_FILTER_GENDER_TYPE = "key_nearby_people_filter_gender_type";  // 附近人筛选_性别筛选
    public static final String KEY_NEARBY_PEOPLE_FILTER_HAS_FEED = "key_nearby_people_filter_has_feed";  // 附近人筛选_有照片
    public static final String KEY_NEARBY_PEOPLE_FILTER_AVATAR_VERIFIED = "key_nearby_people_filter_avatar_verified";  // 附近人筛选_已认证

    /**
     * Holds 11 keys: SESSION_ID, USER_ID, FACE_SCAN, IM_TOKEN, KEY_SELF_REAL_HEADER_PATH,
     * KEY_OF_AVATAR_PATH_AUTH_RESULT, USER_AVATAR, AVATAR_IS_AUTH and the three nearby-people
     * filter keys. Other profile keys, such as USER_NICKNAME, USER_CITY and USER_GENDER, are not
     * in it, and neither are the guide flags. The array takes its strings from the constants
     * above, so changing a constant's value changes the array entry too.
     */
    public static final String[] OUT_CLEAR_KEYS = {SESSION_ID, USER_ID, FACE_SCAN, IM_TOKEN, KEY_SELF_REAL_HEADER_PATH,
            KEY_OF_AVATAR_PATH_AUTH_RESULT, USER_AVATAR, AVATAR_IS_AUTH, KEY_NEARBY_PEOPLE_FILTER_GENDER_TYPE,
            KEY_NEARBY_PEOPLE_FILTER_HAS_FEED, KEY_NEARBY_PEOPLE_FILTER_AVATAR_VERIFIED};

    public static final String KEY_GUIDE_ALBUM_SHARE_PHOTO = "key_guide_album_share_photo";
    public static final String KEY_GUIDE_IMAGEBROWSER = "key_guide_imagebrowser";
    //未读数
    public static final String KEY_SYS_NOTIFY_POINT = "key_sys_notify_point";

    /**
     * 划像匹配时，绘制侧边栏 会显示一行提示，再由点击事件记录该入口是否显示
     */
    public static final String KEY_MATCH_SCORE_TAG_SAY_HI_HINT = "key_match_score_tag_say_hi_hint";

    // 是否点击过开始匹配
    public static final String KEY_CLICK_START_SCAN = "key_click_start_scan";

    public static final String KEY_DEFAULT_MATCHED_SIGNAL_DATA = "key_default_matched_signal_data";
    public static final String KEY_PEOPLE_DETAIL_SEND_WX_HINT = "key_people_detail_send_wx_hint";
    public static final String KEY_PEOPLE_DETAIL_SHOW_GUIDE= "key_people_detail_show_guide";
    public static final String KEY_SCAN_PHOTO_TOTAL_TIME = "key_scan_photo_total_time";

    // 大数据云端用户部分分群关键字
    public static final String USER_CLUSTER_UUID = "user_cluster_uuid";

    /**
     * The stored key is key_cluster_stamp, which does not follow the constant's name; only this
     * string is used for lookups.
     */
    public static final String KEY_CLUSTER_TIMESTAMP = "key_cluster_stamp";
    public static final String KEY_CLUSTER_COUNT = "key_cluster_count";

    //native so版本号
    public static final String KEY_VERSIONS = "versions";

    // cellular network (4g, 5g...)
    public static final String KEY_CONTINUE_ON_MOBILE = "key_continue_on_mobile";   // 4g/5g网络下仍然继续聚类
    /**
     * KEY_ALLOW_SLOW_CLUSTER and KEY_SHOW_SLOW_CLUSTER_DIALOG carry the same trailing note, but
     * they are separate keys with separate stored values.
     */
    public static final String KEY_ALLOW_SLOW_CLUSTER = "key_allow_slow_cluster";   // 非 wifi 网络

    public static final String KEY_SHOW_SLOW_CLUSTER_DIALOG = "key_show_slow_cluster_dialog";   // 非 wifi 网络


}
