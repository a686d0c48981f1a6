// Stand-in for the app's HTTP API server: signals and comments area (universe signals, matches, views, comments, hotspots, daily picks).
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Store.map;

/**
 * A signal is a photo a user publishes (by guid, with its place and time). The server has no
 * image matcher: two signals match by place, the score (0 to 1) falling from 1 with the distance
 * between the photos. Matches, views, likes and comments are kept and listed from what was
 * stored.
 */
class SignalHandlers {
    static void register(ApiServer s) {
        s.on("/single/index/publish", r -> {
            Map<String, Object> sig = newSignal(r, r.user());
            r.store.table("signal").put((String) sig.get("guid"), sig);
            return map("img_url", sig.get("img_url"), "img_url_s", sig.get("img_url_s"), "guid", sig.get("guid"));
        });
        s.on("/single/index/certification", r -> {
            // a photo taken in the app's camera, reported by its hash, size, time and place
            Store.User u = r.user();
            Map<String, Object> rec = map("uid", u.id, "hash", r.need("hash"), "length", r.get("length", ""),
                    "take_time", r.get("take_time", ""), "lat", r.get("lat", "0"), "lng", r.get("lng", "0"),
                    "token", r.get("token", ""), "time", Store.now());
            r.store.table("certification").put(u.id + "/" + rec.get("hash"), rec);
            return map("hash", rec.get("hash"));
        });
        s.on("/single/index/info", r -> {
            Store.User u = r.user();
            List<Object> singles = new ArrayList<>();
            for (Map<String, Object> sig : mine(r, u)) {
                singles.add(item(r, u, sig));
            }
            return map("find_back_my_img", ProfileHandlers.intOf(u.settings.getOrDefault("find_back_my_img", 1)),
                    "single_count", singles.size(), "singles", singles, "face_enabled", ProfileHandlers.intOf(u.profile.get("faceid_uploaded")));
        });
        s.on("/single/index/my", r -> {
            Store.User u = r.user();
            List<Object> singles = new ArrayList<>();
            for (Map<String, Object> sig : mine(r, u)) {
                singles.add(item(r, u, sig));
            }
            return map("singles", Store.page(singles, r.start(), r.count()));
        });
        s.on("/single/index/remove", r -> {
            Map<String, Object> sig = own(r, r.need("guid"));
            sig.put("deleted", 1);
            return map("guid", sig.get("guid"));
        });
        s.on("/single/index/setting", r -> {
            Store.User u = r.user();
            for (String k : new String[]{"husband_wife", "find_back_my_img"}) {
                if (r.get(k) != null) {
                    u.settings.put(k, r.get(k));
                }
            }
            return map("husband_wife", ProfileHandlers.intOf(u.settings.get("husband_wife")),
                    "find_back_my_img", ProfileHandlers.intOf(u.settings.getOrDefault("find_back_my_img", 1)));
        });
        s.on("/single/index/start", r -> {
            r.user().settings.put("single_start", r.get("params", ""));
            return map();
        });
        ApiServer.Handler match = r -> {
            Store.User u = r.user();
            Map<String, Object> sig = find(r, r.need("guid"));
            if (sig == null) {
                // a new photo searched with before it is published: kept apart with the place and time posted
                sig = newSignal(r, u);
                r.store.table("search").put((String) sig.get("guid"), sig);
            }
            sig = signal(r, (String) sig.get("guid"));
            List<Map<String, Object>> found = matches(r, u, sig);
            for (Map<String, Object> m : found) {
                r.store.table("match").putIfAbsent(sig.get("guid") + "/" + m.get("guid"),
                        map("uid", u.id, "origin", sig.get("guid"), "signal", m.get("guid"), "time", Store.now(), "seen", 0));
            }
            return map("count", found.size());
        };
        s.on("/single/index/match", match);
        s.on("/single/index/share_match", match);
        s.on("/single/index/result", r -> {
            Store.User u = r.user();
            Map<String, Object> sig = signal(r, r.need("guid"));
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> m : matches(r, u, sig)) {
                images.add(item(r, u, m, sig));
            }
            return map("status", 200, "origin", item(r, u, sig), "images", images);
        });
        s.on("/single/index/compare", r -> {
            Store.User u = r.user();
            Map<String, Object> sig = signal(r, r.need("guid"));
            Map<String, Object> mineSig = signal(r, r.need("my_img"));
            return map("status", 1, "single", item(r, u, sig, mineSig), "match", item(r, u, mineSig, sig));
        });
        s.on("/single/index/matches", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : r.store.where("match", "uid", u.id)) {
                Map<String, Object> other = r.store.get("signal", (String) m.get("signal"));
                if (other != null && ProfileHandlers.intOf(other.get("deleted")) == 0 && !hidden(u, other)) {
                    Map<String, Object> it = item(r, u, other);
                    it.put("type", "match");
                    it.put("takeTime", other.get("take_time"));
                    it.put("imgurl", other.get("img_url"));
                    it.put("imgurl_s", other.get("img_url_s"));
                    it.put("status", ProfileHandlers.intOf(m.get("seen")));
                    list.add(it);
                }
            }
            return map("matches", Store.page(list, r.start(), r.count()), "total", list.size());
        });
        s.on("/single/index/infinite", r -> pairs(r, false));
        s.on("/single/index/history", r -> pairs(r, true));
        s.on("/single/index/similar", r -> similar(r, r.get("remoteid", "")));
        s.on("/user/hot/similar", r -> similar(r, r.get("remoteid", "")));
        s.on("/single/index/more", r -> {
            Store.User o = r.store.users.get(r.need("remoteid"));
            if (o == null) {
                throw new ApiServer.ApiError(404, "no such user");
            }
            Set<String> tags = new LinkedHashSet<>();
            for (Map<String, Object> sig : mine(r, o)) {
                if (!String.valueOf(sig.get("content")).isEmpty()) {
                    tags.add(String.valueOf(sig.get("content")));
                }
            }
            return map("user", map("cover", ProfileHandlers.avatar(r, o), "name", o.profile.getOrDefault("name", "")),
                    "tags", new ArrayList<>(tags));
        });
        s.on("/single/index/imageInfo", r -> {
            Store.User u = r.user();
            List<Object> infos = new ArrayList<>();
            for (String g : UploadHandlers.split(r.get("guids", ""))) {
                Map<String, Object> sig = r.store.get("signal", g);
                if (sig != null) {
                    infos.add(item(r, u, sig));
                }
            }
            return map("infos", infos);
        });
        s.on("/single/index/view", r -> {
            view(r, r.need("guid"), r.get("type", "common"));
            return map();
        });
        s.on("/single/index/views", r -> {
            // a JSON list of {guid, originid, time}, guid the signal seen
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.need("data")).getAsJsonArray()) {
                view(r, e.getAsJsonObject().get("guid").getAsString(), "common");
            }
            return map();
        });
        s.on("/single/index/view_list", r -> {
            Map<String, Object> sig = own(r, r.need("guid"));
            return visitors(r, (String) sig.get("guid"), r.start(), r.count());
        });
        s.on("/single/index/default_image", r -> {
            List<Object> category = new ArrayList<>();
            for (Map<String, Object> c : r.store.all("default_image")) {
                category.add(c);
            }
            return map("category", category);
        });
        // comments
        s.on("/single/comment/like", r -> map("commentid", comment(r, "", 1).get("commentid")));
        s.on("/single/comment/pub", r -> map("commentid", comment(r, r.get("content", ""), 0).get("commentid")));
        s.on("/single/comment/like_back", r -> {
            // the app sends the signal's guid and, as originid, the commenter's image (my_img)
            Store.User u = r.user();
            List<Object> liked = new ArrayList<>();
            for (Map<String, Object> c : r.store.where("comment", "guid", r.need("guid"))) {
                if (u.id.equals(c.get("remote")) && r.get("originid", "").equals(c.get("my_img"))) {
                    c.put("like_back", 1);
                    liked.add(c.get("commentid"));
                }
            }
            if (liked.isEmpty()) {
                throw new ApiServer.ApiError(404, "no such comment");
            }
            return map("commentid", liked.get(0));
        });
        s.on("/single/comment/thumbsup", r -> {
            Store.User u = r.user();
            Map<String, Object> c = r.store.get("comment", r.need("commentid"));
            if (c == null) {
                throw new ApiServer.ApiError(404, "no such comment");
            }
            @SuppressWarnings("unchecked")
            Set<String> ups = (Set<String>) c.get("thumbsup");
            if (!ups.remove(u.id)) {
                ups.add(u.id);
            }
            return map("liked", ups.contains(u.id) ? 1 : 0, "total", ups.size());
        });
        s.on("/single/comment/all", r -> {
            Store.User u = r.user();
            Map<String, Object> sig = signal(r, r.need("guid"));
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> c : r.store.where("comment", "guid", sig.get("guid"))) {
                comments.add(comment(r, u, c));
            }
            return map("comments", Store.page(comments, r.start(), r.count()), "single", item(r, u, sig));
        });
        s.on("/single/comment/over_80", r -> {
            Store.User u = r.user();
            Map<String, Object> sig = signal(r, r.need("guid"));
            Map<String, Object> mineSig = r.get("match_guid") == null ? null : find(r, r.get("match_guid"));
            List<Object> comments = new ArrayList<>();
            int below = 0;
            for (Map<String, Object> c : r.store.where("comment", "guid", sig.get("guid"))) {
                if (((Number) c.get("score")).doubleValue() >= 0.8) {
                    comments.add(comment(r, u, c));
                } else {
                    below++;
                }
            }
            return map("single", item(r, u, sig, mineSig), "more", map("num", below, "img_url_s", sig.get("img_url_s")), "comments", comments);
        });
        s.on("/single/comment/top", r -> {
            Store.User u = r.user();
            Map<String, Object> sig = signal(r, r.need("guid"));
            List<Map<String, Object>> cs = r.store.where("comment", "guid", sig.get("guid"));
            cs.sort(Comparator.comparingDouble(c -> -((Number) c.get("score")).doubleValue()));
            List<Object> singles = new ArrayList<>();
            for (Map<String, Object> c : Store.page(cs, 0, 3)) {
                singles.add(comment(r, u, c));
            }
            return map("singles", singles, "more", map("num", Math.max(0, cs.size() - 3), "img_url_s", sig.get("img_url_s")));
        });
        s.on("/single/comment/receive", r -> {
            Store.User u = r.user();
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> c : r.store.where("comment", "remote", u.id)) {
                comments.add(comment(r, u, c));
            }
            return map("comments", Store.page(comments, r.start(), r.count()));
        });
        s.on("/single/comment/feed", r -> {
            // the signals of the user whose profile is shown (uid), newest first, as the profile strip reads them
            Store.User viewer = r.user();
            Store.User u = r.get("uid") == null ? viewer : r.store.users.get(r.get("uid"));
            List<Object> signals = new ArrayList<>();
            if (u != null) {
                for (Map<String, Object> sig : mine(r, u)) {
                    signals.add(0, item(r, viewer, sig));
                }
            }
            return map("signals", Store.page(signals, r.start(), r.count()), "total", signals.size());
        });
        s.on("/single/comment/my", r -> {
            Store.User u = r.user();
            List<Object> singles = new ArrayList<>();
            for (Map<String, Object> c : r.store.where("comment", "uid", u.id)) {
                Map<String, Object> sig = r.store.get("signal", (String) c.get("guid"));
                if (sig != null) {
                    Map<String, Object> it = item(r, u, sig);
                    it.put("my_img", c.get("my_img"));
                    Map<String, Object> myp = r.store.get("photo", String.valueOf(c.get("my_img")));
                    it.put("my_img_url", myp == null ? "" : myp.get("origin"));
                    it.put("score", c.get("score"));
                    singles.add(it);
                }
            }
            return map("singles", Store.page(singles, r.start(), r.count()));
        });
        s.on("/single/comment/share_tag", r -> {
            Store.User u = r.user();
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> sig : mine(r, u)) {
                images.add(map("guid", sig.get("guid"), "tag", sig.get("content"), "img_url", sig.get("img_url")));
            }
            return map("images", images);
        });
        // hotspots: signals ordered by how many liked them; a topic (hotid, as the category gives it) lists its own
        ApiServer.Handler hot = r -> {
            Store.User u = r.user();
            String topic = r.get("hotid", "");
            List<Map<String, Object>> all = new ArrayList<>();
            String cover = "";
            for (Map<String, Object> sig : r.store.all("signal")) {
                if (ProfileHandlers.intOf(sig.get("deleted")) == 0 && (topic.isEmpty() || inTopic(sig, topic))) {
                    cover = cover.isEmpty() ? String.valueOf(sig.get("img_url")) : cover;
                    if (!hidden(u, sig)) {
                        all.add(sig);
                    }
                }
            }
            // in the topic's party once one of the user's live signals is in the topic
            int permission = 0;
            for (Map<String, Object> sig : mine(r, u)) {
                permission = inTopic(sig, topic) ? 1 : permission;
            }
            all.sort(Comparator.comparingInt(sig -> -likes(r, sig)));
            List<Object> imgs = new ArrayList<>();
            for (Map<String, Object> sig : Store.page(all, r.start(), r.count())) {
                Map<String, Object> it = item(r, u, sig);
                it.put("elite", likes(r, sig) > 0 ? 1 : 0);
                it.put("hasPartyPermission", permission == 1);
                it.put("lat", ((Number) sig.get("lat")).intValue());
                it.put("lng", ((Number) sig.get("lng")).intValue());
                imgs.add(it);
            }
            return map("share", 0, "alert", "", "permission", permission, "hotspot", map("hotid", topic, "title", r.get("title", topic),
                    "content", topic, "cover", cover), "imgs", imgs);
        };
        s.on("/single/hotspot/hot", hot);
        s.on("/single/hotspot/topic", hot);
        s.on("/single/hotspot/category", r -> {
            // one category per topic (a signal's topic, else its text), headed by its first signal's photo
            Map<String, Map<String, Object>> topics = new LinkedHashMap<>();
            for (Map<String, Object> sig : r.store.all("signal")) {
                Object theme = sig.get("theme");
                String t = String.valueOf(theme == null || "".equals(theme) ? sig.get("content") : theme);
                if (!t.isEmpty() && ProfileHandlers.intOf(sig.get("deleted")) == 0) {
                    Map<String, Object> c = topics.get(t);
                    if (c == null) {
                        c = map("name", t, "hotid", t, "title", t, "cover", sig.get("img_url"), "tags", new ArrayList<>(),
                                "total", 0);
                        topics.put(t, c);
                    }
                    c.put("total", ProfileHandlers.intOf(c.get("total")) + 1);
                }
            }
            List<Object> category = new ArrayList<>(topics.values());
            return map("category", category, "categories", category);
        });
        s.on("/single/hotspot/is_topic", r -> {
            // a photo picked for the topic (hotid), with the place and time posted: the topic's signal it matches
            // best; it qualifies at the score over_80 draws, and a signal later published with it is in the topic
            Store.User u = r.user();
            String topic = r.get("hotid", "");
            Map<String, Object> photo = newSignal(r, u);
            Map<String, Object> best = null;
            for (Map<String, Object> o : matches(r, u, photo)) {
                if (best == null && inTopic(o, topic)) {
                    best = o;
                }
            }
            boolean current = best != null && score(photo, best) >= 0.8;
            if (current) {
                r.store.table("topic_photo").put(u.id + "/" + photo.get("guid"), map("topic", topic));
            }
            Map<String, Object> origin = best == null ? null : item(r, u, best, photo);
            if (origin != null) {
                origin.put("alllabel", labels(best));
            }
            // status 0: verified at once (202 would ask the app to ask again)
            return map("status", 0, "is_current_topic", current ? 1 : 0, "origin", origin);
        });
        s.on("/single/hotspot/like_enable", r -> {
            Store.User u = r.user();
            Map<String, Object> sig = signal(r, r.need("guid"));
            List<Map<String, Object>> myList = mine(r, u);
            Map<String, Object> origin = myList.isEmpty() ? null : myList.get(0);
            return map("origin", origin == null ? null : item(r, u, origin), "signal", item(r, u, sig),
                    "enable", origin != null && !u.id.equals(sig.get("uid")) ? 1 : 0);
        });
        s.on("/single/hotspot/remove", r -> {
            Store.User u = r.user();
            String guid = r.need("guid");
            u.settings.put("hidden_" + guid, 1);
            return map("guid", guid);
        });
        // daily picks: users liked or ignored
        s.on("/user/hot/like", r -> hotMark(r, "like"));
        s.on("/user/hot/ignore", r -> hotMark(r, "ignore"));
        s.on("/user/hot/history", r -> {
            Store.User u = r.user();
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> h : r.store.where("hot_mark", "uid", u.id)) {
                Store.User o = r.store.users.get(h.get("remoteid"));
                if (o != null) {
                    Map<String, Object> b = ProfileHandlers.brief(r, o);
                    b.put("mark", h.get("mark"));
                    b.put("time", h.get("time"));
                    users.add(b);
                }
            }
            List<Object> page = Store.page(users, r.start(), r.count());
            return map("users", page, "more", r.start() + page.size() < users.size() ? 1 : 0);
        });
        s.on("/user/hot/recommend", r -> {
            Store.User u = r.user();
            List<Object> users = new ArrayList<>();
            for (Store.User o : r.store.users.values()) {
                if (!o.id.equals(u.id) && !mine(r, o).isEmpty()) {
                    users.add(ProfileHandlers.brief(r, o));
                }
            }
            return map("users", Store.page(users, r.start(), r.count()));
        });
    }

    /** The posted photo as a signal of the user, with the place and time posted; in the topic the photo qualified for. */
    private static Map<String, Object> newSignal(Request r, Store.User u) throws ApiServer.ApiError {
        Map<String, Object> p = photo(r);
        Map<String, Object> verified = r.store.get("topic_photo", u.id + "/" + p.get("guid"));
        return map("guid", p.get("guid"), "uid", u.id, "content", r.get("content", ""),
                "pub_time", Store.now(), "take_time", (long) r.getInt("h_take_time", r.getInt("take_time", (int) Store.now())),
                "lat", ProfileHandlers.parse(r.get("h_lat", r.get("lat"))), "lng", ProfileHandlers.parse(r.get("h_lng", r.get("lng"))),
                "faceInfo", r.get("faceInfo", ""),
                "userCity", u.profile.getOrDefault("city", ""), "imgCity", r.get("city", ""), "img_url", p.get("origin"),
                "img_url_s", p.get("small"), "theme", r.get("theme_id", r.get("themeid", verified == null ? "" : (String) verified.get("topic"))), "hot", 0);
    }

    private static Map<String, Object> photo(Request r) throws ApiServer.ApiError {
        Map<String, Object> p = r.get("guid") == null ? null : UploadHandlers.photoByGuidOrFile(r.store, r.get("guid"));
        if (p == null && r.get("hash") != null) {
            p = UploadHandlers.photoByHash(r.store, r.get("hash"));
        }
        if (p == null) {
            throw new ApiServer.ApiError(404, "photo not uploaded");
        }
        return p;
    }

    /** A published signal, or a new photo searched with (/single/index/match). */
    private static Map<String, Object> find(Request r, String guid) {
        Map<String, Object> sig = r.store.get("signal", guid);
        return sig != null ? sig : r.store.get("search", guid);
    }

    static Map<String, Object> signal(Request r, String guid) throws ApiServer.ApiError {
        Map<String, Object> sig = find(r, guid);
        if (sig == null || ProfileHandlers.intOf(sig.get("deleted")) == 1) {
            throw new ApiServer.ApiError(404, "no such signal");
        }
        return sig;
    }

    private static Map<String, Object> own(Request r, String guid) throws ApiServer.ApiError {
        Map<String, Object> sig = signal(r, guid);
        if (!r.user().id.equals(sig.get("uid"))) {
            throw new ApiServer.ApiError(403, "not your signal");
        }
        return sig;
    }

    private static List<Map<String, Object>> mine(Request r, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> sig : r.store.where("signal", "uid", u.id)) {
            if (ProfileHandlers.intOf(sig.get("deleted")) == 0) {
                out.add(sig);
            }
        }
        return out;
    }

    /** A hot topic's signals: those with its text, and those published with a photo that qualified for it. */
    private static boolean inTopic(Map<String, Object> sig, String topic) {
        return topic.equals(sig.get("content")) || topic.equals(sig.get("theme"));
    }

    /** What a signal is labelled with: its text and its topic. */
    private static List<String> labels(Map<String, Object> sig) {
        Set<String> out = new LinkedHashSet<>();
        for (Object l : new Object[]{sig.get("content"), sig.get("theme")}) {
            if (l != null && !String.valueOf(l).isEmpty()) {
                out.add(String.valueOf(l));
            }
        }
        return new ArrayList<>(out);
    }

    private static boolean hidden(Store.User u, Map<String, Object> sig) {
        return u.settings.containsKey("hidden_" + sig.get("guid"));
    }

    static double km(Map<String, Object> a, Map<String, Object> b) {
        double lat1 = Math.toRadians(((Number) a.get("lat")).doubleValue());
        double lat2 = Math.toRadians(((Number) b.get("lat")).doubleValue());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(((Number) b.get("lng")).doubleValue() - ((Number) a.get("lng")).doubleValue());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static double score(Map<String, Object> a, Map<String, Object> b) {
        return Math.round(1000.0 / (1 + km(a, b) / 10)) / 1000.0;
    }

    /** Other users' signals, best score first. */
    private static List<Map<String, Object>> matches(Request r, Store.User u, Map<String, Object> sig) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : r.store.all("signal")) {
            if (!u.id.equals(o.get("uid")) && ProfileHandlers.intOf(o.get("deleted")) == 0 && !hidden(u, o)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingDouble(o -> -score(sig, o)));
        return out;
    }

    private static Map<String, Object> item(Request r, Store.User viewer, Map<String, Object> sig) {
        return item(r, viewer, sig, null);
    }

    /** A signal as SignalItem reads it; with "against", the score and distance to that signal. */
    private static Map<String, Object> item(Request r, Store.User viewer, Map<String, Object> sig, Map<String, Object> against) {
        Store.User o = r.store.users.get(sig.get("uid"));
        Map<String, Object> p = r.store.get("photo", (String) sig.get("guid"));
        Map<String, Object> it = map("guid", sig.get("guid"), "uid", sig.get("uid"), "content", sig.get("content"),
                "pub_time", sig.get("pub_time"), "take_time", sig.get("take_time"), "lat", sig.get("lat"), "lng", sig.get("lng"),
                "img_url", sig.get("img_url"), "img_url_s", sig.get("img_url_s"), "userCity", sig.get("userCity"),
                "imgCity", sig.get("imgCity"), "imageCity", sig.get("imgCity"), "imageCountry", "", "userCountry", "",
                "poi", String.format("%.2f,%.2f", ((Number) sig.get("lat")).doubleValue(), ((Number) sig.get("lng")).doubleValue()),
                "user_name", o == null ? "" : o.profile.getOrDefault("name", ""), "avatar", o == null ? "" : ProfileHandlers.avatar(r, o),
                "gender", o == null ? "" : o.profile.getOrDefault("gender", ""),
                "avatarVerified", o == null ? 0 : ProfileHandlers.intOf(o.profile.get("avatarVerified")),
                "width", p == null ? 0 : ProfileHandlers.intOf(p.get("width")), "height", p == null ? 0 : ProfileHandlers.intOf(p.get("height")), "deleted", ProfileHandlers.intOf(sig.get("deleted")),
                "liked", likedBy(r, viewer, sig) ? 1 : 0, "comment_count", r.store.where("comment", "guid", sig.get("guid")).size(),
                "is_self", viewer.id.equals(sig.get("uid")) ? 1 : 0, "is_meet", o == null ? 0 : ProfileHandlers.intOf(o.profile.get("avatarVerified")), "visitor", visitors(r, (String) sig.get("guid"), 0, 5));
        List<Object> commenters = new ArrayList<>();
        for (Map<String, Object> c : r.store.where("comment", "guid", sig.get("guid"))) {
            Store.User from = r.store.users.get(c.get("uid"));
            commenters.add(map("uid", c.get("uid"), "avatar", from == null ? "" : ProfileHandlers.avatar(r, from),
                    "is_bubble", ProfileHandlers.intOf(c.get("like"))));
        }
        it.put("all_comment", commenters);
        if (against != null) {
            it.put("score", score(sig, against));
            it.put("matchType", 2); // the photo match (places and times): the only kind the server makes
            it.put("distance", Math.round(km(sig, against) * 10) / 10.0);
        }
        return it;
    }

    private static boolean likedBy(Request r, Store.User u, Map<String, Object> sig) {
        for (Map<String, Object> c : r.store.where("comment", "guid", sig.get("guid"))) {
            if (u.id.equals(c.get("uid"))) {
                return true;
            }
        }
        return false;
    }

    private static int likes(Request r, Map<String, Object> sig) {
        return r.store.where("comment", "guid", sig.get("guid")).size();
    }

    private static void view(Request r, String guid, String type) throws ApiServer.ApiError {
        Store.User u = r.user();
        Map<String, Object> sig = signal(r, guid);
        if (u.id.equals(sig.get("uid"))) {
            return;
        }
        r.store.table("view").put(guid + "/" + u.id, map("guid", guid, "owner", sig.get("uid"), "viewer", u.id, "type", type,
                "time", Store.now()));
        for (Map<String, Object> m : r.store.where("match", "signal", guid)) {
            if (u.id.equals(m.get("uid"))) {
                m.put("seen", 1);
            }
        }
    }

    private static Map<String, Object> visitors(Request r, String guid, int start, int count) {
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> v : r.store.where("view", "guid", guid)) {
            Store.User vu = r.store.users.get(v.get("viewer"));
            if (vu != null) {
                users.add(map("username", vu.profile.getOrDefault("name", ""), "avatar", ProfileHandlers.avatar(r, vu),
                        "uid", vu.id, "time", v.get("time")));
            }
        }
        return map("total", users.size(), "viewed", users.size(), "users", Store.page(users, start, count));
    }

    /** A like (no content) or a comment on a signal, from one of the caller's signals. */
    private static Map<String, Object> comment(Request r, String content, int like) throws ApiServer.ApiError {
        Store.User u = r.user();
        Map<String, Object> sig = signal(r, r.need("guid"));
        String myImg = r.get("my_img", "");
        Map<String, Object> mineSig = myImg.isEmpty() ? null : find(r, myImg);
        double score = mineSig == null ? 0 : score(sig, mineSig);
        return r.store.add("comment", "commentid", map("guid", sig.get("guid"), "uid", u.id, "remote", sig.get("uid"),
                "content", content, "like", like, "my_img", myImg, "score", score, "time", Store.now(), "like_back", 0,
                "friend", r.getInt("friend", 0), "thumbsup", new LinkedHashSet<String>()));
    }

    /** A comment as the comment beans read it: img_url(_s) the commenter's photo (my_img), guid_url(_s) the signal's. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> comment(Request r, Store.User viewer, Map<String, Object> c) {
        Store.User from = r.store.users.get(c.get("uid"));
        Store.User to = r.store.users.get(viewer.id.equals(c.get("remote")) ? c.get("uid") : c.get("remote"));
        Map<String, Object> sig = r.store.get("signal", (String) c.get("guid"));
        Map<String, Object> myp = r.store.get("photo", String.valueOf(c.get("my_img")));
        Set<String> ups = (Set<String>) c.get("thumbsup");
        return map("commentid", c.get("commentid"), "guid", c.get("guid"), "uid", c.get("uid"), "content", c.get("content"),
                "score", c.get("score"), "time", c.get("time"), "pub_time", c.get("time"), "like_back", c.get("like_back"),
                "remote", c.get("remote"), "remote_name", to == null ? "" : to.profile.getOrDefault("name", ""),
                "remote_avatar", to == null ? "" : ProfileHandlers.avatar(r, to),
                "user_name", from == null ? "" : from.profile.getOrDefault("name", ""),
                "avatar", from == null ? "" : ProfileHandlers.avatar(r, from),
                "guid_url", sig == null ? "" : sig.get("img_url"), "guid_url_s", sig == null ? "" : sig.get("img_url_s"),
                "img_url", myp == null ? "" : myp.get("origin"), "img_url_s", myp == null ? "" : myp.get("small"),
                "my_img", c.get("my_img"), "my_img_url", myp == null ? "" : myp.get("origin"), "friend", c.get("friend"),
                "liked", ProfileHandlers.intOf(c.get("like")), "is_meet", 0,
                "thumbsup", map("liked", ups.contains(viewer.id) ? 1 : 0, "total", ups.size()));
    }

    /**
     * Pairs of one of the caller's signals and a matching signal of another user: the new ones, lasttime the newest;
     * or (history) the seen ones older than lasttime when one is given, lasttime the oldest, the next page's cursor.
     */
    private static Object pairs(Request r, boolean history) throws ApiServer.ApiError {
        Store.User u = r.user();
        long last = Long.parseLong(r.get("lasttime", "0"));
        List<Object> images = new ArrayList<>();
        long newest = last;
        long oldest = Long.MAX_VALUE;
        for (Map<String, Object> m : r.store.where("match", "uid", u.id)) {
            long t = ((Number) m.get("time")).longValue();
            boolean seen = ProfileHandlers.intOf(m.get("seen")) == 1;
            if (history != seen || (history ? last > 0 && t >= last : t < last)) {
                continue;
            }
            Map<String, Object> origin = find(r, (String) m.get("origin"));
            Map<String, Object> other = r.store.get("signal", (String) m.get("signal"));
            if (origin == null || other == null || ProfileHandlers.intOf(other.get("deleted")) == 1) {
                continue;
            }
            images.add(map("origin", item(r, u, origin, other), "signal", item(r, u, other, origin)));
            newest = Math.max(newest, t);
            oldest = Math.min(oldest, t);
        }
        return map("status", images.isEmpty() ? 0 : 1, "lasttime", !history ? newest : images.isEmpty() ? last : oldest,
                "images", Store.page(images, 0, r.count()), "localUid", u.id);
    }

    /** Best pairs between the caller's signals and the remote user's. */
    private static Object similar(Request r, String remoteId) throws ApiServer.ApiError {
        Store.User u = r.user();
        Store.User o = r.store.users.get(remoteId);
        List<Object> images = new ArrayList<>();
        if (o != null) {
            for (Map<String, Object> other : mine(r, o)) {
                Map<String, Object> best = null;
                for (Map<String, Object> own : mine(r, u)) {
                    if (best == null || score(own, other) > score(best, other)) {
                        best = own;
                    }
                }
                if (best != null) {
                    double sc = score(best, other);
                    images.add(map("feed_type", 0, "origin", item(r, u, best, other), "signal", item(r, u, other, best),
                            "hi-light", map("guid", other.get("guid"), "score", sc, "star", (int) Math.ceil(sc * 5))));
                }
            }
        }
        // lasttime is the cursor the app sends back for the next page: here how many pairs the pages before gave;
        // status 2 when nothing is left after this page
        int from = (int) Long.parseLong(r.get("lasttime", "0"));
        List<Object> page = Store.page(images, from, r.count());
        return map("lasttime", from + page.size(), "status", from + page.size() >= images.size() ? 2 : 1, "images", page);
    }

    private static Object hotMark(Request r, String mark) throws ApiServer.ApiError {
        Store.User u = r.user();
        String remote = r.need("remoteid");
        r.store.table("hot_mark").put(u.id + "/" + remote, map("uid", u.id, "remoteid", remote, "mark", mark, "time", Store.now()));
        return map("remoteid", remote, "mark", mark);
    }
}
