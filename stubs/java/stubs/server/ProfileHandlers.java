// Stand-in for the app's HTTP API server: profile area (profile read and edit, settings, nearby people, camera user config).
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.map;

/**
 * Profiles are kept per user as the fields the app's Profile bean reads; an edit stores the posted
 * fields and the next read gives them back. Settings are kept per user by type (or mark).
 */
class ProfileHandlers {
    /** Profile fields an edit may change. */
    private static final List<String> EDITABLE = Arrays.asList("name", "avatar", "avatarVerified", "gender", "birthday",
            "province", "city", "sig", "tips", "pick_photo_tips", "face_pair_guid", "face_pair_hash", "reg_version");
    /** Settings that the profile shows too. */
    private static final List<String> PROFILE_SETTINGS = Arrays.asList("setting_push", "setting_huwi", "hotspot_enabled");

    static void register(ApiServer s) {
        s.on("/user/profile/index", r -> map("profile", profile(r, r.user())));
        s.on("/user/profile/edit", r -> {
            Store.User u = r.user();
            for (String k : EDITABLE) {
                if (r.get(k) != null) {
                    u.profile.put(k, r.get(k));
                }
            }
            return map("profile", profile(r, u));
        });
        s.on("/user/profile/remote", r -> {
            Store.User other = r.store.users.get(r.need("remoteid"));
            if (other == null) {
                throw new ApiServer.ApiError(404, "no such user");
            }
            // status: 0 friends (a relation joins them), 2 a greet waits (greet_id: who sent it), 1 neither
            Store.User u = r.user();
            boolean friend = false;
            Object rid = "";
            for (Map<String, Object> rel : r.store.all("relation")) {
                if (GroupHandlers.packs(rel).containsKey(u.id) && GroupHandlers.packs(rel).containsKey(other.id)) {
                    friend = true;
                    rid = rel.get("relationid");
                }
            }
            Map<String, Object> greet = GreetHandlers.find(r, u.id, other.id);
            greet = greet != null ? greet : GreetHandlers.find(r, other.id, u.id);
            Map<String, Object> out = profile(r, other);
            out.put("status", friend ? 0 : greet != null ? 2 : 1);
            out.put("greet_id", greet == null ? "" : greet.get("from"));
            // UserBean: small (the avatar's small size), rid (the relation joining the two), distance in metres
            Map<String, Object> photo = UploadHandlers.photoByGuidOrFile(r.store, String.valueOf(other.profile.getOrDefault("avatar", "")));
            out.put("small", photo == null ? out.get("avatar") : photo.get("small"));
            out.put("rid", rid);
            boolean placed = u.profile.get("lat") != null && other.profile.get("lat") != null;
            out.put("distance", placed ? Math.round(1000 * SignalHandlers.km(place(u), place(other))) : 0);
            return out;
        });
        s.on("/user/profile/gender_changed", r -> {
            Store.User u = r.user();
            u.profile.put("sex_changed", 1);
            return map();
        });
        s.on("/user/profile/viewer", r -> {
            Store.User u = r.user();
            List<Object> viewers = new ArrayList<>();
            for (Map<String, Object> v : visits(r, u)) {
                Store.User viewer = r.store.users.get(v.get("viewer"));
                if (viewer != null) {
                    Map<String, Object> b = brief(r, viewer);
                    b.put("time", v.get("time"));
                    b.put("city", viewer.profile.getOrDefault("city", ""));
                    b.put("avatarVerified", intOf(viewer.profile.get("avatarVerified")));
                    viewers.add(b);
                }
            }
            List<Object> page = Store.page(viewers, r.start(), r.count());
            u.settings.put("viewers_listed", Store.now());
            // VisitorApi reads users and remain (how many are left after this page)
            return map("list", page, "users", page, "total", viewers.size(),
                    "remain", Math.max(0, viewers.size() - r.start() - page.size()));
        });
        s.on("/user/setting/set", r -> {
            Store.User u = r.user();
            String type = r.need("type");
            String value = r.get("value", "");
            u.settings.put(type, value);
            if (PROFILE_SETTINGS.contains(type)) {
                u.profile.put(type, value);
            }
            return map("type", type, "value", value);
        });
        s.on("/user/setting/sets", r -> {
            Store.User u = r.user();
            u.settings.put("mark_" + r.need("mark"), r.get("value", ""));
            return map();
        });
        s.on("/user/setting/gets", r -> {
            Store.User u = r.user();
            Map<String, Object> out = new LinkedHashMap<>();
            for (String mark : UploadHandlers.split(r.get("marks", ""))) {
                Object v = u.settings.get("mark_" + mark);
                Map<String, Object> photo = v == null ? null : UploadHandlers.photoByGuidOrFile(r.store, String.valueOf(v));
                Object value = photo == null ? v : map("guid", photo.get("guid"), "normal", photo.get("origin"),
                        "small", photo.get("small"));
                out.put(mark, map("mark", mark, "value", value));
            }
            return out;
        });
        s.on("/user/setting/visitor", r -> {
            Map<String, Object> rec = map("imei", r.get("imei", ""), "mac", r.get("mac", ""), "uuid", r.get("uuid", ""),
                    "time", Store.now());
            r.store.add("visitor", "id", rec);
            return map("id", rec.get("id"));
        });
        s.on("/user/nearby/items", ProfileHandlers::nearby);
        s.on("/user/nearby/image_user", r -> {
            Store.User u = r.user();
            String guid = r.need("guid");
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> sig : r.store.where("signal", "guid", guid)) {
                Store.User owner = r.store.users.get(sig.get("uid"));
                if (owner != null && !owner.id.equals(u.id)) {
                    users.add(brief(r, owner));
                }
            }
            List<Object> page = Store.page(users, r.start(), r.count());
            return map("users", page, "more", r.start() + page.size() < users.size() ? 1 : 0);
        });
        // camera part
        ApiServer.Handler me = r -> cameraUser(r, r.user());
        s.on("/camera/user/profile/me", me);
        s.on("/camera/camera/user/profile/me", me);
        s.on("/camera/user/profile/get", r -> {
            Store.User other = r.store.users.get(r.get("user_id", r.get("remoteid", "")));
            if (other == null) {
                throw new ApiServer.ApiError(404, "no such user");
            }
            return cameraUser(r, other);
        });
        s.on("/camera/user/profile/update", r -> {
            Store.User u = r.user();
            if (r.get("nickname") != null) {
                u.profile.put("name", r.get("nickname"));
            }
            if (r.get("sex") != null) {
                u.profile.put("gender", r.get("sex"));
            }
            if (r.get("avatar") != null) {
                u.profile.put("avatar", r.get("avatar"));
            }
            return cameraUser(r, u);
        });
        s.on("/camera/config/user/get", r -> {
            Store.User u = r.userOrNull();
            Store.User of = r.store.users.get(r.get("user_id", u == null ? "" : u.id));
            if (of == null) {
                throw new ApiServer.ApiError(404, "no such user");
            }
            return map("config", of.settings.getOrDefault("camera_config", ""), "user_id", of.id);
        });
        s.on("/camera/config/user/save", r -> {
            Store.User u = r.user();
            u.settings.put("camera_config", r.need("config"));
            return map("config", u.settings.get("camera_config"));
        });
        s.on("/camera/config/user/shoot", r -> {
            Store.User u = r.user();
            if (r.get("info") != null) {
                u.settings.put("camera_shoot", r.get("info"));
            }
            return map("info", u.settings.getOrDefault("camera_shoot", ""));
        });
        s.on("/camera/user/config/public", r -> map("config", r.user().settings.getOrDefault("camera_config", "")));
        s.on("/camera/user/message/notify", r -> {
            Store.User u = r.user();
            List<Object> notes = new ArrayList<>(r.store.where("notify", "to", u.id));
            return map("list", notes);
        });
    }

    /** The profile as the app's Profile bean reads it. */
    static Map<String, Object> profile(Request r, Store.User u) {
        Map<String, Object> p = u.profile;
        Map<String, Object> out = map("uid", u.id, "name", p.getOrDefault("name", ""), "avatar", avatar(r, u),
                "avatarVerified", intOf(p.get("avatarVerified")), "faceid_uploaded", intOf(p.get("faceid_uploaded")),
                "create_time", p.get("create_time"), "feature", p.getOrDefault("feature", ""),
                "setting_push", p.getOrDefault("setting_push", "0"), "province", p.getOrDefault("province", ""),
                "city", p.getOrDefault("city", ""), "gender", p.getOrDefault("gender", ""), "sig", p.getOrDefault("sig", ""),
                "tips", p.getOrDefault("tips", ""), "birthday", p.getOrDefault("birthday", ""), "age", age(u), "official", 0,
                "setting_huwi", intOf(p.get("setting_huwi")), "hotspot_enabled", intOf(p.get("hotspot_enabled")),
                "view_count", r.store.where("view", "owner", u.id).size(), "view_remain", newVisitors(r, u),
                "pick_photo_tips", p.getOrDefault("pick_photo_tips", ""), "face_pair_guid", p.getOrDefault("face_pair_guid", ""),
                "face_pair_hash", p.getOrDefault("face_pair_hash", ""), "reg_version", p.getOrDefault("reg_version", ""),
                "sex_changed", intOf(p.get("sex_changed")));
        return out;
    }

    /** Each visitor's latest view of the owner's signals, one a visitor. */
    static java.util.Collection<Map<String, Object>> visits(Request r, Store.User owner) {
        Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> v : r.store.where("view", "owner", owner.id)) {
            Map<String, Object> seen = latest.get(v.get("viewer"));
            if (seen == null || ((Number) v.get("time")).longValue() > ((Number) seen.get("time")).longValue()) {
                latest.put(v.get("viewer"), v);
            }
        }
        return latest.values();
    }

    /** Visitors whose latest view came after the owner last listed the visitors (view_remain: the new ones). */
    private static int newVisitors(Request r, Store.User owner) {
        long listed = ((Number) owner.settings.getOrDefault("viewers_listed", 0L)).longValue();
        int n = 0;
        for (Map<String, Object> v : visits(r, owner)) {
            n += ((Number) v.get("time")).longValue() > listed ? 1 : 0;
        }
        return n;
    }

    /** A user as list items read it (uid, name, avatar, gender, age; PerDayRecInfo's city and avatar_verified). */
    static Map<String, Object> brief(Request r, Store.User u) {
        return map("uid", u.id, "userid", u.id, "name", u.profile.getOrDefault("name", ""), "nickname",
                u.profile.getOrDefault("name", ""), "avatar", avatar(r, u), "gender",
                u.profile.getOrDefault("gender", ""), "sex", u.profile.getOrDefault("gender", ""), "age", age(u),
                "city", u.profile.getOrDefault("city", ""), "avatar_verified", intOf(u.profile.get("avatarVerified")));
    }

    /** Whole years since the stored birthday (yyyy-MM-dd, as ProfileEditActivity sends it); 0 without one. */
    static int age(Store.User u) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(String.valueOf(u.profile.get("birthday"))),
                    java.time.LocalDate.now()).getYears();
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }

    /** The avatar as the URL the app loads: the stored photo's URL for an uploaded guid. */
    static Object avatar(Request r, Store.User u) {
        Object a = u.profile.getOrDefault("avatar", "");
        Map<String, Object> photo = UploadHandlers.photoByGuidOrFile(r.store, String.valueOf(a));
        return photo == null ? a : photo.get("origin");
    }

    /** The user's stored place (the lat and lng of their last request that carried one) as SignalHandlers.km reads it. */
    private static Map<String, Object> place(Store.User u) {
        return map("lat", parse(String.valueOf(u.profile.get("lat"))), "lng", parse(String.valueOf(u.profile.get("lng"))));
    }

    static int intOf(Object o) {
        if (o == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object nearby(Request r) throws ApiServer.ApiError {
        Store.User u = r.user();
        double lat = parse(r.get("lat"));
        double lng = parse(r.get("lng"));
        int genderType = r.getInt("gender_type", 1);
        List<Store.User> near = new ArrayList<>();
        for (Store.User o : r.store.users.values()) {
            if (o.id.equals(u.id) || o.profile.get("lat") == null) {
                continue;
            }
            String g = String.valueOf(o.profile.getOrDefault("gender", ""));
            if ((genderType == 2 && !g.equals("M")) || (genderType == 3 && !g.equals("F"))) {
                continue;
            }
            if (r.getInt("avatar_verify", 0) == 1 && intOf(o.profile.get("avatarVerified")) != 1) {
                continue;
            }
            near.add(o);
        }
        near.sort(Comparator.comparingDouble(o -> Math.hypot(parse(String.valueOf(o.profile.get("lat"))) - lat,
                parse(String.valueOf(o.profile.get("lng"))) - lng)));
        List<Object> users = new ArrayList<>();
        for (Store.User o : near) {
            users.add(brief(r, o));
        }
        List<Object> page = Store.page(users, r.start(), r.count());
        return map("users", page, "more", r.start() + page.size() < users.size() ? 1 : 0);
    }

    static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object cameraUser(Request r, Store.User u) {
        return map("user_type", u.profile.getOrDefault("user_type", "wx"), "user_id", u.id, "userid", u.id,
                "nickname", u.profile.getOrDefault("name", ""), "avatar", avatar(r, u),
                "sex", u.profile.getOrDefault("gender", ""), "created_at", u.profile.get("create_time"),
                "phone", u.profile.getOrDefault("phone", ""), "user_index", u.id);
    }
}
