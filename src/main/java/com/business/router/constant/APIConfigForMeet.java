/*
 * Holds the server's endpoint paths as string constants, marks a subset of them in a static set,
 * and turns a path into a full request URL. getUrl joins the host from getHost with a path. When a
 * user id is stored under CommonPreferenceForMeet.USER_ID, getUrl also appends that id as the fr
 * query parameter. The set is filled once when the class is initialized and is exposed through
 * getAlbumApi, but getUrl does not consult it. All members are static, so no instance is needed.
 */
package com.business.router.constant;

import android.text.TextUtils;

import com.component.util.PreferenceHelper;

import java.util.HashSet;
import java.util.Set;

public class APIConfigForMeet {
    /**
     * The only host. getHost returns it unless the system property photox.server names another,
     * so every URL built by getUrl starts with that value.
     */
    public static final String HOST_RELEASE = "https://api.example";

    /**
     * Each path begins with a slash because getUrl concatenates it straight onto getHost() with no
     * separator; by default ACCOUNT_LOGIN_LOGOUT yields HOST_RELEASE followed by
     * /account/login/logout. A path counts as a member of ALBUM_API only if the static block below
     * adds it; declaring the constant is not enough.
     */
    public static final String ACCOUNT_LOGIN_LOGOUT = "/account/login/logout";
    public static final String UPLOAD_RETROSPEC_SELF_INFO = "/log/activity/own";
    public static final String UPLOAD_RETROSPEC_FRIEND_INFO = "/log/activity/friend";
    public static final String USER_VISITOR = "/user/setting/visitor";

    public static final String PHOTO_INDEX_DELETE = "/photo/index/delete";
    public static final String GROUP_EDIT_COVER = "/group/edit/cover";
    public static final String USER_PROFILE_EDIT = "/user/profile/edit";
    public static final String PACKAGE_RELATION_RADAR = "/package/relation/radar";

    public static final String USER_GREET_CREATE = "/user/greet/create";

    public static final String SHARE_MINI_STICK = "/share/mini/stick";
    public static final String UPLOAD_FACE_FINISH = "/package/relation/upload_finish";
    public static final String UPLOAD_NEW_FACE = "/package/relation/new_face";
    public static final String SHARE_INVITE_USER = "/share/invite/user";
    public static final String USER_SETTING_SET = "/user/setting/set";
    public static final String USER_PROFILE_REMOTE = "/user/profile/remote";
    public static final String GROUP_EDIT_PROFILE = "/group/edit/profile";
    public static final String SHARE_INVITE_GROUP = "/share/invite/group";
    public static final String GROUP_EDIT_CREATE = "/group/edit/create";
    public static final String BUNDLE_INDEX_ANONYMOUS = "/bundle/index/anonymous";
    public static final String UPLOAD_IMAGE_FORWARDS = "/upload/image/forwards";
    /**
     * FETCH_PIC_TOIDS is not added to ALBUM_API, so getAlbumApi().contains(FETCH_PIC_TOIDS) is
     * false, unlike its neighbours in this group.
     */
    public static final String FETCH_PIC_TOIDS = "/bundle/index/ids";
    public static final String GROUP_IMAGE_MY = "/group/image/my";
    public static final String PACKAGE_RELATION_MY = "/package/relation/my";
    public static final String GROUP_USER_LEAVE = "/group/user/leave";
    //社交相册API
    public static final String PHOTO_GROUP_ITEMS = "/photo/group/items";
    /**
     * Same string as GROUP_USER_MEMBER. Both are added to ALBUM_API, but the HashSet stores the
     * string once, and a lookup by either constant matches that one entry.
     */
    public static final String FETCH_GROUP_MEMBERS = "/group/user/member";
    public static final String ABTEST_API = "/config/user/ab";
    public static final String IM_COMMENT_SEND = "/interact/comment/send";
    public static final String IM_STICK_SEND = "/interact/stick/send";
    public static final String IM_LIKE_SEND = "/interact/like/send";
    public static final String PACKAGE_RELATION_ALL = "/package/relation/all";
    public static final String BUNDLE_INDEX_CHECKS = "/bundle/index/checks";

    public static final String BUNDLE_INDEX_APPLY = "/bundle/index/apply";
    public static final String UPLOAD_FACE_FEATURE = "/upload/face/feature";
    public static final String PHOTO_FACE_SYNC = "/photo/face/sync";
    public static final String PHOTO_FACE_TOTAL = "/photo/face/total";
    public static final String PHOTO_FACE_UPDATE = "/photo/face/update";

    public static final String ACCOUNT_LOGIN_REFRESH = "/account/login/refresh";
    public static final String BUNDLE_INDEX_CHECK = "/bundle/index/check";
    public static final String UPLOAD_IMAGE_SHARED = "/upload/image/shard";
    public static final String USER_PROFILE_INDEX = "/user/profile/index";

//统一注册系统路由
    public static String ACCOUNT_WEXIN_LOGIN = "/account/login/wx_login";                    //微信登录
    public static final String ACCOUNT_WEXIN_REGISTER_STATUS = "/account/register/wx_status";     //查询注册状态
    public static final String ACCOUNT_WEXIN_REGISTER = "/account/register/wx_register";
    /**
     * CONFIG_APP_PACKAGE and ACCOUNT_WEXIN_LOGIN above are not final, so they are not compile-time
     * constants. The static block copies their current strings into ALBUM_API at class
     * initialization. Assigning either field a new value later changes what callers read from the
     * field but leaves the old string in the set.
     */
    public static String CONFIG_APP_PACKAGE = "/config/app/package";
    public static final String GEO_CONVERT = "/location/geo/convert";
    /**
     * LOCATION_GEO_MULTI and LOCATION_GEO_USED are not added to ALBUM_API, while GEO_CONVERT is.
     */
    public static final String LOCATION_GEO_MULTI = "/location/geo/multi";
    public static final String LOCATION_GEO_USED = "/location/geo/used";
    //相册服务器注册路由
    public static final String UPLOAD_REG_FEATURE = "/upload/reg/feature";
    public static final String UPLOAD_REG_PHOTO = "/upload/reg/photo";
    public static final String USER_SETTING_SETS = "/user/setting/sets";

    //用户登录后获取用户和对应群的信息
    public static final String PACKAGE_RELATION_GET = "/package/relation/get";
    public static final String GET_GROUPS = "/group/user/groups";
    public static final String BUNDLE_GENERATE = "/bundle/index/generate";

    public static final String PACKAGE_PHOTO_URL = "/package/photo/url";
    //加群的第一次接口
    public static final String SHARE_MINI_QRCODE = "/share/mini/qrcode";

    public static final String SHARE_MINI_BUNDLE = "/share/mini/bundle";
    //人群的第二次接口
    public static final String GROUP_USER_JOIN = "/group/user/join";
    public static final String GROUP_USER_REMOVE = "/group/user/remove";
    public static final String GROUP_EDIT_UPDATE = "/group/edit/update";
    /**
     * Identical value to FETCH_GROUP_MEMBERS, so the two constants are interchangeable wherever a
     * path is compared with equals.
     */
    public static final String GROUP_USER_MEMBER = "/group/user/member";

    //携带人脸进入群,和后台进行绑定
    public static final String SHARE_MINI_EXCHANGE = "/share/mini/exchange";

    public static final String SINGLE_INDEX_SETTING = "/single/index/setting";
    public static final String UPLOAD_SINGLE_EXCHANGE = "/upload/single/exchange";
    public static final String UPLOAD_SINGLE_CHECK = "/upload/single/check";
    public static final String UPLOAD_SINGLE_IMG = "/upload/single/img";
    public static final String SINGLE_INDEX_MATCH = "/single/index/match";
    public static final String SINGLE_INDEX_RESULT = "/single/index/result";
    public static final String SINGLE_INDEX_PUBLISH = "/single/index/publish";
    public static final String SINGLE_COMMENT_LIKE = "/single/comment/like";
    /**
     * SINGLE_COMMENT_LIKE_BACK and SINGLE_COMMENT_FEED are the two paths in this block that the
     * static block does not add to ALBUM_API.
     */
    public static final String SINGLE_COMMENT_LIKE_BACK = "/single/comment/like_back";
    public static final String SINGLE_COMMENT_FEED = "/single/comment/feed";
    public static final String SINGLE_COMMENT_ALL = "/single/comment/all";
    public static final String SINGLE_INDEX_INFO = "/single/index/info";
    public static final String SINGLE_COMMENT_TOP = "/single/comment/top";
    public static final String SINGLE_COMMENT_PUB = "/single/comment/pub";

    public static final String SINGLE_COMMEN_RECEIVE = "/single/comment/receive";
    public static final String SINGLE_INDEX_MY = "/single/index/my";
    public static final String SINGLE_COMMENT_MY = "/single/comment/my";
    public static final String LOG_CLIENT_REPORT = "/log/client/report";
    public static final String LOG_CLIENT_SCAN = "/log/client/scan";
    public static final String UPLOAD_FACE_GET = "/upload/face/get";

    public static final String LOG_CLIENT_POINT = "/log/client/point";
    public static final String LOG_CLIENT_RANK = "/log/client/rank";

    public static final String SINGLE_INDEX_COMPARE = "/single/index/compare";
    public static final String SINGLE_INDEX_VIEW = "/single/index/view";
    public static final String SINGLE_INDEX_MATCHES = "/single/index/matches";
    public static final String SINGLE_HOTSPOT_REMOVE = "/single/hotspot/remove";
    public static final String SINGLE_INDEX_INFINITE = "/single/index/infinite";

    public static final String SINGLE_HOTSPOT_CATEGORY = "/single/hotspot/category";
    public static final String SINGLE_HOTSPOT_TOPIC = "/single/hotspot/topic";
    public static final String SINGLE_HOTSPOT_HOT = "/single/hotspot/hot";
    public static final String SINGLE_HOTSPOT_IS_TOPIC = "/single/hotspot/is_topic";
    public static final String SINGLE_HOTSPOT_LIKE_ENABLE = "/single/hotspot/like_enable";
    public static final String SINGLE_INDEX_SIMILAR = "/single/index/similar";
    public static final String SINGLE_INDEX_REMOVE = "/single/index/remove";
    public static final String SINGLE_INDEX_MORE = "/single/index/more";

    public static final String PACKAGE_RELATION_REMOVE = "/package/relation/remove";


    /**
     * None of the six paths from SINGLE_INDEX_VIEWS through SINGLE_INDEX_DEFAULT_IMAGE is added to
     * ALBUM_API.
     */
    public static final String SINGLE_INDEX_VIEWS = "/single/index/views";
    public static final String SINGLE_INDEX_VIEW_LIST = "/single/index/view_list";
    public static final String SINGLE_INDEX_HISTORY = "/single/index/history";
    public static final String SINGLE_INDEX_CERTIFICATION = "/single/index/certification";
    public static final String SINGLE_INDEX_START = "/single/index/start";
    public static final String SINGLE_INDEX_DEFAULT_IMAGE = "/single/index/default_image";

    //分享标签到评论
    public static final String SINGLE_COMMENT_SHARE_TAG = "/single/comment/share_tag";

    public static final String SHARE_MINI_ACTIVITY = "/share/mini/activity";

    //超过80%的相似度的结果
    public static final String SINGLE_COMMENT_OVER = "/single/comment/over_80";
    public static final String SINGLE_COMMENT_THUMBSUP = "/single/comment/thumbsup";

    public static final String USER_PROFILE_VIEWER = "/user/profile/viewer";

    public static final String USER_SETTING_GETS = "/user/setting/gets";

    //查询照片信息
    public static final String SINGLE_INDEX_IMAGEINFO = "/single/index/imageInfo";
    public static final String USER_NEARBY_ITEMS = "/user/nearby/items";  // 获取附近的人

    //用户与照片的房系列表
    public static final String PACKAGE_RELATION_PHOTOS = "/photo/index/items";

    public static final String USER_NEARBY_IMAGE_USER = "/user/nearby/image_user";  //获取图片关联的用户
    public static final String USER_PROFILE_GENDER_CHANGED = "/user/profile/gender_changed";  //用户性别变更后重置费显现头像选中状态

    //为他推荐
    public static final String USER_HOT_RECOMMEND = "/user/hot/recommend";
    //可能喜欢
    public static final String USER_HOT_LIKE = "/user/hot/like";
    //不喜欢
    public static final String USER_HOT_IGNORE = "/user/hot/ignore";
    //喜欢
    public static final String USER_HOT_SIMILAR = "/user/hot/similar";
    //拍摄历史
    public static final String USER_HOT_HISTORY = "/user/hot/history";

    //分享标签与图片合成的二维码图片
    public static final String SHARE_MINI_QRCODE_IMAGE = "/share/mini/qrcode_image";

    //获取分享标签的邀请图片
    public static final String SINGLE_INDEX_SHARE_MATCH = "/single/index/share_match";

    /**
     * Contains bare path strings compared with String.equals. A membership test must use the path
     * alone, for example /user/profile/index, not a getUrl result, which carries the host and
     * possibly ?fr=.
     */
    private static final Set<String> ALBUM_API = new HashSet<>();

    // 相册后端用户请求接口,需要新增fr字段
    static {
        // The block runs once, at class initialization, after the field initializers written above
        // it. ALBUM_API therefore already exists, and the two non-final path fields already hold
        // their strings. The order of the adds does not matter for a HashSet, and adding a value
        // twice leaves a single entry.
        ALBUM_API.add(PACKAGE_RELATION_GET);
        ALBUM_API.add(USER_PROFILE_INDEX);
        ALBUM_API.add(UPLOAD_IMAGE_SHARED);
        ALBUM_API.add(ACCOUNT_WEXIN_LOGIN);
        ALBUM_API.add(ACCOUNT_WEXIN_REGISTER_STATUS);
        ALBUM_API.add(ACCOUNT_WEXIN_REGISTER);
        ALBUM_API.add(CONFIG_APP_PACKAGE);
        ALBUM_API.add(UPLOAD_REG_FEATURE);
        ALBUM_API.add(PHOTO_FACE_TOTAL);
        ALBUM_API.add(PHOTO_FACE_UPDATE);
        ALBUM_API.add(UPLOAD_FACE_FEATURE);
        ALBUM_API.add(PHOTO_FACE_SYNC);
        ALBUM_API.add(SHARE_MINI_EXCHANGE);
        ALBUM_API.add(PACKAGE_RELATION_PHOTOS);
        ALBUM_API.add(BUNDLE_GENERATE);
        ALBUM_API.add(GEO_CONVERT);
        ALBUM_API.add(GET_GROUPS);
        ALBUM_API.add(SHARE_MINI_BUNDLE);
        ALBUM_API.add(UPLOAD_REG_PHOTO);
        ALBUM_API.add(BUNDLE_INDEX_CHECK);
        // Repeats the value of FETCH_GROUP_MEMBERS added earlier, so this add returns false and
        // leaves the set size unchanged.
        ALBUM_API.add(GROUP_USER_MEMBER);
        ALBUM_API.add(GROUP_EDIT_UPDATE);
        ALBUM_API.add(GROUP_USER_REMOVE);
        ALBUM_API.add(GROUP_USER_JOIN);
        ALBUM_API.add(SHARE_MINI_QRCODE);
        ALBUM_API.add(ACCOUNT_LOGIN_REFRESH);
        ALBUM_API.add(BUNDLE_INDEX_APPLY);
        ALBUM_API.add(BUNDLE_INDEX_CHECKS);
        ALBUM_API.add(PACKAGE_RELATION_ALL);
        ALBUM_API.add(IM_LIKE_SEND);
        ALBUM_API.add(IM_STICK_SEND);
        ALBUM_API.add(IM_COMMENT_SEND);
        ALBUM_API.add(ABTEST_API);
        ALBUM_API.add(FETCH_GROUP_MEMBERS);
        ALBUM_API.add(PHOTO_GROUP_ITEMS);
        ALBUM_API.add(GROUP_USER_LEAVE);
        ALBUM_API.add(PACKAGE_RELATION_MY);
        ALBUM_API.add(GROUP_IMAGE_MY);
        ALBUM_API.add(UPLOAD_IMAGE_FORWARDS);
        ALBUM_API.add(GROUP_EDIT_CREATE);
        ALBUM_API.add(SHARE_INVITE_GROUP);
        ALBUM_API.add(SHARE_INVITE_USER);
        ALBUM_API.add(GROUP_EDIT_PROFILE);
        ALBUM_API.add(USER_PROFILE_REMOTE);
        ALBUM_API.add(USER_SETTING_SET);
        ALBUM_API.add(UPLOAD_FACE_FINISH);
        ALBUM_API.add(UPLOAD_NEW_FACE);
        ALBUM_API.add(ACCOUNT_LOGIN_LOGOUT);
        ALBUM_API.add(UPLOAD_RETROSPEC_SELF_INFO);
        ALBUM_API.add(UPLOAD_RETROSPEC_FRIEND_INFO);
        ALBUM_API.add(USER_VISITOR);
        ALBUM_API.add(BUNDLE_INDEX_ANONYMOUS);
        ALBUM_API.add(SHARE_MINI_STICK);
        ALBUM_API.add(PHOTO_INDEX_DELETE);
        ALBUM_API.add(GROUP_EDIT_COVER);
        ALBUM_API.add(USER_PROFILE_EDIT);
        ALBUM_API.add(PACKAGE_RELATION_RADAR);
        ALBUM_API.add(USER_GREET_CREATE);
        ALBUM_API.add(LOG_CLIENT_REPORT);
        ALBUM_API.add(LOG_CLIENT_SCAN);
        ALBUM_API.add(UPLOAD_FACE_GET);

        ALBUM_API.add(LOG_CLIENT_POINT);
        ALBUM_API.add(LOG_CLIENT_RANK);

        ALBUM_API.add(SINGLE_INDEX_SETTING);
        ALBUM_API.add(UPLOAD_SINGLE_EXCHANGE);
        ALBUM_API.add(UPLOAD_SINGLE_CHECK);
        ALBUM_API.add(UPLOAD_SINGLE_IMG);
        ALBUM_API.add(SINGLE_INDEX_MATCH);
        ALBUM_API.add(SINGLE_INDEX_RESULT);
        ALBUM_API.add(SINGLE_INDEX_PUBLISH);
        ALBUM_API.add(SINGLE_COMMENT_LIKE);
        ALBUM_API.add(SINGLE_COMMENT_ALL);
        ALBUM_API.add(SINGLE_INDEX_INFO);
        ALBUM_API.add(SINGLE_COMMENT_TOP);
        ALBUM_API.add(SINGLE_COMMENT_PUB);

        ALBUM_API.add(SINGLE_COMMEN_RECEIVE);
        ALBUM_API.add(SINGLE_INDEX_MY);
        ALBUM_API.add(SINGLE_COMMENT_MY);
        ALBUM_API.add(USER_SETTING_SETS);
        ALBUM_API.add(SINGLE_INDEX_COMPARE);
        ALBUM_API.add(SINGLE_INDEX_VIEW);
        ALBUM_API.add(SINGLE_INDEX_MATCHES);
        ALBUM_API.add(SINGLE_HOTSPOT_REMOVE);
        ALBUM_API.add(SINGLE_INDEX_INFINITE);
        ALBUM_API.add(SINGLE_HOTSPOT_CATEGORY);
        ALBUM_API.add(SINGLE_HOTSPOT_TOPIC);
        ALBUM_API.add(SINGLE_HOTSPOT_HOT);
        ALBUM_API.add(SINGLE_HOTSPOT_IS_TOPIC);
        ALBUM_API.add(SINGLE_HOTSPOT_LIKE_ENABLE);

        ALBUM_API.add(SINGLE_INDEX_SIMILAR);
        ALBUM_API.add(SINGLE_INDEX_REMOVE);
        ALBUM_API.add(SINGLE_INDEX_MORE);
        ALBUM_API.add(SINGLE_COMMENT_SHARE_TAG);
        ALBUM_API.add(SHARE_MINI_ACTIVITY);

        ALBUM_API.add(PACKAGE_RELATION_REMOVE);

        ALBUM_API.add(SINGLE_COMMENT_OVER);
        ALBUM_API.add(SINGLE_COMMENT_THUMBSUP);
        ALBUM_API.add(USER_PROFILE_VIEWER);
        ALBUM_API.add(USER_SETTING_GETS);
        ALBUM_API.add(USER_NEARBY_ITEMS);

        ALBUM_API.add(SINGLE_INDEX_IMAGEINFO);

        ALBUM_API.add(PACKAGE_PHOTO_URL);
        ALBUM_API.add(USER_NEARBY_IMAGE_USER);
        ALBUM_API.add(USER_PROFILE_GENDER_CHANGED);
        ALBUM_API.add(USER_HOT_RECOMMEND);
        ALBUM_API.add(USER_HOT_LIKE);
        ALBUM_API.add(USER_HOT_IGNORE);
        ALBUM_API.add(USER_HOT_SIMILAR);
        ALBUM_API.add(USER_HOT_HISTORY);

        ALBUM_API.add(SHARE_MINI_QRCODE_IMAGE);
        ALBUM_API.add(SINGLE_INDEX_SHARE_MATCH);
    }

    /**
     * Returns the very set instance built by the static block, not a copy. Every caller sees one
     * shared collection, and any change made through the returned reference is visible to all
     * later callers.
     */
    public static Set<String> getAlbumApi() {
        return ALBUM_API;
    }

    /**
     * Builds the full URL for a path by prefixing the host and, when a user id is stored, adding
     * it as the fr parameter. Example: with no photox.server property and a stored user id of 42,
     * getUrl(USER_PROFILE_INDEX) returns HOST_RELEASE + /user/profile/index?fr=42. With no stored
     * id it returns HOST_RELEASE + /user/profile/index. The parameter is added for every path,
     * whether or not the path is in ALBUM_API.
     */
    public static String getUrl(String path) {
        // Read from preferences on every call with an empty-string default. A missing key and an
        // empty stored id both lead to no fr parameter, and a change to the stored id affects the
        // next URL built.
        String fr = PreferenceHelper.getInstance().getString(CommonPreferenceForMeet.USER_ID, "");
        String result = getHost() + path;
        // The parameter is attached with ?, so the path passed in must carry no query string of
        // its own.
        if (!TextUtils.isEmpty(fr)) {
            result += "?fr=" + fr;
        }
        return result;
    }

    /**
     * Looked up on each call rather than cached, so setting the photox.server system property at
     * run time redirects every later getUrl result.
     */
    public static String getHost() {
        return System.getProperty("photox.server", HOST_RELEASE);
    }
}
