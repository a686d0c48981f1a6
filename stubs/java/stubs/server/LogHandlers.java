// Stand-in for the app's HTTP API server: logs area (client points, reports, scan logs, photo-analysis activity).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.map;

/** Every log call is kept as posted; the point report ranks users by the photo counts they report. */
class LogHandlers {
    static void register(ApiServer s) {
        for (String p : new String[]{"/log/activity/friend", "/log/activity/own", "/log/client/report", "/log/client/scan"}) {
            s.on(p, r -> keep(r, p));
        }
        s.on("/log/client/point", r -> {
            // the client's photo counts, ranked against every user's last report
            keep(r, "/log/client/point");
            Store.User u = r.user();
            u.settings.put("points_local", r.getInt("local", 0));
            u.settings.put("points_today", r.getInt("today", 0));
            u.settings.put("active_day", Store.now() / 86400);
            int local = r.getInt("local", 0);
            int better = 0;
            int fewer = 0;
            int active = 0;
            for (Store.User o : r.store.users.values()) {
                int l = ProfileHandlers.intOf(o.settings.get("points_local"));
                better += l > local ? 1 : 0;
                fewer += l < local ? 1 : 0;
                active += String.valueOf(Store.now() / 86400).equals(String.valueOf(o.settings.get("active_day"))) ? 1 : 0;
            }
            int total = r.store.users.size();
            int uploaded = r.store.where("photo", "owner", u.id).size();
            int relations = 0;
            for (Map<String, Object> rel : r.store.all("relation")) {
                relations += GroupHandlers.packs(rel).containsKey(u.id) ? 1 : 0;
            }
            return map("rank", better + 1, "percent", total == 0 ? 0 : 100.0 * fewer / total, "total", total, "local", local,
                    "server", uploaded, "today", r.getInt("today", 0), "arrange", relations, "upload", uploaded, "active", active);
        });
        s.on("/log/client/rank", r -> {
            Store.User u = r.user();
            List<Store.User> all = new ArrayList<>(r.store.users.values());
            all.sort((a, b) -> ProfileHandlers.intOf(b.settings.get("points_local")) - ProfileHandlers.intOf(a.settings.get("points_local")));
            // ClientRankApi: the caller's row in "my", the top rows in "rank" (index from 1)
            List<Object> rank = new ArrayList<>();
            for (int i = 0; i < all.size() && i < 100; i++) {
                rank.add(rankRow(r, all.get(i), i + 1));
            }
            int mine = all.indexOf(u) + 1;
            Map<String, Object> my = rankRow(r, u, mine);
            my.put("rank", mine);
            my.put("percent", String.valueOf(all.isEmpty() ? 0 : 100.0 * (all.size() - mine) / all.size()));
            return map("my", my, "rank", rank, "local", ProfileHandlers.intOf(u.settings.get("points_local")), "total", all.size());
        });
    }

    private static Map<String, Object> rankRow(Request r, Store.User u, int index) {
        return map("index", index, "uid", u.id, "name", u.profile.getOrDefault("name", ""),
                "avatar", ProfileHandlers.avatar(r, u), "score", ProfileHandlers.intOf(u.settings.get("points_local")));
    }

    private static Object keep(Request r, String path) {
        Store.User u = r.userOrNull();
        Map<String, Object> rec = map("path", path, "uid", u == null ? "" : u.id, "time", Store.now());
        rec.putAll(r.params);
        r.store.add("log", "id", rec);
        return map("id", rec.get("id"));
    }
}
