/*
 * Holds the relative endpoint paths of the camera API and a whitelist of the paths that
 * ApiUrl.buildUrl will turn into full URLs. The static fields give callers named paths. When the
 * class is first loaded, the static block copies those fields into one set, together with further
 * literal paths that have no field. ApiUrl refuses any path outside that set.
 */
package com.talvetra.foundation.api.base;

import java.util.HashSet;
import java.util.Set;

public class ApiPaths {

    // app相关
    public static String appPackagePath = "/config/app/package";

    // 资源相关
    public static String resourceListPath = "/resource/list/get";

    // 获取用户信息
    public static String profileMePath = "/user/profile/me";

    //临时注册
    public static String registerTemporaryPath = "/account/register/temporary";
    public static String wxLoginPath = "/account/login/wx_login";

    //获取用户配置的资源
    public static String userConfigGetPath = "/config/user/get";

    //保存用户配置资源
    public static String userConfigSavePath = "/config/user/save";

    //上传人脸图片
    public static String faceSavePath = "/upload/face/save";

    //对比人脸
    public static String faceMatchPath = "/upload/face/match";

    //查询保存的人脸图片
    public static String faceQueryPath = "/config/face/query";


    public static String userShootPath = "/config/user/shoot";

    //获取公共配置
    public static String publicConfigPath = "/config/public/get";

    /**
     * Membership set checked by ApiUrl. Repeated additions, such as "/user/profile/me" entered
     * both as a literal and through profileMePath, collapse into one entry.
     */
    private static final Set<String> validPaths = new HashSet<>();

    static {
        validPaths.add("/user/profile/me");
        validPaths.add("/account/register/temporary");
        validPaths.add("/account/register/wexin_status");
        validPaths.add("/account/session/logout");
        validPaths.add("/account/register/wexin");
        validPaths.add("/config/user/get");
        validPaths.add("/config/user/save");
        validPaths.add("/config/face/match");
        validPaths.add("/user/config/public");
        validPaths.add("/upload/face/match");
        validPaths.add("/config/face/query");

        // These add the field values as they stand at class load. Reassigning one of the public
        // fields later does not update the whitelist, so buildUrl would refuse the new path.
        validPaths.add(appPackagePath);
        validPaths.add(resourceListPath);
        validPaths.add("/effect/filter/type");
        validPaths.add(profileMePath);
        validPaths.add(registerTemporaryPath);
        validPaths.add(wxLoginPath);
        validPaths.add(userConfigGetPath);
        validPaths.add(userConfigSavePath);
        validPaths.add(faceSavePath);
        validPaths.add(faceMatchPath);
        validPaths.add(faceQueryPath);
        validPaths.add(userShootPath);
        validPaths.add(publicConfigPath);
        validPaths.add("/account/register/wx_status");
        validPaths.add("/account/register/wx_register");

        validPaths.add("/upload/face/avatar");
        validPaths.add("/user/profile/update");
        validPaths.add("/user/profile/get");

        // 获取ab实验组
        validPaths.add("/config/user/ab");
    }

    /**
     * 允许请求的接口路径
     */
    public static Set<String> getValidPaths() {
        // Returns the live set itself, so anything a caller adds or removes changes what buildUrl
        // accepts.
        return validPaths;
    }
}
