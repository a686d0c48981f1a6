// Stand-in for the app's HTTP API server: account area (WeChat register/login, session refresh, logout, camera temporary accounts).
package stubs.server;

import java.util.Map;

import static stubs.server.Store.map;

/**
 * A WeChat auth code names one WeChat account: wx_status hands out a tmp_id for it and says
 * whether a user is registered to it; wx_login and wx_register give a user id and a session;
 * refresh gives the IM token of the session.
 */
class AccountHandlers {
    static void register(ApiServer s) {
        s.on("/account/register/wx_status", AccountHandlers::wxStatus);
        s.on("/account/login/wx_login", AccountHandlers::wxLogin);
        s.on("/account/register/wx_register", AccountHandlers::wxRegister);
        s.on("/account/login/refresh", r -> {
            Store.User u = r.user();
            if (u.imToken == null) {
                r.store.login(u);
            }
            return map("token", u.imToken, "userid", u.id);
        });
        s.on("/account/login/logout", r -> {
            Store.User u = r.user();
            r.store.logout(u);
            return map("value", "", "type", "logout");
        });
        // camera part: the same account calls under /camera, and its own temporary accounts
        String[] camera = {"/account/register/wx_status", "/account/register/wexin_status"};
        for (String p : camera) {
            s.on("/camera" + p, AccountHandlers::wxStatus);
        }
        s.on("/camera/account/login/wx_login", AccountHandlers::wxLogin);
        s.on("/camera/account/register/wx_register", AccountHandlers::wxRegister);
        s.on("/camera/account/register/wexin", AccountHandlers::wxRegister);
        s.on("/camera/account/register/temporary", r -> {
            Store.User u = r.userOrNull();
            if (u == null) {
                u = r.store.newUser();
                u.profile.put("user_type", "temporary");
                r.store.login(u);
            }
            return map("sessionid", u.session, "userid", u.id, "created_at", u.profile.get("create_time"),
                    "user_type", u.profile.get("user_type"));
        });
        ApiServer.Handler logout = r -> {
            Store.User u = r.user();
            r.store.logout(u);
            return map();
        };
        s.on("/camera/account/session/logout", logout);
        s.on("/camera/account/logout/logout", logout);
        s.on("/camera/account/register/apns", r -> {
            r.user().settings.put("push_token", r.need("token"));
            return map();
        });
        s.on("/camera/account/register/android", r -> {
            r.user().settings.put("android_id", r.get("info", "") + "/" + r.get("iv", ""));
            return map();
        });
        s.on("/camera/user/sms/code", r -> {
            String phone = r.need("phone");
            String code = String.valueOf(100000 + Math.abs(phone.hashCode() + Store.now()) % 900000);
            r.store.table("sms").put(phone, map("phone", phone, "code", code));
            return map("phone", phone);
        });
        s.on("/camera/account/geetest/client", r -> map("success", 0, "challenge", r.store.nextId(), "gt", ""));
        s.on("/camera/account/bind/phone", r -> {
            Store.User u = r.user();
            String phone = r.need("phone");
            Map<String, Object> sms = r.store.get("sms", phone);
            if (sms == null || !String.valueOf(sms.get("code")).equals(r.get("code"))) {
                throw new ApiServer.ApiError(40001, "wrong code");
            }
            u.profile.put("phone", phone);
            return map("phone", phone, "userid", u.id);
        });
        s.on("/camera/account/passport/client", r -> {
            Store.User u = r.user();
            return map("token", u.session);
        });
    }

    static Object wxStatus(Request r) throws ApiServer.ApiError {
        String code = r.need("code");
        Map<String, Object> wx = r.store.get("wx", code);
        if (wx == null) {
            wx = map("code", code, "tmp_id", r.store.nextId(), "nickname", "wx" + Store.md5(code.getBytes()).substring(0, 6),
                    "avatar", "", "sex", "");
            r.store.table("wx").put(code, wx);
            r.store.table("tmp").put((String) wx.get("tmp_id"), wx);
        }
        Object userid = wx.get("userid");
        return map("tmp_id", wx.get("tmp_id"), "nickname", wx.get("nickname"), "avatar", wx.get("avatar"),
                "sex", wx.get("sex"), "register", userid != null);
    }

    static Object wxLogin(Request r) throws ApiServer.ApiError {
        Map<String, Object> wx = r.store.get("tmp", r.need("tmp_id"));
        if (wx == null || wx.get("userid") == null) {
            throw new ApiServer.ApiError(40002, "not registered");
        }
        Store.User u = r.store.users.get(wx.get("userid"));
        r.store.login(u);
        return map("userid", u.id, "sessionid", u.session, "register_count", 1, "login_count", 1);
    }

    static Object wxRegister(Request r) throws ApiServer.ApiError {
        Map<String, Object> wx = r.store.get("tmp", r.need("tmp_id"));
        if (wx == null) {
            throw new ApiServer.ApiError(40003, "unknown tmp_id");
        }
        Store.User u = wx.get("userid") == null ? null : r.store.users.get(wx.get("userid"));
        if (u == null) {
            u = r.store.newUser();
            wx.put("userid", u.id);
        }
        u.profile.put("name", r.get("nickname", (String) wx.get("nickname")));
        u.profile.put("gender", r.get("sex", (String) wx.get("sex")));
        u.profile.put("avatar", r.get("avatar", (String) wx.get("avatar")));
        u.profile.put("device_name", r.get("device_name", ""));
        r.store.login(u);
        return map("userid", u.id, "sessionid", u.session, "register_count", 1, "login_count", 1);
    }
}
