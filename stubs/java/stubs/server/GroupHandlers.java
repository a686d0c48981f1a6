// Stand-in for the app's HTTP API server: groups and relations area (groups, members, group photos; relations between users and their packages).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.map;

/**
 * A group has a name, a cover, members (uid to join time) and photos. A relation joins two users;
 * each side has a package id under which that side's bundles to the other are kept (the
 * relation's "packs": user id to package id).
 */
class GroupHandlers {
    static void register(ApiServer s) {
        s.on("/group/edit/create", r -> {
            Store.User u = r.user();
            Map<String, Object> g = r.store.add("group", "groupid", map("name", r.get("name", ""), "cover", "", "owner", u.id,
                    "update_time", Store.now(), "members", new LinkedHashMap<String, Object>(), "photos", new ArrayList<>()));
            members(g).put(u.id, Store.now());
            for (String uid : UploadHandlers.split(r.get("remoteids", r.get("uids", "")))) {
                if (r.store.users.containsKey(uid)) {
                    members(g).put(uid, Store.now());
                }
            }
            joined(r, u, g, new ArrayList<>(members(g).keySet()));
            return map("group", info(r, g));
        });
        s.on("/group/edit/update", r -> {
            Map<String, Object> g = mine(r);
            if (r.get("name") != null) {
                g.put("name", r.get("name"));
            }
            g.put("update_time", Store.now());
            return map("group", info(r, g));
        });
        s.on("/group/edit/cover", r -> {
            Map<String, Object> g = mine(r);
            Map<String, Object> p = UploadHandlers.photoByGuidOrFile(r.store, r.get("guid", r.get("cover", "")));
            g.put("cover", p == null ? r.get("cover", "") : p.get("small"));
            g.put("update_time", Store.now());
            return map("cover", g.get("cover"));
        });
        s.on("/group/edit/profile", r -> {
            Map<String, Object> info = info(r, member(r));
            return map("info", info, "member", map("member", info.get("member")));
        });
        s.on("/group/user/groups", r -> {
            Store.User u = r.user();
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> g : r.store.all("group")) {
                if (members(g).containsKey(u.id)) {
                    groups.add(info(r, g));
                }
            }
            return map("groups", groups);
        });
        s.on("/group/user/join", r -> {
            Store.User u = r.user();
            Map<String, Object> g = group(r, r.get("groupid", ""));
            String token = r.get("token", "");
            if (g == null && !token.isEmpty()) {
                Map<String, Object> sh = r.store.get("share", token);
                g = sh == null ? null : group(r, String.valueOf(sh.get("groupid")));
            }
            if (g == null) {
                throw new ApiServer.ApiError(404, "no such group");
            }
            List<String> who = UploadHandlers.split(r.get("remoteid", u.id));
            if (!who.equals(List.of(u.id)) && !members(g).containsKey(u.id)) {
                throw new ApiServer.ApiError(403, "not a member");
            }
            List<String> added = new ArrayList<>();
            for (String id : who) {
                if (!r.store.users.containsKey(id)) {
                    throw new ApiServer.ApiError(404, "no such user " + id);
                }
                if (members(g).putIfAbsent(id, Store.now()) == null) {
                    added.add(id);
                }
            }
            joined(r, u, g, added);
            return map("groupid", g.get("groupid"));
        });
        s.on("/group/user/leave", r -> {
            Store.User u = r.user();
            Map<String, Object> g = member(r);
            r.server.notices.notice("gmsg", u.id, (String) g.get("groupid"), map("notice_type", "4"), members(g).keySet());
            members(g).remove(u.id);
            if (members(g).isEmpty()) {
                r.store.table("group").remove(g.get("groupid"));
            }
            return map();
        });
        s.on("/group/user/remove", r -> {
            Map<String, Object> g = mine(r);
            String remote = r.need("remoteid");
            r.server.notices.notice("gmsg", r.user().id, (String) g.get("groupid"), map("notice_type", "4"), members(g).keySet());
            members(g).remove(remote);
            return map();
        });
        s.on("/group/user/member", r -> {
            Map<String, Object> g = member(r);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> m : members(g).entrySet()) {
                Store.User mu = r.store.users.get(m.getKey());
                if (mu == null) {
                    continue;
                }
                list.add(map("uid", mu.id, "name", mu.profile.getOrDefault("name", ""), "avatar", ProfileHandlers.avatar(r, mu),
                        "role", mu.id.equals(g.get("owner")) ? "admin" : "member", "feature",
                        ProfileHandlers.intOf(mu.profile.get("faceid_uploaded")), "type", 0, "drawable", 0,
                        "join_time", m.getValue()));
            }
            return map("members", list);
        });
        s.on("/group/image/my", r -> {
            Store.User u = r.user();
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> g : r.store.all("group")) {
                if (r.get("groupid", "").isEmpty() || r.get("groupid").equals(g.get("groupid"))) {
                    for (Map<String, Object> p : groupPhotos(g)) {
                        if (u.id.equals(p.get("by"))) {
                            images.add(r.store.get("photo", (String) p.get("guid")));
                        }
                    }
                }
            }
            return map("images", Store.page(images, r.start(), r.count()), "total", images.size());
        });
        s.on("/share/invite/group", r -> {
            Map<String, Object> g = member(r);
            return PhotoHandlers.share(r, "group", (String) g.get("groupid"));
        });
        // relations
        s.on("/package/relation/get", r -> {
            Store.User u = r.user();
            List<Object> nodes = new ArrayList<>();
            for (Map<String, Object> rel : r.store.all("relation")) {
                if (packs(rel).containsKey(u.id)) {
                    nodes.add(node(r, u, rel));
                }
            }
            List<Object> page = Store.page(nodes, r.start(), r.count());
            return map("data", page, "remain", r.start() + page.size() < nodes.size() ? 1 : 0);
        });
        s.on("/package/relation/radar", r -> {
            // each related person scored by how close the posted feature (a stored cluster feature's guid) is to theirs
            Store.User u = r.user();
            Map<String, Object> f = r.store.get("cluster_feature", r.get("feature"));
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> rel : r.store.all("relation")) {
                if (!packs(rel).containsKey(u.id)) {
                    continue;
                }
                Store.User o = r.store.users.get(other(rel, u.id));
                if (o != null) {
                    Map<String, Object> b = ProfileHandlers.brief(r, o);
                    Object theirs = o.profile.get("feature_data");
                    b.put("score", f == null || theirs == null ? 0f : similarity(UploadHandlers.vector((String) f.get("data")),
                            UploadHandlers.vector((String) theirs)));
                    users.add(b);
                }
            }
            return map("users", users);
        });
        s.on("/package/relation/remove", r -> {
            Store.User u = r.user();
            String remote = r.need("remoteid");
            r.store.table("relation").values().removeIf(rel -> packs(rel).containsKey(u.id) && packs(rel).containsKey(remote));
            return map("remoteid", remote);
        });
        s.on("/package/relation/new_face", r -> {
            // a person found in the caller's gallery: registered users with the same face feature
            // (the server has no face engine: the same feature data) become relations
            Store.User u = r.user();
            Map<String, Object> f = r.store.get("cluster_feature", r.need("feature"));
            if (f == null || !u.id.equals(f.get("uid"))) {
                throw new ApiServer.ApiError(404, "no such feature");
            }
            List<Object> matched = new ArrayList<>();
            for (Store.User o : new ArrayList<>(r.store.users.values())) {
                if (!o.id.equals(u.id) && f.get("data").equals(o.profile.get("feature_data"))) {
                    Map<String, Object> rel = relation(r, u, o.id);
                    rel.put("clusterId", f.get("clusterid"));
                    matched.add(o.id);
                }
            }
            return map("users", matched);
        });
        s.on("/package/relation/upload_finish", r -> {
            Store.User u = r.user();
            u.settings.put("face_upload_finish", Store.now());
            return map();
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> members(Map<String, Object> g) {
        return (Map<String, Object>) g.get("members");
    }

    /** A relation's package ids by user id. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> packs(Map<String, Object> rel) {
        return (Map<String, Object>) rel.get("packs");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> groupPhotos(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.get("photos");
    }

    static Map<String, Object> group(Request r, String id) {
        return r.store.get("group", id);
    }

    private static Map<String, Object> member(Request r) throws ApiServer.ApiError {
        Store.User u = r.user();
        Map<String, Object> g = group(r, r.need("groupid"));
        if (g == null || !members(g).containsKey(u.id)) {
            throw new ApiServer.ApiError(404, "no such group");
        }
        return g;
    }

    private static Map<String, Object> mine(Request r) throws ApiServer.ApiError {
        Map<String, Object> g = member(r);
        if (!r.user().id.equals(g.get("owner"))) {
            throw new ApiServer.ApiError(403, "not the owner");
        }
        return g;
    }

    /**
     * Tells the group's members, the new ones too, that it gained members (notice 3): its text
     * names them, as the group's chat shows it, and new_user holds their ids. None, no notice.
     */
    private static void joined(Request r, Store.User u, Map<String, Object> g, List<String> added) {
        if (added.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (String id : added) {
            names.add(String.valueOf(r.store.users.get(id).profile.getOrDefault("name", "")));
        }
        r.server.notices.notice("gmsg", u.id, (String) g.get("groupid"), map("notice_type", "3",
                "text", String.join("、", names) + " 加入了圈子", "new_user", String.join(",", added)), members(g).keySet());
    }

    static void addGroupPhotos(Request r, String groupId, Store.User u, List<String> guids) throws ApiServer.ApiError {
        Map<String, Object> g = group(r, groupId);
        if (g == null || !members(g).containsKey(u.id)) {
            throw new ApiServer.ApiError(404, "no such group");
        }
        for (String guid : guids) {
            groupPhotos(g).add(map("guid", guid, "by", u.id, "time", Store.now()));
        }
        g.put("update_time", Store.now());
        if (String.valueOf(g.get("cover")).isEmpty() && !guids.isEmpty()) {
            Map<String, Object> p = r.store.get("photo", guids.get(0));
            g.put("cover", p == null ? "" : p.get("small"));
        }
    }

    static Map<String, Object> info(Request r, Map<String, Object> g) {
        List<Object> member = new ArrayList<>();
        for (String uid : members(g).keySet()) {
            Store.User mu = r.store.users.get(uid);
            if (mu != null) {
                member.add(map("uid", mu.id, "name", mu.profile.getOrDefault("name", ""), "cover", ProfileHandlers.avatar(r, mu)));
            }
        }
        return map("groupid", g.get("groupid"), "update_time", g.get("update_time"), "image_count", groupPhotos(g).size(),
                "member", member, "name", g.get("name"), "cover", g.get("cover"), "owner", g.get("owner"));
    }

    /**
     * The relation between two users, as user id to package id. It is made on first use (a share,
     * an agreed greet, a matched face), which both users' apps are told of at once (notice 2).
     */
    static Map<String, Object> relation(Request r, Store.User u, String otherId) throws ApiServer.ApiError {
        if (!r.store.users.containsKey(otherId)) {
            throw new ApiServer.ApiError(404, "no such user " + otherId);
        }
        for (Map<String, Object> rel : r.store.all("relation")) {
            if (packs(rel).containsKey(u.id) && packs(rel).containsKey(otherId)) {
                return rel;
            }
        }
        Map<String, Object> packs = new LinkedHashMap<>();
        packs.put(u.id, r.store.nextId());
        packs.put(otherId, r.store.nextId());
        Map<String, Object> rel = r.store.add("relation", "relationid", map("time", Store.now(), "packs", packs));
        r.server.notices.notice("msg", otherId, u.id, map("notice_type", "2"), List.of(u.id));
        r.server.notices.notice("msg", u.id, otherId, map("notice_type", "2"), List.of(otherId));
        return rel;
    }

    static Map<String, Object> relationByPack(Request r, String packid) {
        for (Map<String, Object> rel : r.store.all("relation")) {
            if (packs(rel).containsValue(packid)) {
                return rel;
            }
        }
        return null;
    }

    static String other(Map<String, Object> rel, String uid) {
        for (String k : packs(rel).keySet()) {
            if (!k.equals(uid)) {
                return k;
            }
        }
        return null;
    }

    private static int count(Request r, Map<String, Object> rel) {
        int n = 0;
        for (Map<String, Object> b : r.store.all("bundle")) {
            if (b.get("packid") != null && packs(rel).containsValue(b.get("packid"))) {
                n += PhotoHandlers.guids(b).size();
            }
        }
        return n;
    }

    /** Cosine similarity of two features, 0 to 1 (0 when their sizes differ). */
    private static float similarity(float[] a, float[] b) {
        double dot = 0;
        double na = 0;
        double nb = 0;
        for (int k = 0; k < a.length && a.length == b.length; k++) {
            dot += a[k] * b[k];
            na += a[k] * a[k];
            nb += b[k] * b[k];
        }
        return na == 0 || nb == 0 ? 0f : (float) Math.max(0, dot / Math.sqrt(na * nb));
    }

    /** A relation as the app's RelationNode reads it, seen from the user. */
    private static Map<String, Object> node(Request r, Store.User u, Map<String, Object> rel) {
        Store.User o = r.store.users.get(other(rel, u.id));
        List<Object> nodes = new ArrayList<>();
        long min = Long.MAX_VALUE;
        long max = 0;
        for (Map.Entry<String, Object> e : packs(rel).entrySet()) {
            if (r.store.users.containsKey(e.getKey())) {
                nodes.add(map("uid", e.getKey(), "packid", e.getValue()));
            }
        }
        int received = 0;
        for (Map<String, Object> b : r.store.all("bundle")) {
            if (b.get("packid") != null && packs(rel).containsValue(b.get("packid"))) {
                long t = ((Number) b.get("time")).longValue();
                min = Math.min(min, t);
                max = Math.max(max, t);
                if (o != null && o.id.equals(b.get("owner"))) {
                    received += PhotoHandlers.guids(b).size();
                }
            }
        }
        int total = count(r, rel);
        return map("relationid", rel.get("relationid"), "total", total, "min_time", min == Long.MAX_VALUE ? "" : String.valueOf(min),
                "max_time", max == 0 ? "" : String.valueOf(max), "clusterId", rel.getOrDefault("clusterId", ""), "node", nodes, "city", new ArrayList<>(),
                "user", o == null ? map() : map("uid", o.id, "nickname", o.profile.getOrDefault("name", ""),
                        "avatar", ProfileHandlers.avatar(r, o), "feature", o.profile.getOrDefault("feature", ""),
                        "clusterids", new ArrayList<>()),
                "remote", map("total", received, "remain", 0));
    }
}
