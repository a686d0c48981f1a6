/*
 * Holds a server host, a path segment and the endpoint paths, and gathers every endpoint path
 * constant into one static set. getHost lets the photox.server system property override the
 * built-in host. The static block runs once at class initialization and copies the path values
 * current at that moment, so the set keeps those strings even if a non-final path field is
 * reassigned later. Lookups in a HashSet use exact string equality, so a path with the host or a
 * query string attached does not match an entry.
 */
package com.talvetra.camerax.foundation.api.base;

import java.util.HashSet;
import java.util.Set;

/**
 * All members are static, so no instance is needed to use this class.
 */
public class ApiConfigForDoki {


    /**
     * HOST_RELEASE and HOST_TEST hold the same string, so switching between them changes nothing.
     */
    public static final String HOST_RELEASE = "https://api.service.example";
    public static final String HOST_TEST = "https://api.service.example";


    /**
     * Kept apart from the endpoint paths; of the paths in the set, only CAMERA_USER_PROFILE_ME
     * begins with "/camera".
     */
    public static final String PATH = "/camera";

    /**
     * 获取host
     *
     * @return host
     */
    public static String getHost() {
        // This returns HOST_RELEASE (or the photox.server setting), whatever HOST_TEST holds.
        return System.getProperty("photox.server", HOST_RELEASE);
    }


    // 获取用户配置信息
    public static final String CONFIG_USER_GET = "/config/user/get";
    /**
     * This field is not final, so code may reassign it; its value was already copied into
     * HONEY_API when the class initialized, and that copy does not follow the change.
     */
    public static String CAMERA_CONFIG_USER_GET = "/config/user/get";

    // 保存用户配置信息
    public static final String CONFIG_USER_SAVE = "/config/user/save";
    /**
     * Same value as CONFIG_USER_SAVE, so the set stores the string once.
     */
    public static String CAMERA_CONFIG_USER_SAVE = "/config/user/save";


    // 更新脸型
    public static final String CONFIG_FACE_MATCH = "/config/face/match";
    /**
     * Holds "/upload/face/save", a different path from CONFIG_FACE_MATCH above, so both go into
     * the set as separate entries.
     */
    public static String CAMERA_UPLOAD_FACE_SAVE = "/upload/face/save";



    // 用户公开配置
    public static final String USER_CONFIG_PUBLIC = "/user/config/public";

    // 匹配人脸形状
    public static final String UPLOAD_FACE_MATCH = "/upload/face/match";
    /**
     * Same string as UPLOAD_FACE_MATCH, so adding both to the set leaves one entry.
     */
    public static String CAMERA_UPLOAD_FACE_MATCH = "/upload/face/match";


    // 获取人脸形状
    public static final String CONFIG_FACE_QUERY = "/config/face/query";
    /**
     * Same string as CONFIG_FACE_QUERY, so the set holds it once.
     */
    public static String CAMERA_CONFIG_FACE_QUERY = "/config/face/query";

    // ABTest
    public static final String ABTEST_API = "/config/user/ab";
    // 获取app资源
    public static String CONFIG_APP_PACKAGE = "/config/app/package";

    // 获取资源列表
    public static String RESOURCE_GET = "/resource/list/get";
    /**
     * Holds "/config/public/get", distinct from USER_CONFIG_PUBLIC's "/user/config/public".
     */
    public static String CAMERA_CONFIG_PUBLIC_GET = "/config/public/get";

    // 拍摄配置
    public static String CAMERA_CONFIG_USER_SHOOT = "/config/user/shoot";

    // 滤镜分类列表接口
    public static final String EFFECT_FILTER_LISTS = "/effect/filter/type";


    // 用户个人信息profile 本人 (User)
    public static final String USER_PROFILE_ME = "/user/profile/me";

    // 用户个人信息profile 本人 (camera)
    public static String CAMERA_USER_PROFILE_ME = "/camera/user/profile/me";

    // 游客注册
    public static final String ACCOUNT_REGISTER_TEMPORARY = "/account/register/temporary";
    /**
     * Equals ACCOUNT_REGISTER_TEMPORARY's "/account/register/temporary"; the spelling of the name
     * does not change the value.
     */
    public static String CAMERA_ACCOUNT_REGISTER_TEMPPORARY = "/account/register/temporary";

    // 微信登入
    public static final String ACCOUNT_REGISTER_WEXIN = "/account/register/wexin";
    /**
     * Holds the login path "/account/login/wx_login", not the register path of
     * ACCOUNT_REGISTER_WEXIN above.
     */
    public static String CAMERA_ACCOUNT_WEXIN_LOGIN = "/account/login/wx_login";

    // 注销
    public static final String ACCOUNT_SESSION_LOGOUT = "/account/session/logout";

    // 登出
    public static final String LOGOUT = "/account/logout/logout";


    // 微信注册状态
    public static final String ACCOUNT_REGISTER_WEXIN_STATUS = "/account/register/wexin_status";

    // 获取avator
    public static final String CAMERA_UPLOAD_FACE_AVATAR = "/upload/face/avatar";

    // 更新用户信息
    public static final String UPDATE_USER_PROFILE = "/user/profile/update";

    // user信息获取（查看别人）
    public static final String USER_PROFILE_OTHER = "/user/profile/get";

    // 微信注册
    public static final String CAMERA_ACCOUNT_WEXIN_REGISTER_STATUS = "/account/register/wx_status";
    /**
     * These wx paths differ from the wexin ones above, so each becomes a separate set entry.
     */
    public static final String CAMERA_ACCOUNT_WEXIN_REGISTER = "/account/register/wx_register";


    // 推送注册与消息通知
    public static final String REGISTER_MI_PUSH = "/account/register/apns";
    public static final String REGISTER_ANDROID_ID = "/account/register/android";
    public static final String MESSAGE_NOTIFY = "/user/message/notify";


    // 手机号登入所用
    public static final String  DO_ACQUIRE_SMS_CODE = "/user/sms/code";
    public static final String  ACQUIRE_GEET_PARAMS = "/account/geetest/client";
    public static final String  BIND_PHONE_NUM = "/account/bind/phone";

    // H5 token
    public static final String ACQUIRE_H5_TOKEN = "/account/passport/client";

    // 上传图片
    public static final String UPLOAD_IMG = "/event/upload/photo";

    // 分享回调接口
    public static final String UPLOAD_SHARE_SUC = "/event/share/callback";

    // 活动列表
    public static final String  LIST_ACTIVITY = "/resource/list/activity";

    // 获取分享数据
    public static final String  GET_SHARE_DATA = "/event/share/get";

    // 用户保存多张人脸图
    public static final String UPLOAD_FACE_SAVEV2 = "/upload/face/saveV2";

    // 官方拼图
    public static final String CREATE_PUZZLE = "/event/group/submitMulti";


    // 用户参与拼图
    public static final String TAKE_PART_PUZZLE = "/event/group/takepart";


    /**
     * Every endpoint path constant above is added here; a new endpoint stays out of the set until
     * a matching add line is written in the static block.
     */
    private static final Set<String> HONEY_API = new HashSet<>();
    static {
        // Example: CONFIG_USER_GET and CAMERA_CONFIG_USER_GET both hold "/config/user/get", so the
        // second add returns false and the set keeps one copy; the same happens for the save, face
        // match, face query and temporary register pairs.
        HONEY_API.add(ApiConfigForDoki.USER_PROFILE_ME);
        HONEY_API.add(ApiConfigForDoki.ACCOUNT_REGISTER_TEMPORARY);
        HONEY_API.add(ApiConfigForDoki.ACCOUNT_REGISTER_WEXIN_STATUS);
        HONEY_API.add(ApiConfigForDoki.ACCOUNT_SESSION_LOGOUT);
        HONEY_API.add(ApiConfigForDoki.ACCOUNT_REGISTER_WEXIN);
        HONEY_API.add(ApiConfigForDoki.CONFIG_USER_GET);
        HONEY_API.add(ApiConfigForDoki.CONFIG_USER_SAVE);
        HONEY_API.add(ApiConfigForDoki.CONFIG_FACE_MATCH);
        HONEY_API.add(ApiConfigForDoki.USER_CONFIG_PUBLIC);
        HONEY_API.add(ApiConfigForDoki.UPLOAD_FACE_MATCH);
        HONEY_API.add(ApiConfigForDoki.CONFIG_FACE_QUERY);
        HONEY_API.add(ApiConfigForDoki.CONFIG_APP_PACKAGE);
        HONEY_API.add(ApiConfigForDoki.RESOURCE_GET);
        HONEY_API.add(ApiConfigForDoki.EFFECT_FILTER_LISTS);
        HONEY_API.add(ApiConfigForDoki.CAMERA_USER_PROFILE_ME);
        HONEY_API.add(ApiConfigForDoki.CAMERA_ACCOUNT_REGISTER_TEMPPORARY);
        HONEY_API.add(ApiConfigForDoki.CAMERA_ACCOUNT_WEXIN_LOGIN);
        HONEY_API.add(ApiConfigForDoki.CAMERA_CONFIG_USER_GET);
        HONEY_API.add(ApiConfigForDoki.CAMERA_CONFIG_USER_SAVE);
        HONEY_API.add(ApiConfigForDoki.CAMERA_UPLOAD_FACE_SAVE);
        HONEY_API.add(ApiConfigForDoki.CAMERA_UPLOAD_FACE_MATCH);
        HONEY_API.add(ApiConfigForDoki.CAMERA_CONFIG_FACE_QUERY);
        HONEY_API.add(ApiConfigForDoki.CAMERA_CONFIG_USER_SHOOT);
        HONEY_API.add(ApiConfigForDoki.CAMERA_CONFIG_PUBLIC_GET);

        // A HashSet keeps no insertion order, so iterating it does not follow the order of these
        // adds.
        HONEY_API.add(ApiConfigForDoki.CAMERA_ACCOUNT_WEXIN_REGISTER_STATUS);
        HONEY_API.add(ApiConfigForDoki.CAMERA_ACCOUNT_WEXIN_REGISTER);
        HONEY_API.add(ApiConfigForDoki.CAMERA_UPLOAD_FACE_AVATAR);
        HONEY_API.add(ApiConfigForDoki.UPDATE_USER_PROFILE);
        HONEY_API.add(ApiConfigForDoki.USER_PROFILE_OTHER);
        HONEY_API.add(ApiConfigForDoki.ABTEST_API);
        HONEY_API.add(ApiConfigForDoki.REGISTER_MI_PUSH);
        HONEY_API.add(ApiConfigForDoki.REGISTER_ANDROID_ID);
        HONEY_API.add(ApiConfigForDoki.DO_ACQUIRE_SMS_CODE);
        HONEY_API.add(ApiConfigForDoki.ACQUIRE_GEET_PARAMS);
        HONEY_API.add(ApiConfigForDoki.BIND_PHONE_NUM);
        HONEY_API.add(ApiConfigForDoki.ACQUIRE_H5_TOKEN);
        HONEY_API.add(ApiConfigForDoki.UPLOAD_IMG);
        HONEY_API.add(ApiConfigForDoki.UPLOAD_SHARE_SUC);
        HONEY_API.add(ApiConfigForDoki.LOGOUT);
        HONEY_API.add(ApiConfigForDoki.MESSAGE_NOTIFY);
        HONEY_API.add(ApiConfigForDoki.LIST_ACTIVITY);
        HONEY_API.add(ApiConfigForDoki.GET_SHARE_DATA);
        HONEY_API.add(ApiConfigForDoki.UPLOAD_FACE_SAVEV2);
        HONEY_API.add(ApiConfigForDoki.CREATE_PUZZLE);
        HONEY_API.add(ApiConfigForDoki.TAKE_PART_PUZZLE);
    }

    /**
     * Returns the live set rather than a copy, so an add or remove by any caller changes what
     * every later caller sees.
     */
    public static Set<String>  getHoneyApi() {
        return HONEY_API;
    }

}
